/*
 * Shows each ComplaintIssue as a CheckedTextView row from row_issue, ticked when its isSelect flag
 * is true. updateAdapter swaps in a new list, and getView reuses recycled rows.
 */
package com.dalnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.dalnotor.app.R;
import com.dalnotor.model.ComplaintIssue;

import java.util.ArrayList;

/**
 * Issue rows: the name, checked when the issue is selected.
 */
public class ComplaintIssueAdapter extends ArrayAdapter<ComplaintIssue> {

	private ArrayList<ComplaintIssue> issues;

	public ComplaintIssueAdapter(Context context, int resource, ArrayList<ComplaintIssue> issues) {
		super(context, resource, issues);
		this.issues = issues;
	}

	public void updateAdapter(ArrayList<ComplaintIssue> issues) {
		// Passing the same list instance skips clear and addAll; otherwise clear would empty that
		// list before addAll read it.
		if (issues != this.issues) {
			clear();
			addAll(issues);
			this.issues = issues;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; the root of row_issue must be a
		// CheckedTextView.
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.row_issue, parent, false));
		ComplaintIssue issue = getItem(position);
		row.setText(issue.getName());
		// Boolean.TRUE.equals treats a null flag as unchecked.
		row.setChecked(Boolean.TRUE.equals(issue.getIsSelect()));
		return row;
	}
}
