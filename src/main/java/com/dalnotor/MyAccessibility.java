/*
 * Hosts the signed-in screens: a toolbar, the drawer set up from its fragment, and a body fragment
 * chosen by displayView. It owns one CreateComplaint, which the wizard fragments fetch through
 * getCreateComplaint and fill in. It also owns one GPSTracker, built in onCreate, which starts
 * listening for location at once. Callers pass isUser_Terms to decide whether the terms of service
 * are shown.
 */
package com.dalnotor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.flurry.android.FlurryAgent;
import com.dalnotor.app.R;
import com.dalnotor.helper.GPSTracker;
import com.dalnotor.history.HistoryDetailsFragment;
import com.dalnotor.history.HistoryFragment;
import com.dalnotor.model.CreateComplaint;
import com.dalnotor.newcomplaint.HomeFragment;
import com.dalnotor.newcomplaint.MenuFragmentDrawer;

/**
 * The signed-in screen: a toolbar, the navigation drawer and the current fragment. It holds the
 * complaint being filled and the GPS tracker the wizard pages share.
 */
public class MyAccessibility extends AppCompatActivity {

    private CreateComplaint createComplaint = new CreateComplaint();
    private GPSTracker gpsTracker;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_accessibility);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The drawer fragment is declared in the layout, so it already exists once setContentView
        // returns.
        MenuFragmentDrawer drawerFragment = (MenuFragmentDrawer) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        gpsTracker = new GPSTracker(this);
        // Because the default is true, the terms appear only when a caller passes false, as Login
        // does when User_Terms is not Y.
        if (!getIntent().getBooleanExtra("isUser_Terms", true)) {
            new TermsOfService(this).show();
        }
        // Only on first creation; after a restore, the fragment manager brings back the fragment
        // that was shown.
        if (savedInstanceState == null) {
            displayView(0);
        }
    }

    public CreateComplaint getCreateComplaint() {
        return createComplaint;
    }

    public GPSTracker getGPSTracker() {
        return gpsTracker;
    }

    /**
     * 0 a new complaint (with a fresh complaint object), 1 the history, 2 the chosen complaint's
     * details.
     */
    public void displayView(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // A fresh object keeps a new complaint from carrying the previous one's fields.
                // Fragments must fetch it again through getCreateComplaint rather than hold an old
                // reference.
                createComplaint = new CreateComplaint();
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new HistoryFragment();
                break;
            case 2:
                fragment = new HistoryDetailsFragment();
                break;
            // An unknown position leaves the current fragment in place.
            default:
                return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
    }
}
