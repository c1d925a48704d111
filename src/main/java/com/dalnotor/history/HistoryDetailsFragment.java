/*
 * Shows one complaint picked from the history list: its name, status, reported issues, photo and a
 * recorded audio clip. Every value is read from HistoryFragment's static histories list at its
 * static SELECTINDEX, so that list must be loaded and the index set before this view is created.
 * onViewCreated binds the views and click handling, then calls setDetails to fill them. The
 * refresh button asks AsyncService for the latest status and writes the reply into the status
 * text. The play and stop images start and stop a MediaPlayer on the complaint's audio URL and
 * swap which of the two images is visible.
 */
package com.dalnotor.history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnotor.MyAccessibility;
import com.dalnotor.app.R;
import com.dalnotor.helper.ImageLoader;
import com.dalnotor.listener.ServicesListener;
import com.dalnotor.model.ComplaintIssue;
import com.dalnotor.service.AsyncService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HistoryDetailsFragment extends Fragment implements View.OnClickListener {

	private SharedPreferences sharedPrefs;
	private ProgressDialog dialog;
	private ArrayList<ComplaintIssue> issues;
	private MyAccessibility instance;
	private String complaintProblem = "";
	String userID = "", complaintID = "";
	private Context context;
	private ImageView iVComlaintDetails,imgVPlayHistoryRec,imgVStopHistoryRec;
	private LinearLayout llayIssues;
	/**
	 * Static, so it always points at the layout from the most recently created view of any
	 * instance of this fragment.
	 */
	public static LinearLayout rlayHistoryDetails;
	private TextView tVLocationTxt,tVComlaintName,tVComplaintStatus;
	private ImageLoader imageLoader;
	private String[] issueArray;
	private Button btnRefreshComplaintStatus;
	String[] complaintProb;
	View rootView;
	private int selected;
	private String APP_SHARED_PREFS = "shared_preferences";
	/**
	 * A new player is created on each play press; it is released on stop, when playback completes,
	 * or in onDestroy.
	 */
	MediaPlayer player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.cpy_fragment_history_details, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		instance = (MyAccessibility) getActivity();

		iVComlaintDetails = (ImageView) view
				.findViewById(R.id.iVComlaintDetails);

		llayIssues = (LinearLayout) view.findViewById(R.id.llayIssues);

		rlayHistoryDetails = (LinearLayout) view.findViewById(R.id.rlayHistoryDetails);

		tVLocationTxt = (TextView) view.findViewById(R.id.tVLocationTxt);

		tVComlaintName = (TextView) view.findViewById(R.id.tVComlaintName);

		tVComplaintStatus = (TextView) view.findViewById(R.id.tVComplaintStatus);
		
		
		imgVPlayHistoryRec = (ImageView) view.findViewById(R.id.imgVPlayHistoryRec);
		imgVStopHistoryRec = (ImageView) view.findViewById(R.id.imgVStopHistoryRec);
		// On a first view creation player is still null, so this listener is attached only when a
		// player from an earlier play press outlives a recreated view; it restores the play image
		// only if the stop image is showing.
		if(player != null)
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				if (imgVStopHistoryRec.getVisibility() == View.VISIBLE)
				
				{
					imgVPlayHistoryRec.setVisibility(View.VISIBLE);
					imgVStopHistoryRec.setVisibility(View.GONE);
				}

			}
		});
		
		btnRefreshComplaintStatus = (Button) view.findViewById(R.id.btnRefreshComplaintStatus);
		imgVPlayHistoryRec.setOnClickListener(this);
	
		imgVStopHistoryRec.setOnClickListener(this);
		btnRefreshComplaintStatus.setOnClickListener(this);
		// Runs last because it writes into every view bound above.
		setDetails();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A recording still playing when the screen closes is freed with it.
		if (player != null) {
			player.release();
		}
	}

	private void setDetails() {
		

		// Each stored complaint problem is a number that indexes this string array.
		issueArray = getActivity().getResources().getStringArray(R.array.issuesArray);

		imageLoader = new ImageLoader(context);

		// Clearing first keeps a repeated call from appending a second set of rows.
		llayIssues.removeAllViews();

		// All details come from the histories entry at SELECTINDEX, so that index must be inside
		// the list.
		complaintID = String.valueOf(HistoryFragment.histories.get(HistoryFragment.SELECTINDEX).getComplaintID());
		
		tVLocationTxt.setText(context.getResources().getString(R.string.historyLocation));

		tVComlaintName.setText(HistoryFragment.histories.get(HistoryFragment.SELECTINDEX).getComplaintName());

		tVComplaintStatus.setText(HistoryFragment.histories.get(HistoryFragment.SELECTINDEX).getComplaintStatus());

		complaintProblem = HistoryFragment.histories.get(HistoryFragment.SELECTINDEX).getComplaintProblems();
		// The problems string is a comma-separated list of indexes; for example "0,3" gives two
		// rows showing issueArray[0] and issueArray[3], while an empty string still splits into
		// one empty piece and so gives one blank row.
		complaintProb = complaintProblem.split(",");

		// Each piece adds a text row and then a 2-pixel gray divider, so n pieces add 2n children
		// to llayIssues.
		for (int i = 0; i < complaintProb.length; i++) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(context);
			// Rows get ids 0 to n-1 in the order of their pieces.
			textView.setId(i);
			textView.setTextSize(20);
			textView.setTextColor(Color.BLACK);
			textView.setPadding(10, 10, 10, 10);
			// An empty piece leaves the row blank. Any other piece must be a decimal index inside
			// issueArray, because the parse and the lookup sit outside any try.
			if (complaintProb[i].length() > 0) {
				textView.setText(issueArray[Integer.parseInt(complaintProb[i])]);
			}
			textView.setLayoutParams(params);
			llayIssues.addView(textView);
			
			LinearLayout linear_layout = new LinearLayout(context);
			LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
			linear_layout.setBackgroundColor(context.getResources().getColor(R.color.gray));
			linear_layout.setLayoutParams(params_line);
			llayIssues.addView(linear_layout);
		}
		try {
			// Only a photograph value containing "http" is loaded from the network; anything else
			// shows the camera drawable. Any exception, for example from a null photograph value,
			// is caught and leaves the image as the layout set it.
			if (HistoryFragment.histories.get(HistoryFragment.SELECTINDEX).getComplaintPhotograph().contains("http")) {
				ProgressBar mProgress = new ProgressBar(context);
				imageLoader.intializeProgressBar(mProgress);
				imageLoader.DisplayImage(HistoryFragment.histories.get(HistoryFragment.SELECTINDEX).getComplaintPhotograph(), iVComlaintDetails);
			} else {
				iVComlaintDetails.setImageResource(R.drawable.camera);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests the current status of this complaint and shows it.
	 * 
	 * @throws Exception
	 */

	void serviceCallerStatus() throws Exception {

		try {

			// The request carries the fixed argument and access token from resources, plus the
			// complaintID that setDetails stored.
			HashMap<String, String> nameValuePairs = new HashMap<String, String>();
			nameValuePairs.put("arg", context.getResources().getString(R.string.argcheckComplaintStatus));
			nameValuePairs.put("accessToken", context.getResources().getString(R.string.accessToken));
			nameValuePairs.put("complaintID",complaintID);
			// Of all the listener callbacks, only onCheckComplaintStatus does anything; the rest
			// are left empty.
			AsyncService service = new AsyncService("checkComplaintStatus",nameValuePairs, new ServicesListener() {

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

				}

				@Override
				public void onForgotPassword(String result) {

				}

				@Override
				public void onCheckComplaintStatus(String result) {
					
					// Cancels a progress dialog only if one exists.
					if (dialog != null) {
						dialog.cancel();
					}
					try {
						// nextValue reads only the top-level JSON value, so a reply that is an
						// array or a plain string is skipped without error. For example
						// {"Status":"Resolved"} sets the status text to Resolved, while a missing
						// or null Status leaves the text unchanged.
						Object json = new JSONTokener(result).nextValue();
						
						if (json instanceof JSONObject) {
							
							JSONObject jsonObject = new JSONObject(result);
							
							if (!jsonObject.isNull("Status")) {
								String status = jsonObject.getString("Status");
								tVComplaintStatus.setText(status);
							}

						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onImageDownload(Drawable imageDrawable) {
					

				}

				@Override
				public void onSetAccepted(String result) {
				

				}
			}, instance);

			// From Honeycomb on, a plain execute() runs tasks one at a time. The thread pool lets
			// this request run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				service.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			else
				service.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onClick(View v) {
		// The refresh button, the play image and the stop image all share this one handler and are
		// told apart by view id.
		switch (v.getId()) {
		case R.id.btnRefreshComplaintStatus:
			try {
				serviceCallerStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.imgVPlayHistoryRec:
			
			try {
				
				// Nothing happens unless the first audio value contains "http".
				if(HistoryFragment.histories.get(HistoryFragment.SELECTINDEX).getComplaintAudio1().contains("http")){
				System.out.println("ComplaintAudio1---->>  "+HistoryFragment.histories.get(HistoryFragment.SELECTINDEX).getComplaintAudio1());
				// create() prepares the player synchronously and returns null if the source cannot
				// be prepared. The resulting exception is caught below, before the buttons swap.
				player = MediaPlayer.create(context, Uri.parse(HistoryFragment.histories.get(HistoryFragment.SELECTINDEX).getComplaintAudio1()));
				// The images swap only after start() returns, so a failed create or start leaves
				// the play image showing.
				player.start();
				imgVPlayHistoryRec.setVisibility(View.GONE);
				imgVStopHistoryRec.setVisibility(View.VISIBLE);
				
			
			// When playback ends on its own, the play button comes back and the player is freed.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						imgVPlayHistoryRec.setVisibility(View.VISIBLE);
						imgVStopHistoryRec.setVisibility(View.GONE);
						mediaPlayer.release();
		
					}
				});
				
				}
				
			
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			break;
		case R.id.imgVStopHistoryRec:

			try {
				
			// The play image comes back before the player is stopped and released.
			imgVPlayHistoryRec.setVisibility(View.VISIBLE);
			imgVStopHistoryRec.setVisibility(View.GONE);
			player.stop();
			player.release();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					imgVPlayHistoryRec.setVisibility(View.GONE);
					imgVStopHistoryRec.setVisibility(View.VISIBLE);
	
				}
			});
			
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	

}
