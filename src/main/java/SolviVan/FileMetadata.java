/*
 * Reads file size, time and name from a delimited line by position. The constructor stores a
 * template line whose tokens name the fields, and parseLine then pairs each token of a value line
 * with the template token at the same index. Because parseLine reads the tokens array, setLine
 * must have run first, which the constructor guarantees.
 */
package SolviVan;

import java.util.StringTokenizer;
import java.util.Vector;

class FileMetadata {

	private String[] tokens = null;
	private String rawLine = null;
	private boolean valid = false;
	private long fileSize = 0;
	private String fileTime = "";
	private String fileName = "";

	FileMetadata(String line) {
		setLine(line);
	}

	public String getRawLine() {
		return rawLine;
	}

	/**
	 * Tokens are split on spaces and semicolons, so "filename;filesize" and "filename filesize"
	 * give the same two names, and runs of delimiters yield no empty tokens.
	 */
	public void setLine(String line) {
		StringTokenizer strtok = null;
		String token;
		Vector vecTokens = new Vector();

		strtok = new StringTokenizer(line, " ;");
		while (strtok.hasMoreTokens()) {
			token = strtok.nextToken();
			token = token.trim();
			vecTokens.add(token);
		}
		tokens = (String[]) vecTokens.toArray(new String[0]);
		rawLine = line;
	}

	public boolean isValid() {
		return valid;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFileTime() {
		return fileTime;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Pairing stops at the shorter of the two lines. With the template "filename filetime filetime
	 * filesize" and the values "a.txt 10 30 512", fileName becomes "a.txt", fileTime becomes "10
	 * 30" and fileSize becomes 512. A non-numeric size value makes Long.parseLong throw.
	 */
	public void parseLine(String refLine) {
		StringTokenizer strtok = null;
		String value;
		String token;

		// Only fileTime is reset, because repeated filetime tokens are appended to it; fileName
		// and fileSize keep their old values when the value line does not reach them.
		fileTime = "";
		strtok = new StringTokenizer(refLine, " ;");
		for (int index = 0; (index < tokens.length)
				&& strtok.hasMoreTokens(); index++) {
			value = strtok.nextToken();
			token = tokens[index];
			if (token.equalsIgnoreCase("filename"))
				fileName = value;
			else if (token.equalsIgnoreCase("filetime")) {
				if (fileTime.length() > 0)
					fileTime += " ";
				fileTime += value;
			} else if (token.equalsIgnoreCase("filesize")) {
				fileSize = Long.parseLong(value);
			}
		}
	}
}
