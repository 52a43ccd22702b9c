/*
 * Holds one separator character as a String, the form passed to split.
 */
package com.dalderel.endlessknight.csv;

public class CSVParser {

	private String separator;

	public CSVParser(char s) {
		separator = String.valueOf(s);
	}

	/**
	 * @return the separator
	 */
	public String getSeparator() {
		return separator;
	}

}
