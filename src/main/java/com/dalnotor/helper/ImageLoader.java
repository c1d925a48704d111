/*
 * Loads an image from a URL off the UI thread into an ImageView. DisplayImage shows the optional
 * progress bar and starts an ImageDownloadService on the thread pool. The service's
 * onImageDownload callback hides the bar and sets the drawable. Call intializeProgressBar before
 * DisplayImage to make the bar appear.
 */
package com.dalnotor.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalnotor.listener.ServicesListener;
import com.dalnotor.service.ImageDownloadService;

/**
 * Loads an image from a URL off the UI thread into an ImageView, showing the progress bar
 * meanwhile.
 */
public class ImageLoader {

	private Context context;
	private ProgressBar progressBar;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void intializeProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void DisplayImage(String url, final ImageView imageView) {
		// The bar is optional; without one, only the image is set.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		try {
			new ImageDownloadService(url, new ImageListener() {
				@Override
				public void onImageDownload(Drawable drawable) {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					// A null drawable leaves the view's current image, though the bar is still
					// hidden.
					if (drawable != null) {
						imageView.setImageDrawable(drawable);
					}
				}
			}, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			// Catches only failures in creating or starting the task; download errors arrive as a
			// null drawable.
			e.printStackTrace();
		}
	}

	/**
	 * Only the image callback is used here.
	 */
	private abstract static class ImageListener implements ServicesListener {
		/**
		 * Empty bodies for every other callback, so the anonymous listener above defines only
		 * onImageDownload.
		 */
		public void onUserOpration(String output) {}
		public void onAccountVerification(String output) {}
		public void onForgotPassword(String output) {}
		public void onCreateComplaint(String output) {}
		public void onCheckComplaintStatus(String output) {}
		public void onUploadAudio(String output) {}
		public void onUploadPhoto(String output) {}
		public void onCreateSMSHash(String output) {}
		public void onSetAccepted(String output) {}
		public void onSMSVelidation(String output) {}
		public void onComplaintHistory(String output) {}
	}
}
