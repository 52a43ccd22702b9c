/*
 * Reads text one line per call and splits it into fields on a delimiter. readFields returns null
 * for an I/O error, end of input or an empty line, so callers cannot tell these cases apart.
 * String.split treats the delimiter as a regular expression and drops trailing empty fields.
 */
package com.dalderel.endlessknight.parsing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class DelimitedLineReader {
	private final Delimiter delimiter;
	private final BufferedReader reader;

	public DelimitedLineReader(Reader inputReader, Delimiter del) {
		delimiter = del;
		reader = new BufferedReader(inputReader);
	}

	public String[] readFields() {
		String line = null;

		try {
			line = reader.readLine();
		} catch (IOException e) {
			return null;
		}

		if (line != null && !line.isEmpty()) {
			return line.split(delimiter.getDelimiter());
		} else {
			return null;
		}
	}
}
