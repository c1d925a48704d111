package com.dalnotor.newcomplaint;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalnotor.MyAccessibility;
import com.dalnotor.app.R;
import com.dalnotor.helper.RecordDialog;

import java.io.File;

/**
 * Wizard page 0: the business name and a recording made at the location.
 */
public class RecordLocationFragment extends Fragment implements View.OnClickListener {

	private EditText etBusinessName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.record_location, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		etBusinessName = (EditText) view.findViewById(R.id.etBusinessName);
		view.findViewById(R.id.btnRecord).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new RecordDialog((MyAccessibility) getActivity(), getmFileName(), 1).show();
	}

	/**
	 * The recording's full path, under the name RecordDialog checks at the external storage root.
	 */
	public String getmFileName() {
		return new File(Environment.getExternalStorageDirectory(), "recordLocation.m4a").getAbsolutePath();
	}

	/**
	 * 0 when the name is empty, 2 when nothing is recorded yet, else stores the name and gives 1.
	 */
	public int performTask() {
		String name = etBusinessName.getText().toString().trim();
		if (name.length() == 0) {
			return 0;
		}
		if (((MyAccessibility) getActivity()).getCreateComplaint().getComplaintAudio1() == null) {
			return 2;
		}
		((MyAccessibility) getActivity()).getCreateComplaint().setComplaintName(name);
		return 1;
	}
}
