/*
 * Runs a five-page complaint wizard inside a view pager, driven by its own Back and Next labels.
 * Next checks the current page's input, writes it into the complaint object held by the hosting
 * activity, and only then advances; Back just steps one page back. The pager adapter keeps each
 * page fragment in a field so the same instance is reused, and the Next handler reaches into the
 * first page through recordLocationFragment. Label visibility follows the page: Back is hidden on
 * page 0 and Next is removed on the last page.
 */
package com.dalnotor.newcomplaint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotor.MyAccessibility;
import com.dalnotor.app.R;
import com.dalnotor.helper.CirclePageIndicator;
import com.dalnotor.helper.FunctionHelper;
import com.dalnotor.model.CustomViewPager;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private TextView tVBack, tVNext;
	private CirclePageIndicator CirclePageIndicatorinstance;
	private CustomViewPager mPager;
	public RecordLocationFragment recordLocationFragment;
	private MyAdapter mAdapter;
	private SelectIssuesFragment selectIssuesFragment;
	private SelectIssues3Fragment selectIssuesFragment3;
	private NewPhotoFragment newPhotoFragment;
	private AttorneyFragment attorneyFragment;
	private FunctionHelper functionHelper;
	/**
	 * Page count reported by the adapter; it has to match the cases 0 to 4 in getItem, since any
	 * other position yields null.
	 */
	private int totalCount=5;
	public HomeFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.home_fragment, container,false);
		return view;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		functionHelper=new FunctionHelper(getActivity());
		tVBack = (TextView) view.findViewById(R.id.tVBack);
		tVNext = (TextView) view.findViewById(R.id.tVNext);
		
		mPager = (CustomViewPager) view.findViewById(R.id.pager);
		CirclePageIndicatorinstance = (CirclePageIndicator) view
				.findViewById(R.id.piHomeScrollPagerIndicator);
		
		mAdapter = new MyAdapter(getFragmentManager());
		mPager.setAdapter(mAdapter);
		CirclePageIndicatorinstance.setViewPager(mPager, getActivity());
		// The wizard starts on page 0, where there is nothing to go back to.
		tVBack.setVisibility(View.INVISIBLE);
		tVNext.setOnClickListener(this);
		tVBack.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(final View view) {
		int currentPage=0;
		if(mPager!=null){
			currentPage = mPager.getCurrentItem();	
		}
		switch (view.getId()) {
		case R.id.tVBack:
			// Back has no input check and always moves one page down. Going from page 1 to 0 hides
			// Back again, and going from page 4 to 3 shows Next again, undoing the GONE set when
			// the last page was reached.
			int newPage=(currentPage-1);
			if(newPage==0){
				tVBack.setVisibility(View.INVISIBLE);	
			}
			if(newPage==3){
				tVNext.setVisibility(View.VISIBLE);
			}
			mPager.setCurrentItem(newPage);
			break;
		case R.id.tVNext:
				if(currentPage==0){
					// Reading the toasts below: 1 means ready, 0 means the business name is empty,
					// 2 means no audio has been recorded. recordLocationFragment is set once the
					// adapter has created or restored page 0.
					int recordReponse= recordLocationFragment.performTask();
					if(recordReponse==1){
						((MyAccessibility)getActivity()).getCreateComplaint().setComplaintAudio1byte(functionHelper.getAudioByteArray(recordLocationFragment.getmFileName()));
						tVBack.setVisibility(View.VISIBLE);	
						mPager.setCurrentItem(currentPage + 1);	
					} else if(recordReponse==0){
						Toast.makeText(getActivity(),"Busniss Name can't be empty", Toast.LENGTH_SHORT).show();
					}else if(recordReponse==2){
						Toast.makeText(getActivity(),"Please record the audio first.", Toast.LENGTH_SHORT).show();
					}
					
				}else if(currentPage==1){
					// Pages 1 and 2 fill the activity's complaint from their own fragments; Next
					// only checks that the matching text is non-empty. If the activity has no
					// complaint object, the click does nothing.
					if(((MyAccessibility)getActivity()).getCreateComplaint()!=null){
						if((((MyAccessibility)getActivity()).getCreateComplaint().getComplaintProblems().length())>0){
							tVBack.setVisibility(View.VISIBLE);	
							mPager.setCurrentItem(currentPage + 1);	
						}else{
							Toast.makeText(getActivity(),"Please select the problems.", Toast.LENGTH_SHORT).show();	
						}
					}
				}else if(currentPage==2){
					if(((MyAccessibility)getActivity()).getCreateComplaint()!=null){
						if(((MyAccessibility)getActivity()).getCreateComplaint().getComplaintReasons2().length()>0){
							tVBack.setVisibility(View.VISIBLE);	
							mPager.setCurrentItem(currentPage + 1);	
						}else{
							Toast.makeText(getActivity(),"Please select the issues.", Toast.LENGTH_SHORT).show();
						}
					}
				}else if(currentPage==3){
					// Location is optional here: coordinates are copied as strings only when the
					// GPS tracker can supply them, while a photo is required before the last page
					// is shown.
					if(((MyAccessibility)getActivity()).getGPSTracker().canGetLocation()){
						String stringLatitude =String.valueOf(((MyAccessibility)getActivity()).getGPSTracker().latitude);
						String stringLongitude =String.valueOf(((MyAccessibility)getActivity()).getGPSTracker().longitude);
						System.out.println("stringLatitude----->>>"+stringLatitude);
						System.out.println("stringLongitude----->>>"+stringLongitude);
						((MyAccessibility)getActivity()).getCreateComplaint().setComplaintLat(stringLatitude);
						((MyAccessibility)getActivity()).getCreateComplaint().setComplaintLon(stringLongitude);
					}
					
					if(((MyAccessibility)getActivity()).getCreateComplaint().getPhotoBitmap()==null){
						Toast.makeText(getActivity(),"Please take a photo.", Toast.LENGTH_SHORT).show();
					}else{

						// GONE rather than INVISIBLE, because page 4 is the last page and has no
						// Next; Back from page 4 makes it visible again.
						tVNext.setVisibility(View.GONE);
						mPager.setCurrentItem(currentPage + 1);
					}
				}
			break;

		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Serves the five pages by position. FragmentStatePagerAdapter may drop an off-screen page's
	 * fragment and ask getItem again later, but getItem always hands back the instance cached in
	 * this class's fields, creating it only on first use.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return totalCount;
		}

		@Override
		public Fragment getItem(final int position) {
			
			switch(position){
			case 0:
				if (recordLocationFragment == null) {
					recordLocationFragment = new RecordLocationFragment();
				}
				return recordLocationFragment;
			case 1:
				if(selectIssuesFragment==null){
					selectIssuesFragment=new SelectIssuesFragment();
				}
				return selectIssuesFragment;
			case 2:
				if (selectIssuesFragment3 == null) {
					selectIssuesFragment3 = new SelectIssues3Fragment();
					}
					return selectIssuesFragment3;
			case 3:
				if (newPhotoFragment == null) {
					newPhotoFragment = new NewPhotoFragment();
				}
				return newPhotoFragment;
				
			case 4:
				if(attorneyFragment==null){
					attorneyFragment=new AttorneyFragment();
				}
				return attorneyFragment;
			}
			
			// Reached only for positions outside 0 to 4, which getCount does not offer while
			// totalCount is 5.
			return null;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// After the screen is recreated the pager hands back its saved pages without calling
			// getItem, so page 0 is taken from here.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				recordLocationFragment = (RecordLocationFragment) item;
			}
			return item;
		}
	}
}
