/*
 * Fills row_history rows with a complaint's name, its status, and its creation time as relative
 * text from FunctionHelper.getRelativeTime. Recycled rows are reused and have all three views
 * overwritten.
 */
package com.dalnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnotor.app.R;
import com.dalnotor.helper.FunctionHelper;
import com.dalnotor.model.Complaint;

import java.util.ArrayList;

/**
 * History rows: the complaint's name, status and when it was made.
 */
public class HistoryAdapter extends ArrayAdapter<Complaint> {

	private FunctionHelper functionHelper;

	public HistoryAdapter(Context context, int resource, ArrayList<Complaint> histories) {
		super(context, resource, histories);
		// One helper per adapter, reused for every row.
		functionHelper = new FunctionHelper(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row to refill.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_history, parent, false);
		}
		// Every field is set on each call, so nothing from a recycled row's earlier complaint
		// remains.
		Complaint complaint = getItem(position);
		((TextView) convertView.findViewById(R.id.tVHistoryName)).setText(complaint.getComplaintName());
		((TextView) convertView.findViewById(R.id.tVHistoryStatus)).setText(complaint.getComplaintStatus());
		((TextView) convertView.findViewById(R.id.tVHistoryTime)).setText(functionHelper.getRelativeTime(complaint.getComplaintCreated()));
		return convertView;
	}
}
