/*
 * Holds the seven characters that delimit, quote and release values in a delimited text format,
 * where char 0 means unset. It uses them to classify single characters and to escape values by
 * putting the release character in front of special ones. reset clears all seven; copyFrom copies
 * the base class state first and then the seven characters.
 */
package SolviVan;

public class DelimiterConfig extends DelimiterConfigBase {
	private char recordDelimiter;
	private char fieldDelimiter;
	private char quoteChar;
	private char altQuoteChar;
	private char altDelimiter;
	private char releaseChar;
	private char altFieldDelimiter;

	public DelimiterConfig() {
		reset();
	}

	public void reset() {
		recordDelimiter = (char) 0;
		fieldDelimiter = (char) 0;
		quoteChar = (char) 0;
		altQuoteChar = (char) 0;
		altDelimiter = (char) 0;
		releaseChar = (char) 0;
		altFieldDelimiter = (char) 0;
	}

	public char getReleaseChar() {
		return releaseChar;
	}

	public void setReleaseChar(char releaseChar) {
		this.releaseChar = releaseChar;
	}

	public char getAltDelimiter() {
		return altDelimiter;
	}

	public void setAltDelimiter(char altDelimiter) {
		this.altDelimiter = altDelimiter;
	}

	public char getQuoteChar() {
		return quoteChar;
	}

	public void setQuoteChar(char quoteChar) {
		this.quoteChar = quoteChar;
	}

	public char getAltQuoteChar() {
		return altQuoteChar;
	}

	public void setAltQuoteChar(char altQuoteChar) {
		this.altQuoteChar = altQuoteChar;
	}

	public char getFieldDelimiter() {

		return fieldDelimiter;
	}

	public void setFieldDelimiter(char fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;

	}

	public char getRecordDelimiter() {

		return recordDelimiter;
	}

	public void setRecordDelimiter(char recordDelimiter) {
		this.recordDelimiter = recordDelimiter;
	}

	public char getAltFieldDelimiter() {
		// An unset alternate field delimiter falls back to the field delimiter, so the classifiers
		// below treat both alike.
		return altFieldDelimiter == (char) 0 ? getFieldDelimiter() : altFieldDelimiter;
	}

	public void setAltFieldDelimiter(char altFieldDelimiter) {
		this.altFieldDelimiter = altFieldDelimiter;
	}

	public boolean isRecordDelimiter(char ch) {
		// With no record delimiter set, both CR and LF end a record.
		return ch == getRecordDelimiter()
				|| getRecordDelimiter() == (char) 0 && (ch == '\r' || ch == '\n');
	}

	public boolean isDelimiter(char ch) {
		return isRecordDelimiter(ch)
				|| ch == getFieldDelimiter()
				|| ch == getAltDelimiter()
				|| ch == getAltFieldDelimiter();
	}

	public boolean isEmpty() {
		// True only when all seven characters are unset; base class state is not checked.
		return recordDelimiter == 0
				&& fieldDelimiter == 0
				&& quoteChar == 0
				&& altQuoteChar == 0
				&& altDelimiter == 0
				&& releaseChar == 0 && altFieldDelimiter == 0;
	}

	public boolean isQuoteOrDelimiter(char ch) {
		return isQuoteChar(ch) || isDelimiter(ch);
	}

	/**
	 * Unlike isSpecial, this leaves out the release character.
	 */
	public boolean isSpecialChar(char ch) {
		return isAltQuoteChar(ch) || isQuoteOrDelimiter(ch);
	}

	public boolean isReleaseChar(char ch) {
		return ch == getReleaseChar();
	}

	public boolean isQuoteChar(char ch) {
		return ch == getQuoteChar();
	}

	public boolean isAltQuoteChar(char ch) {
		return ch == getAltQuoteChar();
	}

	/**
	 * Includes the release character, and a NUL character counts as special whenever one of these
	 * getters returns 0.
	 */
	public boolean isSpecial(char c) {
		return c == getRecordDelimiter() || c == getFieldDelimiter() || c == getAltDelimiter() || c == getReleaseChar() || c == getQuoteChar() || c == getAltQuoteChar() || c == getAltFieldDelimiter();
	}

	public void escape(String str, StringBuilder buf) throws ServerException {
		// A null value appends nothing.
		if (str == null) {
			return;
		}

		for (int i = 0, imax = str.length(); i < imax; i++) {
			char c = str.charAt(i);

			// Each special character gets the release character in front, e.g. with field
			// delimiter '+' and release '?', "a+b" becomes "a?+b".
			if (isSpecial(c)) {
				if (getReleaseChar() == 0) {
					String message = "A delimiter is present in the document (" + c + "), but no release character has been set, or this standard does not support it. If the standard allows for a release character, define it, or remove the delimiter (" + c + ") from the values to translate this document.";

					// Without a release character the call fails with code 1099, and characters
					// already appended stay in buf.
					throw new ServerException(1099, message);
				} else {
					buf.append(getReleaseChar());
				}
			}

			buf.append(c);
		}
	}

	public void copyFrom(DelimiterConfig delimiterConfig) {
		super.copyFrom(delimiterConfig);
		recordDelimiter = delimiterConfig.recordDelimiter;
		fieldDelimiter = delimiterConfig.fieldDelimiter;
		quoteChar = delimiterConfig.quoteChar;
		altQuoteChar = delimiterConfig.altQuoteChar;
		altDelimiter = delimiterConfig.altDelimiter;
		releaseChar = delimiterConfig.releaseChar;
		altFieldDelimiter = delimiterConfig.altFieldDelimiter;
	}

}
