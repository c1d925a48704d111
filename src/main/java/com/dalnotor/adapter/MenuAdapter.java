/*
 * Fills row_menu rows with a SliderMenu entry's icon and title, inflating a row only when no
 * recycled one is offered.
 */
package com.dalnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotor.app.R;
import com.dalnotor.model.SliderMenu;

import java.util.ArrayList;

/**
 * Drawer rows: the entry's icon and title.
 */
public class MenuAdapter extends ArrayAdapter<SliderMenu> {

	public MenuAdapter(Context context, int resource, ArrayList<SliderMenu> sliderMenus) {
		super(context, resource, sliderMenus);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; both views are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_menu, parent, false);
		}
		SliderMenu menu = getItem(position);
		((ImageView) convertView.findViewById(R.id.imgVMenuIcon)).setImageDrawable(menu.getIcon());
		((TextView) convertView.findViewById(R.id.tVMenuTitle)).setText(menu.getTitle());
		return convertView;
	}
}
