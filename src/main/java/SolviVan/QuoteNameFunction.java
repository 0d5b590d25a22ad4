/*
 * Implements QUOTENAME: wraps a name of 1 to 128 characters in delimiters chosen by the optional
 * second argument, ']' by default. Any occurrence of the closing delimiter inside the name is
 * doubled. For example, "a]b" becomes "[a]]b]".
 */
package SolviVan;

import java.sql.Types;

/**
 * Represents QUOTENAME function in SQL Script.
 */
public class QuoteNameFunction extends AbstractFunction {

	public QuoteNameFunction() {
		super("QUOTENAME", Types.VARCHAR, 1, 2);
	}

	@Override
	public Object evaluate(FunctionContext context, Object[] args)
			throws Exception {
		checkArgCount(args);
		// A null or empty name, or one longer than 128 characters, gives null.
		if (isNullValue(args[0]) || Values.asString(args[0], null).length() == 0 
			|| Values.asString(args[0], null).length() > 128)
			return null;
		String src = Values.asString(args[0], null);
		char quoteChar = 0;
		if (args.length > 1) {
			// Only the first character of the second argument counts; a null or empty one falls
			// back to ']'.
			if (isNullValue(args[1]) || Values.asString(args[1], null).length() == 0)
				quoteChar = ']';
			else
				quoteChar = Values.asString(args[1], null).charAt(0);
		} else {
			quoteChar = ']';
		}
		StringBuffer result = new StringBuffer();
		char closeChar = 0;
		// Either side of a bracket pair selects the same pair, so '[' and ']' both open with '['
		// and close with ']'; quote characters open and close with themselves.
		if (quoteChar == '[' || quoteChar == ']') {
			closeChar = (quoteChar == '[') ? ']' : quoteChar;
			if (closeChar == ']')
				result.append('[');
			else
				result.append(closeChar);
		} else if (quoteChar == '<' || quoteChar == '>') {
			closeChar = (quoteChar == '<') ? '>' : quoteChar;
			if (closeChar == '>')
				result.append('<');
			else
				result.append(closeChar);
		} else if (quoteChar == '(' || quoteChar == ')') {
			closeChar = (quoteChar == '(') ? ')' : quoteChar;
			if (closeChar == ')')
				result.append('(');
			else
				result.append(closeChar);
		} else if (quoteChar == '{' || quoteChar == '}') {
			closeChar = (quoteChar == '{') ? '}' : quoteChar;
			if (closeChar == '}')
				result.append('{');
			else
				result.append(closeChar);
		} else if (quoteChar == '\'') {
			closeChar = '\'';
			result.append('\'');
		} else if (quoteChar == '"') {
			closeChar = '"';
			result.append('"');
		} else if (quoteChar == '`') {
			closeChar = '`';
			result.append('`');
		} else
			return null;
		
		char ch;
		for (int n = 0; n < src.length(); ++n) {
			ch = src.charAt(n);
			if (ch == closeChar)
				result.append(ch).append(ch);
			else
				result.append(ch);
		}
		result.append(closeChar);
		return result.toString();
	}
}
