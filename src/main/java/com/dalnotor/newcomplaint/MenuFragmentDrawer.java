/*
 * Builds the navigation drawer's content: a two-entry menu list plus log-out and send-log buttons.
 * The hosting activity must call setUp with the drawer layout and toolbar before any click
 * arrives, because every handler closes the drawer through fields that setUp fills. A menu pick
 * goes to the activity's displayView. Log-out empties the login preferences and opens Login.
 * Send-log writes the error-level logcat to a file on external storage and offers it through a
 * mail chooser.
 */
package com.dalnotor.newcomplaint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalnotor.Login;
import com.dalnotor.MyAccessibility;
import com.dalnotor.adapter.MenuAdapter;
import com.dalnotor.app.R;
import com.dalnotor.model.SliderMenu;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class MenuFragmentDrawer extends Fragment implements View.OnClickListener{
	private static String TAG = MenuFragmentDrawer.class.getSimpleName();

	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private View containerView;
	private HomeFragmentDrawerListener	drawerListener;
	/**
	 * Replaced by createMenu before the adapter is built, so the adapter gets the two-entry list.
	 */
	private ArrayList<SliderMenu>		sliderMenus	= new ArrayList<SliderMenu>();

	private  ListView list_slidermenu;
	private MenuAdapter menuAdapter;
	private LinearLayout logOut,sendLog;
	private SharedPreferences	sharedPrefs;
	private String APP_SHARED_PREFS ="shared_preferences";
	private SharedPreferences.Editor prefsEditor;
	public MenuFragmentDrawer() {

	}

	public void setDrawerListener(HomeFragmentDrawerListener listener) {
		this.drawerListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(
				R.layout.fragment_home_navigation_drawer, container, false);
		// createMenu has to run before the adapter is made, since the adapter is given the list
		// that createMenu assigns to sliderMenus.
		createMenu();
		logOut=(LinearLayout)layout.findViewById(R.id.llayLogOut);
		sendLog=(LinearLayout)layout.findViewById(R.id.sendLog);
		menuAdapter = new MenuAdapter(getActivity(), 0, sliderMenus);
		list_slidermenu=(ListView)layout.findViewById(R.id.list_slidermenu);
		list_slidermenu.setAdapter(menuAdapter);
		logOut.setOnClickListener(this);
		sendLog.setOnClickListener(this);
		list_slidermenu
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View itemView, int position, long id) {
				// Entry positions follow the order in createMenu: 0 is New Complaint, 1 is
				// History. The position is passed on to the activity.
				itemView.setBackgroundColor(getResources().getColor(android.R.color.black));
				// Close drawer.
				mDrawerLayout
				.closeDrawer(containerView);
				((MyAccessibility) getActivity())
				.displayView(position);
			}

		});




		return layout;
	}

	/**
	 * Each call builds a fresh list, so a repeat call does not duplicate entries, but an adapter
	 * already made keeps the old list.
	 */
	public void createMenu() {
		sliderMenus = new ArrayList<SliderMenu>();
		sliderMenus.add(new SliderMenu("New Complaint",getResources().getDrawable(R.drawable.addicon_gray)));
		sliderMenus.add(new SliderMenu("History",getResources().getDrawable(R.drawable.historyicon_gray)));
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout,
			final Toolbar toolbar) {
		containerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		// Locked closed, the drawer cannot be swiped open; the toolbar button set below opens it
		// through openDrawer, which still works in this mode.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
				mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().invalidateOptionsMenu();

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);

				// Fades the toolbar as the drawer slides: offset 0 keeps alpha 1, half open (0.5)
				// gives 0.75, and fully open gives 0.5.
				toolbar.setAlpha(1 - slideOffset / 2);


			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// syncState is posted so it runs after the current layout pass, when the drawer's open
		// state is settled.
		mDrawerLayout.post(new Runnable() {

			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// The hamburger indicator is turned off and the fixed ic_draw icon is shown instead; with
		// the indicator disabled, taps on it go to the navigation listener below.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		Drawable drawable = ResourcesCompat.getDrawable(getResources(),
				R.drawable.ic_draw, getActivity().getTheme());
		mDrawerToggle.setHomeAsUpIndicator(drawable);
		mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
					mDrawerLayout.closeDrawer(GravityCompat.START);
				else
					mDrawerLayout.openDrawer(GravityCompat.START);
			}
		});
	}
	private void logOut(){
		// On commit the editor applies clear before any put, whatever the call order, so the file
		// ends holding only email, password and userID, each set to an empty string.
		sharedPrefs = getActivity().getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();
		prefsEditor.putString("email","");
		prefsEditor.putString("password", "");
		prefsEditor.putString("userID", "");
		prefsEditor.clear();
		prefsEditor.commit();
		// The current activity is finished after Login starts, so Back does not return to it.
		startActivity(new Intent(getActivity(),Login.class));
		getActivity().finish();
		
	}

	public static interface HomeFragmentDrawerListener {
		public void onDrawerItemSelected(View view, int position);
		public void onDrawClose(boolean isCleanLogin);
		public void onDrawOpen();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llayLogOut:
			// Both buttons close the drawer first, relying on setUp having set mDrawerLayout and
			// containerView.
			mDrawerLayout
			.closeDrawer(containerView);
			logOut();
			break;	
		case R.id.sendLog:
			mDrawerLayout
			.closeDrawer(containerView);
			writefile();
			break;
		}
		
	}
	public void writefile() {

		File root = Environment.getExternalStorageDirectory();
		File logFile = new File(root, "log.txt");
		try {
			// createNewFile returns false when log.txt already exists, and the old file is then
			// deleted; the FileOutputStream below creates the file again either way, so each send
			// starts from an empty file.
			if (!logFile.createNewFile()) {
				logFile.delete();
			}
		}catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			StringBuilder log= new StringBuilder();
			try {
				// logcat -d prints the buffered entries and exits instead of following, so the
				// read loop ends; *:E keeps only error level and above from every tag.
				Process process= Runtime.getRuntime().exec("logcat -d *:E");
				BufferedReader bufferedReader= new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				String line= "";
				while ((line= bufferedReader.readLine()) != null) {
					log.append(line);
					log.append("\r\n");

				}
				bufferedReader.close();
				process.destroy();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileOutputStream fOut = new FileOutputStream(logFile);
			OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
			BufferedWriter outputWriter = new BufferedWriter(myOutWriter);
			outputWriter.write(log.toString());
			outputWriter.newLine();
			outputWriter.close();
			myOutWriter.close();
			fOut.close();

			sendMail(logFile.getAbsolutePath());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void sendMail(String filePath)
	{
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] {getResources().getString(R.string.sender)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.content));
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+filePath));

		this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

}
