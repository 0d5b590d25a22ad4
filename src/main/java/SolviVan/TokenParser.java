/*
 * Implements TemplateProcessor hooks on a TokenScanner. scan creates a fresh case-ignoring scanner
 * over the source, parses the expression and records whether the token type is 1. readValue,
 * getTokenCount and getToken use the scanner without a null check, so scan must run first.
 * evaluateCondition and formatText treat a missing scanner as no match and null text, and
 * onReset(true) discards the scanner.
 */
package SolviVan;

import java.util.Hashtable;

class TokenParser extends TemplateProcessor
{
	private TokenScanner scanner;
	private boolean singleToken;
	public TokenParser(ConnectionInfo connectionInfo, int cultureId, Collation coll) throws Exception
	{
		super(connectionInfo, cultureId, coll);
		
	}
	
	/**
	 * Drops the first and last character, so "'abc'" becomes "abc"; null and empty strings are
	 * returned unchanged.
	 */
	private String removeEscape(String strVal)
	{
		if(strVal == null || strVal.length () == 0)
			return strVal;
		return strVal.substring(1, strVal.length() - 1);
	}
	
	@Override
	protected String resolveTokenName(String tokenName)
	{
		// An empty or null token name maps to "$".
		return PlatformUtil.isNullOrEmpty(tokenName) ? "$" : tokenName; //$NON-NLS-1$
	}

	@Override
	protected void onReset(boolean isNew) throws Exception
	{
		if(isNew)
		{
			scanner = null;
		}
	}
	
	@Override
	protected boolean evaluateCondition(String condBlock, int length)
	{
		return scanner != null && scanner.matches(this.extractBlock(condBlock, length - 1, this.singleToken));
	}
	
	@Override
	protected String formatText(String str)
	{
		return scanner == null ? null : super.formatText(str);
	}

	@Override
	protected String readValue(String expr) throws Exception
	{
		// When the expression does not match, the result is null if the scanner holds tokens; with
		// no tokens only "##value", in any case, goes on.
		if(!scanner.matches(expr))
			if(scanner.getTokenCount() > 0)
				return null;
			else if(!PlatformUtil.equalsIgnoreCase("##value", expr)) { //$NON-NLS-1$
				return null;
			}
		
		String ret = null;
		// Type 2 text is stripped of its outer characters, types 3 and 4 are returned as they are,
		// and any other type gives null.
		switch(scanner.getTokenType())
		{
			case 2:
				ret = removeEscape(scanner.getTokenText());
				break;
				
			case 3:
			case 4:
				ret = scanner.getTokenText();
				break;
		}
		return ret;
	}

	@Override
	protected int getTokenCount()
	{
		return scanner.getTokenCount();
	}
	
	@Override
	protected String getToken(int limit)
	{
		return scanner.getToken(limit);
	}
	
	@Override
	protected boolean[] scan(String source, String expression)
	{
		scanner = new TokenScanner();	
		scanner.setIgnoreCase(true);
		scanner.setSource(source);
		scanner.reset();
		scanner.parse(expression);
		// The assignment stores singleToken for later evaluateCondition calls; the returned pair
		// is {token type is 1, no tokens}.
		if((this.singleToken = (scanner.getTokenType() == 1)) != true)
			return new boolean[] {singleToken, scanner.getTokenCount() == 0};
		else
		{
			return new boolean[] {singleToken,scanner.getTokenCount() == 0};
			
		}
	}

	@Override
	protected void register(String result, Hashtable<String, int[]> index)
	{
		// The first registration of a result stores {1, 1}; duplicates leave the existing entry as
		// it is.
		if(!index.containsKey(result))
		{
			index.put(result, new int[] {1, 1});
		}
	}

}
