package com.dalnotor.helper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	// Copy bytes from InputStream to OutputStream
	public static void CopyStream(InputStream input, OutputStream output) throws IOException {
		// Copies in 1024-byte chunks until end of stream. A read or write error goes to the
		// caller, and neither stream is closed.
		final int BUFF_SIZE = 1024;
		byte[] buffer = new byte[BUFF_SIZE];
		while (true) {
			int len = input.read(buffer, 0, buffer.length);
			if (len == -1) {
				break;
			}
			output.write(buffer, 0, len);
		}

	}

}
