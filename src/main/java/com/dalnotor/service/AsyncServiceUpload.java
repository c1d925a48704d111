package com.dalnotor.service;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnotor.MyAccessibility;
import com.dalnotor.connection.Connection;
import com.dalnotor.listener.ServicesListener;
import com.dalnotor.model.CreateComplaint;

import java.util.HashMap;

/**
 * Runs one upload through Connection.writePostOrUploadFile and reports the raw response. Only a
 * MyAccessibility context receives a callback.
 */
public class AsyncServiceUpload extends AsyncTask<String, Void, String> {
	private Context context;
	private ServicesListener mServicesListener = null;
	private String method;
	private CreateComplaint createComplaint;
	private String arg;
	private int hasImage;
	private String filePath;
	private String complaintID;
	private HashMap<String, String> keyValue;
	/**
	 *
	 * Constructor to create an instance of the upload service
	 *
	 * @param createComplaint
	 *            - Complaint data passed to the connection
	 * @param arg
	 *            - Argument passed to the connection
	 * @param method
	 *            - "photo" for a photo upload, otherwise an audio upload
	 * @param hasImage
	 *            - Image flag passed to the connection
	 * @param filePath
	 *            - Path of the file to upload
	 * @param complaintID
	 *            - Id of the complaint
	 * @param mServicesListener
	 *            - Listener interface to communicate between the background
	 *            thread and the main UI thread
	 * @param context
	 *            - Context to use various android components
	 *
	 * @throws Exception
	 */
	public AsyncServiceUpload(
			CreateComplaint createComplaint,
			String arg,
			String method,
			int hasImage,
			String filePath,
			String complaintID,
			ServicesListener mServicesListener,
			Context context) throws Exception{
		
		// A null listener throws, after the fields are already set.
		this.context = context;
		this.complaintID = complaintID;
		this.hasImage = hasImage;
		this.method = method;
		this.arg = arg;
		this.filePath = filePath;
		this.createComplaint = createComplaint;
		this.mServicesListener = mServicesListener;

		// Check whether the listener passed to this service is null or not
		if (mServicesListener == null) {

			// Throw new Exception
			throw new Exception("Method cannot be null.");
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// Execute the service and return the result
		Connection connection = new Connection(context);
		try {
			// Values passed to execute() are ignored. Any failure is printed and yields a null
			// result, which is still delivered to the callback.
			return connection.writePostOrUploadFile(createComplaint,arg,hasImage,filePath,complaintID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		System.out.println("result--- my ??? "+result);
		if (mServicesListener != null) {
			try {
				if (context instanceof MyAccessibility) {
					// Matching ignores case, and any other method, "audio" or otherwise, goes to
					// onUploadAudio. A null method throws here, is caught below, and no callback
					// runs.
					if (method.equalsIgnoreCase("photo")) {
						mServicesListener.onUploadPhoto(result);
					} else{
						mServicesListener.onUploadAudio(result);
					}					
				}
			} catch (Exception e) {
				// Exceptions thrown by a callback are printed and swallowed.
				e.printStackTrace();
			}
		}
	}
}
