/*
 * Makes HTTP calls to the server. executeHttpGet builds a query string from a map, and
 * writePostOrUploadFile sends a multipart form holding one file from the complaint. Both read the
 * reply through readBody, which uses the error stream for status 400 and above, so error bodies
 * come back as text instead of an exception. readBody disconnects afterwards in every case.
 */
package com.dalnotor.connection;

import android.content.Context;

import com.dalnotor.app.R;
import com.dalnotor.helper.FunctionHelper;
import com.dalnotor.helper.Utils;
import com.dalnotor.model.CreateComplaint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP calls to the app's server. Both return the reply body as text.
 */
public class Connection {

	/**
	 * Separates the form parts; this sequence must not appear inside the uploaded bytes.
	 */
	private static final String BOUNDARY = "----dalnotorBoundary7MA4YWxkTrZu0gW";
	private Context context;

	public Connection(Context context) {
		this.context = context;
	}

	/**
	 * GET url?key=value&... with the values as given; callers encode their own text.
	 */
	public String executeHttpGet(String url, HashMap<String, String> keyValue) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : keyValue.entrySet()) {
			query.append(query.length() == 0 ? "?" : "&").append(entry.getKey()).append("=").append(entry.getValue());
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
		return readBody(connection);
	}

	/**
	 * Multipart POST to the base URL with arg, accessToken, complaintID and one file: hasImage 0
	 * the photo, 1 the first recording, 2 the second recording (read from filePath's slot).
	 */
	public String writePostOrUploadFile(CreateComplaint createComplaint, String arg, int hasImage,
			String filePath, String complaintID) throws IOException {
		String field, fileName;
		byte[] file;
		// hasImage picks the field, file name and source. Any value other than 0 or 1 reads the
		// second recording from its file path.
		if (hasImage == 0) {
			field = "photo";
			fileName = "photo.jpg";
			file = createComplaint.getComplaintPhotograph();
		} else if (hasImage == 1) {
			field = "audio1";
			fileName = "recordLocation.m4a";
			file = createComplaint.getComplaintAudio1byte();
		} else {
			field = "audio2";
			fileName = "recordCircums.m4a";
			file = new FunctionHelper(context).getAudioByteArray(createComplaint.getFilepathAudio2());
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(context.getResources().getString(R.string.baseUrl)).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// Opening the output stream starts the request, so the method and headers must be set
		// first.
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		writeField(out, "arg", arg);
		writeField(out, "accessToken", context.getResources().getString(R.string.accessToken));
		writeField(out, "complaintID", complaintID);
		// File part: boundary, disposition naming the field and file, a blank line, then the raw
		// bytes.
		out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field
				+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		out.write(file);
		// A boundary followed by "--" marks the end of the form.
		out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
		// Closing finishes the body before the response is read.
		out.close();
		return readBody(connection);
	}

	/**
	 * Each text part is a boundary line, a disposition header, a blank line, and the value as
	 * UTF-8 followed by CRLF. writeBytes keeps only the low byte of each char, so the name must be
	 * ASCII.
	 */
	private void writeField(DataOutputStream out, String name, String value) throws IOException {
		out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	private String readBody(HttpURLConnection connection) throws IOException {
		try {
			// getResponseCode waits for the reply. Status below 400 reads the normal stream;
			// otherwise the error stream, which can be null.
			InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				Utils.CopyStream(in, body);
				in.close();
			}
			// An empty string when there is no body stream.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
