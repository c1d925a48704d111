/*
 * Draws one circle per pager page, filling the current one and outlining the others. setViewPager
 * registers the view as the pager's page-change listener. onPageSelected updates the current page
 * and redraws, and every page event is passed to the listener set through setOnPageChangeListener.
 * onDraw reads the page count from the pager's adapter each time, so a redraw is enough after data
 * changes.
 */
package com.dalnotor.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle for each page of the pager, the current one filled. It follows the pager as its page
 * change listener and forwards the events to the listener set on it.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintStroke.setStyle(Paint.Style.STROKE);
		// Two density-independent pixels, scaled to this screen.
		paintStroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paintStroke.setColor(Color.DKGRAY);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.DKGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is attached.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Example: density 2 gives radius 10px and spacing 40px. Three pages on a 300px width give
		// left = (300-80)/2 = 110, so the centres fall at 110, 150 and 190.
		float radius = 5 * getResources().getDisplayMetrics().density;
		float spacing = 4 * radius;
		float left = (getWidth() - (count - 1) * spacing) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, i == mCurrentPage ? paintFill : paintStroke);
		}
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		// The cast selects the Activity overload, which ignores that argument.
		setViewPager(view, (Activity) null);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setViewPager(ViewPager view, Activity activity) {
		// Detaches from the previous pager so it no longer drives this view.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		// Starts from the pager's current page, so the fill is right without a page event.
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		// Requires setViewPager first. mCurrentPage is set here too, so the fill moves without
		// waiting for onPageSelected.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only redraws, because the page count is read on each draw.
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The only event that moves the fill; scroll events are just forwarded, so the fill jumps
		// rather than slides.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
