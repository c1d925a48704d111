/*
 * Fetches the stored user's complaint history from the server and lists it. onViewCreated binds
 * the list and at once calls serviceCaller. That method shows a progress dialog, sends a
 * listComplaints request with the userID from shared preferences, and on reply rebuilds the static
 * histories list from the JSON array through Gson. Tapping a row stores its position in the static
 * SELECTINDEX and asks the host activity to change view. HistoryDetailsFragment reads histories at
 * that index, so these two statics are the state the two fragments share.
 */
package com.dalnotor.history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalnotor.MyAccessibility;
import com.dalnotor.adapter.HistoryAdapter;
import com.dalnotor.app.R;
import com.dalnotor.helper.ImageLoader;
import com.dalnotor.listener.ServicesListener;
import com.dalnotor.model.Complaint;
import com.dalnotor.model.ComplaintIssue;
import com.dalnotor.service.AsyncService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HistoryFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	private SharedPreferences sharedPrefs;
	private ProgressDialog dialog;
	private ArrayList<ComplaintIssue> issues;
	/**
	 * Null until the first array reply arrives; each array reply then replaces it with a new list.
	 */
	public static ArrayList<Complaint> histories;
	private String complaintProblem = "";
	String userID = "", complaintID = "";
	private Context context;
	View rootView;
	/**
	 * Because the adapter is built from histories in order, a row position is also that
	 * complaint's index in histories.
	 */
	public static int SELECTINDEX;
	public static ListView lVHistory;
	private TextView tVNoHistoryMsg;
	private ImageLoader imageLoader;
	private HistoryAdapter historyAdapter;
	String[] complaintProb;
	private int selected;
	private String APP_SHARED_PREFS = "shared_preferences";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.cpy_fragment_history, container,
				false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		
		imageLoader = new ImageLoader(context);
		issues = new ArrayList<ComplaintIssue>();

		lVHistory = (ListView) view.findViewById(R.id.lVHistory);

		// serviceCaller replaces this dialog with the one it shows.
		dialog = new ProgressDialog(context);
		tVNoHistoryMsg = (TextView) view.findViewById(R.id.tVNoHistoryMsg);
		lVHistory.setOnItemClickListener(this);
		
		try {
			// The history is fetched again each time this view is created.
			serviceCaller();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Loads the user's complaint history and fills the list.
	 * 
	 * @throws Exception
	 */

	public void serviceCaller() throws Exception {

		try {
			// The dialog is shown before the request goes out, and every path through
			// onComplaintHistory cancels it.
			dialog = ProgressDialog.show(context, "", "Loading.....");
			sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
			// If no userID is stored, an empty string is sent.
			userID = sharedPrefs.getString("userID", "");
			HashMap<String, String> nameValuePairs = new HashMap<String, String>();

			nameValuePairs.put("arg", "listComplaints");
			nameValuePairs.put("accessToken", getResources().getString(R.string.accessToken));
			nameValuePairs.put("userID", userID);
			// The reply is delivered to onComplaintHistory; all other callbacks are empty.
			AsyncService service = new AsyncService("",
					nameValuePairs, new ServicesListener() {

						@Override
						public void onAccountVerification(String result) {

						}

						@Override
						public void onCreateComplaint(String result) {

						}

						@Override
						public void onCreateSMSHash(String result) {

						}

						@Override
						public void onSMSVelidation(String result) {

						}

						@Override
						public void onUserOpration(String result) {

						}

						@Override
						public void onUploadPhoto(String result) {

						}

						@Override
						public void onUploadAudio(String result) {

						}

						@Override
						public void onComplaintHistory(String result) {
								try {
									// nextValue checks the top-level type first, so only an array
									// reply is parsed into complaints.
									Object json = new JSONTokener(result).nextValue();
											if (json instanceof JSONArray) {

												// The new list is assigned before parsing, so a
												// reply that fails halfway leaves histories partly
												// filled.
												histories = new ArrayList<Complaint>();
												JSONArray array = new JSONArray(result);

												int count = array.length();
												
												// With zero elements the no-history message is shown
												// and no new adapter is set.
												if (count > 0) {
													
													for (int i = 0; i < count; i++) {
														
														JSONObject subObject = array.getJSONObject(i);
														// JSONParser returns null for an element Gson cannot
														// map, and that element is left out of the list.
														Complaint issue = JSONParser(subObject);

														if (issue != null)
															histories.add(issue);
													}
													dialog.cancel();
													tVNoHistoryMsg.setVisibility(View.GONE);
													
													historyAdapter = new HistoryAdapter(getActivity(),0,histories);
													lVHistory.setAdapter(historyAdapter);
												} 
												else{
													dialog.cancel();
													tVNoHistoryMsg.setVisibility(View.VISIBLE);
												}
											} 
											
													
												else {
													// Any reply that is not a JSON array is treated as a
													// failure and reported with a toast.
													dialog.cancel();
													Toast.makeText(
															context,
															"We apologize for the inconvenience, something went wrong. Please try again.",
															Toast.LENGTH_SHORT).show();
												}
								}catch (JSONException e) {
									// On malformed JSON only the dialog is cancelled; the list and
									// the message keep their earlier state.
									e.printStackTrace();
									dialog.cancel();
								}
						}
						
						@Override
						public void onForgotPassword(String result) {

						}

						@Override
						public void onCheckComplaintStatus(String result) {
							
						}

						@Override
						public void onImageDownload(Drawable imageDrawable) {
							

						}

						@Override
						public void onSetAccepted(String result) {
						

						}
					}, context);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				service.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			else
				service.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gson maps the object's JSON text onto Complaint fields by name. Any exception is caught and
	 * null is returned.
	 */
	public Complaint JSONParser(JSONObject parsedObject) {

		try {
			Gson gson = new Gson();

			Complaint complaintHistory = gson.fromJson(parsedObject.toString(),
					Complaint.class);

			return complaintHistory;
		} catch (JsonSyntaxException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;

	}

	@Override
	public void onClick(View v) {

		
	}

	

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// SELECTINDEX must be set before the view change, because the details view reads it as
		// soon as it is created.
		SELECTINDEX = position;
		((MyAccessibility) getActivity()).displayView(2);
	}
}
