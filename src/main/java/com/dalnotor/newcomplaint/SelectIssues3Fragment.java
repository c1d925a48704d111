/*
 * Works like the other tap-to-toggle issue lists, loaded here from issuesArray3, except that the
 * last entry cannot be combined with any other. Each tap updates the flags, refreshes the adapter
 * and calls performTask. performTask writes the joined names of the selected issues into the host
 * complaint's second reasons field.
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

public class SelectIssues3Fragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private ListView lVComplaintIssues;
	private ArrayList<ComplaintIssue> issues;
	private ComplaintIssueAdapter issueAdapter;
	private String issueArray[];

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lVComplaintIssues = (ListView) view.findViewById(R.id.lVComplaintIssues);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_compalint_issues3, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list and adapter are built only once per fragment instance, so returning to the
		// screen keeps earlier selections.
		if (issueAdapter == null) {
			issues = new ArrayList<ComplaintIssue>();
			issueArray = getActivity().getResources().getStringArray(R.array.issuesArray3);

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
	 * Collects the selected names in list order, separated by commas, then drops the final comma.
	 * A single pick "A" yields "A", and no pick yields an empty string.
	 */
	public void performTask() {
		String selection = "";

		for (int i = 0; i < issues.size(); i++) {
			if (issues.get(i).getIsSelect()) {
				selection = selection + issues.get(i).getName() + ",";
			}
		}
		// check if comma is added at last then remove
		if (selection.length() > 0 && selection.charAt(selection.length() - 1) == ',') {
			selection = selection.substring(0, selection.length() - 1);
		}
		((MyAccessibility) getActivity()).getCreateComplaint().setComplaintReasons2(selection);

		System.out.println("Issues-------------->>>>>>      " + selection);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (!issues.get(pos).getIsSelect()) {
			issues.get(pos).setIsSelect(true);
		} else {
			issues.get(pos).setIsSelect(false);
		}
		
		// The last item excludes all others
		if(pos == issues.size() - 1){
				for (int i = 0; i < issues.size() - 1; i++) {
					issues.get(i).setIsSelect(false);
				}
		}else{
			issues.get(issues.size() - 1).setIsSelect(false);
		}

		// The adapter is refreshed only after the exclusivity rule has run, so the list never
		// shows a combination that performTask would not report.
		issueAdapter.updateAdapter(issues);
		issueAdapter.notifyDataSetChanged();

		performTask();
	}

}
