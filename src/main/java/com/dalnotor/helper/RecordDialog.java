/*
 * Records microphone audio into the given file from the moment the dialog is constructed, shows a
 * seconds countdown, and stops when the countdown ends or Done is tapped. The call order is
 * constructor, on_record, startRecording and then startProgress; stopRecording runs from onFinish
 * or onClick. The isStop flag is shared by the timer, the start-failure path and Done, so the
 * recorder is not stopped twice. On Done the recorded path goes to the activity's complaint for
 * the chosen slot, and a fixed file name is stored too if it exists under external storage.
 */
package com.dalnotor.helper;

import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotor.MyAccessibility;
import com.dalnotor.app.R;

import java.io.File;
import java.io.IOException;

public class RecordDialog extends Dialog implements View.OnClickListener {

	/**
	 * Non-null only between startRecording and stopRecording.
	 */
	private MediaRecorder mRecorder = null;
	private String mFileName;
	private String LOG_TAG = "OndemandRecord";
	private TextView tVDone;
	/**
	 * Set by the timer's end or a failed start, telling Done not to stop again.
	 */
	private Boolean isStop = false;
	private FunctionHelper functionHelper;
	private CountDownTimer countDownTimer;
	/**
	 * Seconds left on the label, counted down in onTick.
	 */
	private int value = 0;
	private TextView tVRecordTimer;

	// ** Custom Dialog Context
	private MyAccessibility context;

	// ** Handle Timer
	private int timerValue = 20;
	private int audioSlot = 0;

	/**
	 * An audioSlot of 1 fills the complaint's first audio slot; any other value fills the second.
	 */
	public RecordDialog(MyAccessibility _context, String FileName, int audioSlot) {

		super(_context);
		mFileName = FileName;
		context = _context;
		this.audioSlot = audioSlot;

		// ** Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views are looked up only after the layout is set.
		setContentView(R.layout.recorddialog);

		tVRecordTimer = (TextView) findViewById(R.id.tVRecordTimer);
		tVDone = (TextView) findViewById(R.id.tVDone);

		functionHelper = new FunctionHelper(context);

		// ** Record some sound
		on_record();
		// Recording has already begun at this point, before show() is called.
		tVDone.setOnClickListener(this);
	}

	public void on_record() {
		mStartRecording = true;
		onRecord(mStartRecording);
	}

	private boolean mStartRecording = false;

	private void onRecord(boolean start) {
		if (start) {
			startRecording(mFileName);
		} else {
			stopRecording();
		}
	}

	private void startRecording(String FileName) {

		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// API 10 and up records AAC in MPEG-4 at 44.1 kHz and 96 kbps; older devices record AMR-NB
		// in 3GP at 8 kHz and 12.2 kbps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mRecorder.setAudioSamplingRate(44100);
			mRecorder.setAudioEncodingBitRate(96000);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		} else {
			mRecorder.setAudioSamplingRate(8000);
			mRecorder.setAudioEncodingBitRate(12200);
			mRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}

		// The 40-second cap is twice the 20-second timer, so the timer ends recording first.
		mRecorder.setOutputFile(FileName);

		// ** Set max recording duration
		mRecorder.setMaxDuration(40000);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
		}

		// The timer starts even if prepare() failed. If start() then fails, nothing is recorded:
		// the timer stops, the recorder and its empty file go, and Done stores no recording.
		startProgress(timerValue);

		try {
			mRecorder.start();

		} catch (Exception e) {
			Log.e(LOG_TAG, "start() failed");
			// startProgress ran just above, so the timer exists to cancel.
			countDownTimer.cancel();
			isStop = true;
			mRecorder.release();
			mRecorder = null;
			new File(FileName).delete();
			Toast.makeText(context, "The recording could not start.", Toast.LENGTH_SHORT).show();
		}

	}

	private void stopRecording() {

		try {
			mRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released even when stop() throws, as after a recording too short to hold data.
			if (mRecorder != null) {
				mRecorder.release();
			}
		}

		mRecorder = null;
	}

	// ** Start the recording countdown timer
	public void startProgress(int no) {

		value = no;
		// With timerValue 20 the timer runs 20000 ms with one-second ticks; each tick shows value
		// and then decrements it.
		countDownTimer = new CountDownTimer(value * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// ** Show remaining seconds and count down

				if (value < 0) {
					countDownTimer.cancel();
				} else {
					// Values 1 to 9 get a leading zero, so 7 shows "07".
					if (value == 1 || value == 2 || value == 3 || value == 4
							|| value == 5 || value == 6 || value == 7
							|| value == 8 || value == 9) {
						tVRecordTimer.setText("0" + value);
					} else {
						tVRecordTimer.setText(value + "");
					}

					value--;
				}
			}

			@Override
			public void onFinish() {
				// Set before stopping, so a later Done does not stop again.
				isStop = true;
				stopRecording();
				Toast.makeText(context, "stop called", Toast.LENGTH_SHORT).show();
			}
		};
		countDownTimer.start();
	}

	@Override
	public void onClick(View v) {

		if (v == tVDone) {
			
			if (!isStop) {
				countDownTimer.cancel();
				stopRecording();
			}

			// Slot 1 pairs with "recordLocation.m4a" and any other value with "recordCircums.m4a";
			// mFileName is overwritten only after the recorded path is stored.
			if (audioSlot == 1) {
				context.getCreateComplaint().setFilepathAudio1(mFileName);
				mFileName = "recordLocation.m4a";

				// isExist looks at the external storage root, not at the recorded path.
				if (functionHelper.isExist("recordLocation.m4a")) {
					context.getCreateComplaint().setComplaintAudio1(
							mFileName);
				}

			} else {

				context.getCreateComplaint().setFilepathAudio2(mFileName);
				mFileName = "recordCircums.m4a";

				if (functionHelper.isExist("recordCircums.m4a")) {
					context.getCreateComplaint().setComplaintAudio2(
							mFileName);
				}

			}

			this.cancel();
		}

	}
}
