/*
 * Compiles a pattern once, with option bits taken from config, and creates a RegexTokenizer for
 * each content string it is given, using a fresh matcher.
 */
package SolviVan;

import java.util.regex.Pattern;

class RegexTokenizerFactory 
{
	private int flags = 0;
	private Pattern pattern = null;
	
	public RegexTokenizerFactory(String pattern)
	{
		this(pattern, 0);
	}

	public RegexTokenizerFactory(String pattern, int config)
	{
		flags = 0;
		// Bit 1 selects DOTALL and wins over bit 2 (MULTILINE); bit 4 adds CASE_INSENSITIVE, so
		// config 7 gives DOTALL with CASE_INSENSITIVE.
		if ((config & 1) == 1)
		{
			flags |= Pattern.DOTALL;
		}
		else if ((config & 2) == 2)
		{
			flags |= Pattern.MULTILINE;
		}
		if ((config & 4) == 4)
		{
			flags |= Pattern.CASE_INSENSITIVE;
		}
		this.pattern = Pattern.compile(pattern, flags);

	}
	
	public RegexTokenizer tokenize(String content)
	{
		return new RegexTokenizer(content, pattern.matcher(content));
	}
}
