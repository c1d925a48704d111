package com.dalnotor.model;

import android.graphics.drawable.Drawable;

/**
 * One entry of the navigation drawer: its title and icon.
 */
public class SliderMenu {
	private String title;
	private Drawable icon;

	public SliderMenu(String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
