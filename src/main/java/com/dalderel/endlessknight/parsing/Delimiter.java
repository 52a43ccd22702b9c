/*
 * Wraps one delimiter character as a one-character string for splitting.
 */
package com.dalderel.endlessknight.parsing;

public class Delimiter {
	private String delimiter;

	public Delimiter(char del) {
		delimiter = String.valueOf(del);
	}

	public String getDelimiter() {
		return delimiter;
	}
}
