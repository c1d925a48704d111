/*
 * Checks each wizard page's validation and what it stores in the activity's CreateComplaint, using
 * the Wizard helpers. Before each test, openWizard stores a login, sets a GPS fix at 37.77,
 * -122.42, and starts MyAccessibility. A blocked step shows up as the toast text together with an
 * unchanged page index after Next. One test swaps in the BusyMicrophone shadow through @Config,
 * and another drives time with the main looper's clock.
 */
package com.dalnotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotor.app.R;
import com.dalnotor.helper.RecordDialog;
import com.dalnotor.model.CreateComplaint;
import com.dalnotor.newcomplaint.SelectIssues3Fragment;
import com.dalnotor.newcomplaint.SelectIssuesFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * Native graphics makes Bitmap decoding real, which the photo test's check of the turned 20 by 40
 * size depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WizardTest extends AppTestBase {

    /** A microphone that another app holds: the recorder prepares its file, then cannot start. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // The superclass runs first, then the output file is created empty. A file therefore
            // exists even though no recording starts, and the test checks that the app still asks
            // for a recording.
            super.prepare();
            try {
                new File(getOutputPath()).createNewFile();
            } catch (IOException e) {
                // An IOException becomes a test failure rather than reaching the app.
                throw new AssertionError(e);
            }
        }

        @Implementation
        @Override
        protected void start() {
            // Fails every start; the app answers with the toast "The recording could not start.".
            throw new IllegalStateException("the microphone is in use");
        }
    }

    /**
     * Set by openWizard. The recreation test builds its own activity through a controller instead.
     */
    private MyAccessibility activity;

    @Before
    public void openWizard() {
        storeLogin("ready@example.com", "ready123", "1");
        // The fix is set before the activity starts, and the photo test later expects it back as
        // the strings "37.77" and "-122.42".
        Wizard.gpsFix(app, 37.77, -122.42);
        activity = start(MyAccessibility.class, null);
        waitForIdle();
    }

    /**
     * Fetched fresh on each call, because eachNewComplaintStartsFresh shows that displayView(0)
     * replaces the object.
     */
    private CreateComplaint complaint() {
        return activity.getCreateComplaint();
    }

    /**
     * Clicks Next, then checks the latest toast and the page reached; an unchanged page means
     * validation stopped the step.
     */
    private void assertNextSays(String message, int page) {
        Wizard.next(activity);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(page, Wizard.page(activity));
    }

    @Test
    public void pageZeroNeedsTheNameAndARecording() throws Exception {
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tVBack).getVisibility());
        // The expected text must match the app's string character for character, spelling
        // included.
        assertNextSays("Busniss Name can't be empty", 0);
        View page = Wizard.pageView(activity, com.dalnotor.newcomplaint.RecordLocationFragment.class);
        ((TextView) page.findViewById(R.id.etBusinessName)).setText("Corner Cafe");
        // A name alone is not enough to leave page 0.
        assertNextSays("Please record the audio first.", 0);

        byte[] sound = Wizard.record(activity, "Corner Cafe");
        // The audio name is set as soon as Done is clicked; the stored bytes are compared only
        // after Next.
        assertEquals("recordLocation.m4a", complaint().getComplaintAudio1());
        Wizard.next(activity);
        assertEquals(1, Wizard.page(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tVBack).getVisibility());
        assertEquals("Corner Cafe", complaint().getComplaintName());
        assertArrayEquals(sound, complaint().getComplaintAudio1byte());
    }

    @Test
    public void pageZeroWorksAfterTheScreenIsRecreated() throws Exception {
        // setup runs create, start and resume; recreate then destroys the activity and builds a
        // new one, and the page must still record and advance.
        ActivityController<MyAccessibility> controller = Robolectric.buildActivity(MyAccessibility.class).setup();
        controller.recreate();
        waitForIdle();
        Wizard.record(controller.get(), "Corner Cafe");
        Wizard.next(controller.get());
        assertEquals(1, Wizard.page(controller.get()));
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aMicrophoneThatCannotStartRecordsNothing() {
        View page = Wizard.pageView(activity, com.dalnotor.newcomplaint.RecordLocationFragment.class);
        ((TextView) page.findViewById(R.id.etBusinessName)).setText("Corner Cafe");
        click(page.findViewById(R.id.btnRecord));
        // The failure is reported as soon as Record is clicked.
        assertEquals("The recording could not start.", ShadowToast.getTextOfLatestToast());
        // The dialog still opens, and Done closes it even with nothing recorded.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tVDone));
        assertNextSays("Please record the audio first.", 0);
    }

    @Test
    public void theRecordingCountsDownAndStopsAtTheEnd() {
        // No business name is entered here; recording does not need one.
        View page = Wizard.pageView(activity, com.dalnotor.newcomplaint.RecordLocationFragment.class);
        click(page.findViewById(R.id.btnRecord));
        RecordDialog dialog = (RecordDialog) ShadowDialog.getLatestDialog();
        TextView timer = dialog.findViewById(R.id.tVRecordTimer);
        // Moving the main looper's clock by hand runs the countdown's scheduled updates at once;
        // 2.5 s in, the timer reads 18.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("18", timer.getText().toString());
        // Another 20 s runs past the end, and the app reports the stop with this toast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("stop called", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void problemsAreToggledAndKeptByIndex() throws Exception {
        Wizard.record(activity, "Corner Cafe");
        Wizard.next(activity);
        // Page 1 blocks Next until a problem is chosen.
        assertNextSays("Please select the problems.", 1);
        Wizard.tapRow(activity, SelectIssuesFragment.class, 0);
        Wizard.tapRow(activity, SelectIssuesFragment.class, 2);
        Wizard.tapRow(activity, SelectIssuesFragment.class, 3);
        // A second tap on row 3 unselects it. Problems are kept as indices in tap order, so taps
        // 0, 2, 3, 3 give "0,2".
        Wizard.tapRow(activity, SelectIssuesFragment.class, 3);
        assertEquals("0,2", complaint().getComplaintProblems());
        ListView list = Wizard.pageView(activity, SelectIssuesFragment.class).findViewById(R.id.lVComplaintIssues);
        // Waits for the list to lay out its rows before their checked state is read.
        waitForIdle();
        assertTrue(((CheckedTextView) list.getChildAt(2)).isChecked());
        assertFalse(((CheckedTextView) list.getChildAt(3)).isChecked());
        Wizard.next(activity);
        assertEquals(2, Wizard.page(activity));
    }

    @Test
    public void theLastIssueExcludesTheOthers() throws Exception {
        Wizard.record(activity, "Corner Cafe");
        Wizard.next(activity);
        Wizard.tapRow(activity, SelectIssuesFragment.class, 1);
        Wizard.next(activity);
        assertNextSays("Please select the issues.", 2);
        // Unlike problems, issues are kept by their text from this array.
        String[] issues = activity.getResources().getStringArray(R.array.issuesArray3);
        Wizard.tapRow(activity, SelectIssues3Fragment.class, 0);
        Wizard.tapRow(activity, SelectIssues3Fragment.class, 1);
        assertEquals(issues[0] + "," + issues[1], complaint().getComplaintReasons2());
        // The last row clears every other choice, and choosing another row afterwards clears the
        // last one.
        Wizard.tapRow(activity, SelectIssues3Fragment.class, issues.length - 1);
        assertEquals("None of the above, I just want to report the violations", complaint().getComplaintReasons2());
        Wizard.tapRow(activity, SelectIssues3Fragment.class, 2);
        assertEquals(issues[2], complaint().getComplaintReasons2());
        Wizard.next(activity);
        assertEquals(3, Wizard.page(activity));
    }

    @Test
    public void thePhotoIsTurnedUprightAndTheFixIsKept() throws Exception {
        Wizard.record(activity, "Corner Cafe");
        Wizard.next(activity);
        Wizard.tapRow(activity, SelectIssuesFragment.class, 1);
        Wizard.next(activity);
        Wizard.tapRow(activity, SelectIssues3Fragment.class, 0);
        Wizard.next(activity);
        assertNextSays("Please take a photo.", 3);

        Wizard.takePhoto(activity);
        Bitmap photo = complaint().getPhotoBitmap();
        // The 40 by 20 photo tagged rotate 90 comes back upright as 20 wide by 40 high.
        assertEquals(20, photo.getWidth());
        assertEquals(40, photo.getHeight());
        assertTrue(complaint().getFilepathImage().endsWith("complaintPhoto.jpg"));
        Wizard.next(activity);
        assertEquals(4, Wizard.page(activity));
        // Next is hidden on the last page; Back brings it back on page 3.
        assertEquals(View.GONE, activity.findViewById(R.id.tVNext).getVisibility());
        assertEquals("37.77", complaint().getComplaintLat());
        assertEquals("-122.42", complaint().getComplaintLon());

        click(activity.findViewById(R.id.tVBack));
        assertEquals(3, Wizard.page(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tVNext).getVisibility());
    }

    @Test
    public void eachNewComplaintStartsFresh() throws Exception {
        Wizard.record(activity, "Corner Cafe");
        CreateComplaint first = complaint();
        // Opening screen 0 again gives a new CreateComplaint with no audio.
        activity.displayView(0);
        waitForIdle();
        assertNotSame(first, complaint());
        assertNull(complaint().getComplaintAudio1());
    }
}
