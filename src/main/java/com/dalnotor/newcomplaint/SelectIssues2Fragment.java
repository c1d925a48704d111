/*
 * Shows a tappable list of complaint issues loaded from the issuesArray2 string resource and keeps
 * the host complaint's reasons in step with it. onStart builds the list and adapter and binds them
 * to the list view found in onViewCreated. Each tap toggles one issue, refreshes the adapter and
 * calls performTask, which joins the selected names and passes them to the host activity; that
 * activity must be a MyAccessibility.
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

public class SelectIssues2Fragment extends Fragment implements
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
		View view = inflater.inflate(R.layout.frag_compalint_issues2, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapter and list are built only on the first start, and later starts rebind the same
		// objects, so earlier selections are kept.
		if (issueAdapter == null) {
			issues = new ArrayList<ComplaintIssue>();
			issueArray = getActivity().getResources().getStringArray(R.array.issuesArray2);

			for (int i = 0; i < issueArray.length; i++) {

				ComplaintIssue issue = new ComplaintIssue();
				issue.setName(issueArray[i]);
				issue.setIsSelect(false);

				issues.add(issue);
			}

			issueAdapter = new ComplaintIssueAdapter(getActivity(), 0, issues);

		}
		// The list view was found in onViewCreated, which runs before onStart, so it is set by
		// now.
		lVComplaintIssues.setAdapter(issueAdapter);
		lVComplaintIssues.setOnItemClickListener(this);
	}

	/**
	 * Joins the names of selected issues in list order. For example, selected "A" and "C" give
	 * "A,C,", which is trimmed below to "A,C". With nothing selected the reasons are set to an
	 * empty string.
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

		((MyAccessibility) getActivity()).getCreateComplaint().setComplaintReasons(selection);

		System.out.println("Issues-------------->>>>>>      " + selection);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// Flips only the tapped issue's flag, so any number of issues may be selected at once.
		if (!issues.get(pos).getIsSelect()) {
			issues.get(pos).setIsSelect(true);
		} else {
			issues.get(pos).setIsSelect(false);
		}

		issueAdapter.updateAdapter(issues);
		issueAdapter.notifyDataSetChanged();
		performTask();
	}

}
