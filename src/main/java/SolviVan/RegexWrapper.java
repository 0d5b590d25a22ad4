/*
 * Compiles a pattern once, with option bits taken from config, and offers matching through
 * RegexMatcher and splitting around matches.
 */
package SolviVan;

import java.util.regex.Pattern;

public class RegexWrapper {
	private int flags = 0;
	private Pattern pattern = null;

	public RegexWrapper(String pattern) {
		this(pattern, 0);
	}

	public RegexWrapper(String pattern, int config) {
		flags = 0;

		// Bit 1 is DOTALL, else bit 2 is MULTILINE, and bit 4 adds CASE_INSENSITIVE; config 3
		// yields DOTALL only.
		if ((config & 1) == 1) {
			flags |= Pattern.DOTALL;
		} else if ((config & 2) == 2) {
			flags |= Pattern.MULTILINE;
		}

		if ((config & 4) == 4) {
			flags |= Pattern.CASE_INSENSITIVE;
		}

		this.pattern = Pattern.compile(pattern, flags);
	}

	public RegexMatcher matcher(String content) {
		return new RegexMatcher(content, pattern.matcher(content));
	}

	public String[] split(String value) {
		// Null input gives null rather than an array.
		if (value == null) {
			return null;
		}

		return pattern.split(value);
	}

}
