/*
 * Runs one HTTP GET in the background against the baseUrl string resource with the given parameter
 * map, then hands the response text to the listener on the UI thread. The callback is chosen by
 * the type of context passed in together with the method string, and each screen type has its own
 * set of callbacks. A null listener is refused when the task is built, and a failed request is
 * delivered as a null result rather than as an error.
 */
package com.dalnotor.service;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnotor.DeviceVerification;
import com.dalnotor.Login;
import com.dalnotor.MyAccessibility;
import com.dalnotor.Splash;
import com.dalnotor.VerifyAccount;
import com.dalnotor.app.R;
import com.dalnotor.connection.Connection;
import com.dalnotor.listener.ServicesListener;

import java.util.HashMap;

public class AsyncService extends AsyncTask<String, Void, String> {
	private Context context;
	private ServicesListener mServicesListener = null;
	private String method;
	private HashMap<String, String> keyValue;

	/**
	 * Stores every argument before checking the listener, then throws when the listener is null,
	 * so any task that gets built has one.
	 */
	public AsyncService(
			String method, // Method to execute which depends on parameter
			HashMap<String, String> keyValue, // Parameters to pass to the service
			ServicesListener mServicesListener, // Listener interface to
												// communicate between the
												// background thread and the
												// main UI thread
			Context context) throws Exception{ // Context to use various
														// android components
		this.keyValue = keyValue;
		this.context = context;
		this.method = method;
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
			return connection.executeHttpGet(context.getResources().getString(R.string.baseUrl), keyValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		System.out.println("result--- > > > >   " + result);
		if (mServicesListener != null) {
			try {
				// If the context is none of the listed screen types, no callback runs at all.
				// Method names are matched ignoring case. For a Splash context, "checkVerified"
				// goes to onAccountVerification and any other method goes to onSetAccepted.
				if (context instanceof Splash) {
					if (method.equalsIgnoreCase("checkVerified")) {
						mServicesListener.onAccountVerification(result);
					} else {
						mServicesListener.onSetAccepted(result);
					}
				} else if (context instanceof Login) {
					if (method.equalsIgnoreCase("forgot")) {
						mServicesListener.onForgotPassword(result);
					} else {
						mServicesListener.onUserOpration(result);
					}
				} else if (context instanceof MyAccessibility) {
					// Any method other than the three named here falls through to
					// onComplaintHistory.
					if (method.equalsIgnoreCase("isAccept")) {
						mServicesListener.onSetAccepted(result);
					}
					else if (method.equalsIgnoreCase("createComplaint")) {
						mServicesListener.onCreateComplaint(result);
					}
					else if (method.equalsIgnoreCase("checkComplaintStatus")) {
						mServicesListener.onCheckComplaintStatus(result);
					}
					else{
						mServicesListener.onComplaintHistory(result);
					}
				} else if (context instanceof VerifyAccount) {
					mServicesListener.onAccountVerification(result);
				}
				else if(context instanceof DeviceVerification){
					if(method.equalsIgnoreCase("createSMSHash")){
						mServicesListener.onCreateSMSHash(result);
					}else{
						mServicesListener.onSMSVelidation(result);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
