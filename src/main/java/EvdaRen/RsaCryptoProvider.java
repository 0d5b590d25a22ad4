/*
 * Security provider that sends some algorithm options to a CryptoApiProvider built from the same
 * owner and component, and leaves the rest to the base class.
 */
package EvdaRen;

public class RsaCryptoProvider extends SecurityProvider {
	CryptoApiProvider delegate;

	public RsaCryptoProvider(Object owner, Object comp) {
		super(owner, comp);

		delegate = new CryptoApiProvider(owner, comp);
	}

	public void setProviderName(String value) {
		delegate.setProviderName(value);
	}

	@Override
	protected String resolveAlgorithm(AlgorithmOptions algorithm) throws ComponentException {
		// With non-default options naming either API switch, the delegate resolves first and then
		// the base result is returned.
		if (!algorithm.isDefault() && (algorithm.contains("UseCryptoAPI") || algorithm.contains("UseInternalSecurityAPI"))) {
			delegate.resolve(algorithm);
		} else if (algorithm.contains("UseCryptoAPI") || algorithm.contains("UseInternalSecurityAPI") || algorithm.contains("UsePSS")
				|| algorithm.contains("UseOAEP") || algorithm.contains("RequirePSS") || algorithm.contains("RequireOAEP")
				|| algorithm.contains("OAEPRSAHashAlgorithm") || algorithm.contains("OAEPMGF1HashAlgorithm") || algorithm.contains("OAEPParams")
				|| algorithm.contains("NormalizeMIC")) {
			// Any listed option, including either API switch on default options, returns the
			// delegate's result.
			return delegate.resolve(algorithm);
		}

		return super.resolveAlgorithm(algorithm);
	}
}
