/*
 * Drives the main screen's navigation drawer with Robolectric, logged in as the ready account with
 * userID 1. Each test acts through the toolbar's navigation button, a drawer list row, or the
 * log-out and send-log views. Every open or close goes through settle() before the drawer's state
 * is asserted. Results are read from the fragment in container_body, the next started intent, the
 * stored preferences and a file at the external storage root.
 */
package com.dalnotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dalnotor.app.R;
import com.dalnotor.history.HistoryFragment;
import com.dalnotor.newcomplaint.HomeFragment;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.time.Duration;

public class DrawerTest extends AppTestBase {

    private MyAccessibility activity;
    private DrawerLayout drawer;

    /**
     * JUnit runs AppTestBase.startServer first, so the server, the proxy settings and the granted
     * permissions exist before this login is stored and the activity is set up.
     */
    @Before
    public void openApp() {
        storeLogin("ready@example.com", "ready123", "1");
        activity = start(MyAccessibility.class, null);
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    /** DrawerLayout slides only while drawn: let it settle. */
    private void settle() {
        // Robolectric draws nothing, so the drawer's slide would not finish on its own. Idling a
        // second of main-looper time runs its scheduled steps, computeScroll advances it once
        // more, and the last idle runs whatever that posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        waitForIdle();
    }

    /**
     * Takes the toolbar's first ImageButton child as the navigation button and clicks it, which
     * toggles the drawer. The test fails if the toolbar has no such child.
     */
    private void toolbarButton() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    /**
     * Opens the drawer, clicks list row `row` and checks that the click also closes the drawer.
     * Row 1 shows HistoryFragment and row 0 shows HomeFragment, as the first test asserts.
     */
    private void menu(int row) {
        toolbarButton();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView list = activity.findViewById(R.id.list_slidermenu);
        assertTrue(shadowOf(list).performItemClick(row));
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theToolbarButtonOpensTheDrawerWhoseEntriesSwitchTheScreen() {
        toolbarButton();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // A second tap on the same button closes the drawer, so the button toggles rather than
        // only opening it.
        toolbarButton();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        menu(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HistoryFragment);
        menu(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
    }

    @Test
    public void logOutEmptiesTheStoredLoginAndTheNextStartOpensLogin() throws Exception {
        // After log-out, the stored email and password are empty, so a fresh Splash finds no login
        // and opens Login again.
        click(activity.findViewById(R.id.llayLogOut));
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", stored("email"));
        assertEquals("", stored("password"));

        start(Splash.class, null);
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sendLogMailsTheLogFile() throws Exception {
        // The log is written to log.txt at the external storage root. The chooser wraps an
        // ACTION_SEND intent whose recipient, subject and text come from string resources, with
        // the file attached as a file: URI.
        click(activity.findViewById(R.id.sendLog));
        File log = new File(Environment.getExternalStorageDirectory(), "log.txt");
        assertTrue(log.exists());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.sender)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.content), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(log), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
