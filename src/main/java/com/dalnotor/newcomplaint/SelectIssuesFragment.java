/*
 * Lists complaint problems from the issuesArray resource and reports the selected ones to the host
 * by position rather than by name. onStart builds the issue list and adapter once. Each tap
 * toggles one entry, refreshes the adapter and calls performTask, which sets the complaint's
 * problems to a comma-separated list of zero-based indices.
 */
package com.dalnotor.newcomplaint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnotor.MyAccessibility;
import com.dalnotor.adapter.ComplaintIssueAdapter;
import com.dalnotor.app.R;
import com.dalnotor.model.ComplaintIssue;

import java.util.ArrayList;

public class SelectIssuesFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private ListView lVComplaintIssues;

	private ArrayList<ComplaintIssue> issues;
	private ComplaintIssueAdapter issueAdapter;
	private String issueArray[];

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lVComplaintIssues = (ListView) view
				.findViewById(R.id.lVComplaintIssues);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_compalint_issues, container,
				false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Skipped when the adapter already exists, so a restarted fragment keeps its list and
		// selections and only rebinds them.
		if (issueAdapter == null) {
			issues = new ArrayList<ComplaintIssue>();
			issueArray = getActivity().getResources().getStringArray(
					R.array.issuesArray);

			for (int i = 0; i < issueArray.length; i++) {

				ComplaintIssue issue = new ComplaintIssue();
				issue.setName(issueArray[i]);
				issue.setIsSelect(false);

				issues.add(issue);
			}

			issueAdapter = new ComplaintIssueAdapter(getActivity(), 0, issues);

		}
		lVComplaintIssues.setAdapter(issueAdapter);
		lVComplaintIssues.setOnItemClickListener(this);
	}

	/**
	 * For five issues with positions 0, 2 and 4 selected, the loop builds "0,2,4," and the trim
	 * below gives "0,2,4". The indices follow the order of the string array, so reordering that
	 * resource changes what the stored values mean.
	 */
	public void performTask() {
		String selection = "";

		// Selected problems are stored by their index
		for (int i = 0; i < issues.size(); i++) {

			if (issues.get(i).getIsSelect()) {
				selection = selection + i + ",";
			}

		}

		// check if comma is added at last then remove
		if (selection.length() > 0 && selection.charAt(selection.length() - 1) == ',') {
			selection = selection.substring(0, selection.length() - 1);
		}
		((MyAccessibility) getActivity()).getCreateComplaint().setComplaintProblems(selection);
		System.out.println("Issues-------------->>>>>>      " + selection);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// Toggles only the tapped entry, so several problems may be selected at once.
		if (!issues.get(pos).getIsSelect()) {
			issues.get(pos).setIsSelect(true);
		} else {
			issues.get(pos).setIsSelect(false);
		}

		issueAdapter.updateAdapter(issues);
		issueAdapter.notifyDataSetChanged();

		// Runs after every tap, so the host complaint always holds the current selection rather
		// than one taken when leaving the screen.
		performTask();
	}

}
