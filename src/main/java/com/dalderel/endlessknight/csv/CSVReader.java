package com.dalderel.endlessknight.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class CSVReader {
	final private Reader reader;
	final private CSVParser parser;
	final private BufferedReader bufferedReader;

	final private int linePointer = 0;

	public CSVReader(Reader reader, CSVParser parser) {
		this.reader = reader;
		this.parser = parser;
		bufferedReader = new BufferedReader(reader);
	}

	/**
	 * Reads the next line from the buffer and converts to a string array.
	 *
	 * @return a string array with each separator-delimited element as a
	 *         separate entry, or null at the end of input, on an empty line or
	 *         if the read fails.
	 */
	public String[] readNext() {
		String line;
		try {
			line = bufferedReader.readLine();
		} catch (IOException e) {
			return null;
		}

		// An empty line returns null just like end of input, so callers looping until null stop at
		// the first blank line.
		if (line == null || line.isEmpty()) {
			return null;
		}

		// String.split takes a regex and drops trailing empty fields, so "a;b;;" yields two
		// entries.
		return line.split(parser.getSeparator());
	}
}
