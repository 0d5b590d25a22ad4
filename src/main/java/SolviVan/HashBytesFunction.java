/*
 * Implements HASHBYTES(algorithm, data). A null in either argument gives null, string data is
 * turned into bytes first, and the digest comes from ConnectionStringParser.digest under the
 * matching algorithm name. Unknown algorithm names give null, while data that is neither a string
 * nor binary raises an error.
 */
package SolviVan;

public class HashBytesFunction extends AbstractFunction
{
	public HashBytesFunction()
	{
		super("HASHBYTES", -3, 2, 2); //$NON-NLS-1$
		
	}
	@Override
	public Object evaluate(FunctionContext context, Object[] args)
			throws Exception
	{
		checkArgCount(args);
		if(this.isNullValue(args[0]) || this.isNullValue(args[1]))
			return null;
		
		// Lower-casing the name lets "SHA2_256" and "sha2_256" match the same branch.
		String algorithm = args[0].toString().toLowerCase();
		
		if(args[1] instanceof String || args[1] instanceof byte[])
		{
			byte[] dataBytes = null;
			
			if( (args[1] instanceof String))
			{
				dataBytes = PlatformUtil.toBytes((String)args[1]);
				
			}
			else if((args[1] instanceof byte[]))
			{
				dataBytes = (byte[])args[1];
			}
			
			if(algorithm.equals("md5"))	 //$NON-NLS-1$
			{
				return ConnectionStringParser.digest("MD5", dataBytes);  //$NON-NLS-1$
			}
			else if(algorithm.equals("sha1")) //$NON-NLS-1$
			{
				return ConnectionStringParser.digest("SHA-1", dataBytes);  //$NON-NLS-1$
			}
			else if(algorithm.equals("sha2_256")) //$NON-NLS-1$
			{
				return ConnectionStringParser.digest("SHA-256", dataBytes); //$NON-NLS-1$
			}
			else if(algorithm.equals("sha2_512")) //$NON-NLS-1$
			{
				return ConnectionStringParser.digest("SHA-512", dataBytes); //$NON-NLS-1$
			}
			else if(algorithm.equals("sha3_224")) //$NON-NLS-1$
			{
				return ConnectionStringParser.digest("SHA3-224", dataBytes); //$NON-NLS-1$
			}
			else if(algorithm.equals("sha3_256")) //$NON-NLS-1$
			{
				return ConnectionStringParser.digest("SHA3-256", dataBytes); //$NON-NLS-1$
			}
			else if(algorithm.equals("sha3_384")) //$NON-NLS-1$
			{
				return ConnectionStringParser.digest("SHA3-384", dataBytes);  //$NON-NLS-1$
			}
			else if(algorithm.equals("sha3_512")) //$NON-NLS-1$
			{
				return ConnectionStringParser.digest("SHA3-512", dataBytes); //$NON-NLS-1$
			}
			
			else
			{
				// An unrecognized algorithm returns null instead of raising an error.
				return null;
			}
			
		}
		// Reached only when the data argument is neither a String nor a byte[], for example an
		// Integer.
		throw ErrorFactory.createError("Function", ErrorFactory.localize("The parameter is not valid for function HASHBYTES. Only string or binary inputs are accepted."), new Object[]{}); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
