package com.dalnotor.helper;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	// Copy bytes from InputStream to OutputStream
	public static void CopyStream(InputStream input, OutputStream output) {
		// Copies in 1024-byte chunks until end of stream. Any exception silently ends the copy,
		// and neither stream is closed.
		try {
			final int BUFF_SIZE = 1024;
			byte[] buffer = new byte[BUFF_SIZE];
			while (true) {
				int len = input.read(buffer, 0, buffer.length);
				if (len == -1) {
					break;
				}
				output.write(buffer, 0, len);
			}
		} catch (Exception ex) {}

	}

}
