/*
 * Decodes with the platform's default charset and reads 4096-char chunks until the end of the
 * stream. The stream is left open for the caller to close.
 */
package com.syvivan.starhub.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamToString {
	// Read the whole stream and return it as text, unchanged
	public static String convertStreamToString(InputStream is) throws IOException {
		InputStreamReader reader = new InputStreamReader(is);
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		int n;
		while ((n = reader.read(buffer)) != -1) {
			text.append(buffer, 0, n);
		}
		return text.toString();
	}
}
