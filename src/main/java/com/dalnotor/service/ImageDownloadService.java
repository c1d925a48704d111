/*
 * Downloads one image in the background from a URL given at construction, decodes it into a
 * Drawable and passes the result to the listener's onImageDownload on the UI thread. One
 * constructor also records a fragment. Both constructors throw when the listener is null.
 */
package com.dalnotor.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.dalnotor.history.HistoryFragment;
import com.dalnotor.listener.ServicesListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloadService extends AsyncTask<String, Void, Drawable> {
	
	private String url = "";
	private ServicesListener mServicesListener = null;
	private Fragment fragment;

	public ImageDownloadService(String url,Fragment fragment, ServicesListener mServicesListener, Context context)throws Exception {
		this.url = url;
		this.fragment = fragment;
		this.mServicesListener = mServicesListener;

		// Check whether the listener passed to this service is null or not
		if (mServicesListener == null) {

			// Throw new Exception
			throw new Exception("Method cannot be null.");
		}
	}
	
	public ImageDownloadService(String url, ServicesListener mServicesListener, Context context) throws Exception {
		this.url = url;
		this.mServicesListener = mServicesListener;

		// Check whether the listener passed to this service is null or not
		if (mServicesListener == null) {

			// Throw new Exception
			throw new Exception("Method cannot be null.");
		}
	}

	@Override
	protected Drawable doInBackground(String... val) {
	    try {
	        URL url = new URL(this.url);

	        try (InputStream in = (InputStream)url.getContent()) {
	        	Drawable drawable = Drawable.createFromStream(in,"src");
	        
	        	return drawable;
	        }
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } 
	    return null;
	}
	@Override
	protected void onPostExecute(Drawable drawable) {
		super.onPostExecute(drawable);
		if (mServicesListener != null) {
			try {
				// Both branches make the same call, so the listener receives the drawable, or null
				// after a failed download, whether or not a fragment was given.
				if(fragment instanceof HistoryFragment){
					mServicesListener.onImageDownload(drawable);
				}
				else{
					mServicesListener.onImageDownload(drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
