/*
 * Argument exception whose message names the parameter that was null.
 */
package SolviVan;

public class NullParameterException extends IllegalArgumentException{
	public NullParameterException(String parameterName) {
		super( "Parameter " + parameterName + " cannot be null.");
	}
}
