/*
 * Tests the complaint history screen against AppServer. sent() creates complaints through the
 * server's createComplaint call and can upload media through the app's own Connection. history()
 * stores a login, starts MyAccessibility, switches to view 1 and waits until HistoryFragment's
 * static list view has drawn the wanted rows, and details() then opens one row. The tests cover
 * the row texts, an empty list, an unusable reply, relative times, the details page with photo and
 * playback, an unreadable entry, the placeholder photo, and a status set through the server's
 * backoffice path.
 */
package com.dalnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotor.app.R;
import com.dalnotor.connection.Connection;
import com.dalnotor.helper.FunctionHelper;
import com.dalnotor.history.HistoryFragment;
import com.dalnotor.model.CreateComplaint;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class HistoryTest extends AppTestBase {

    /** A complaint sent in an earlier session; with media, its photo and recording are uploaded too. */
    private void sent(String name, String problems, boolean media) throws Exception {
        // The plus signs are URL-encoded spaces. Problems are comma-separated issue indexes: "0,2"
        // later appears in the details page as issuesArray entries 0 and 2.
        serverGet("", "arg=createComplaint&userID=1&complaintName=" + name + "&complaintProblems=" + problems
                + "&lat=37.77&lon=-122.42&question2=&question3=I+was+injured&propertyAddress=&attorneyContact=1");
        if (media) {
            // The new complaint's ID is taken as user 1's complaint count. This holds only while
            // user 1 owns every complaint on the fresh server: the first sent() gives "1" and the
            // second gives "2".
            String id = String.valueOf(complaintsOf("1").size());
            CreateComplaint files = new CreateComplaint();
            // Builds an 8 by 6 JPEG with ImageIO, and a three-byte recording. Both go through the
            // same upload method the app uses, keyed by the new complaint's ID.
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            files.setComplaintPhotograph(jpeg.toByteArray());
            files.setComplaintAudio1byte(new byte[]{4, 5, 6});
            new Connection(app).writePostOrUploadFile(files, "uploadPhoto", 0, null, id);
            new Connection(app).writePostOrUploadFile(files, "uploadAudio", 1, null, id);
        }
    }

    /**
     * With rows set to 0 nothing is awaited, so the caller waits for its own condition. Otherwise
     * it waits for drawn children, not the adapter count, so every expected row must fit on
     * screen.
     */
    private MyAccessibility history(String userID, int rows) throws Exception {
        storeLogin("ready@example.com", "ready123", userID);
        MyAccessibility activity = start(MyAccessibility.class, null);
        activity.displayView(1);
        if (rows > 0) {
            waitFor(() -> HistoryFragment.lVHistory.getAdapter() != null && HistoryFragment.lVHistory.getChildCount() == rows);
        }
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Always opens user 1's list and waits for two rows, so each caller must first send exactly
     * two complaints.
     */
    private MyAccessibility details(int row) throws Exception {
        MyAccessibility activity = history("1", 2);
        assertTrue(shadowOf(HistoryFragment.lVHistory).performItemClick(row));
        waitForIdle();
        return activity;
    }

    @Test
    public void historyListsTheUsersComplaints() throws Exception {
        sent("Corner+Cafe", "0,2", false);
        sent("Main+Street+Bank", "1", false);
        // Row 1 holds the second complaint sent. A complaint created moments ago reads " Seconds
        // ago", and the leading space is part of the expected text.
        history("1", 2);
        View row = HistoryFragment.lVHistory.getChildAt(1);
        assertEquals("Main Street Bank", text(row, R.id.tVHistoryName));
        assertEquals("Submitted", text(row, R.id.tVHistoryStatus));
        assertEquals(" Seconds ago", text(row, R.id.tVHistoryTime));
    }

    @Test
    public void anEmptyHistoryShowsTheMessageAndABadReplyTheApology() throws Exception {
        // User 1 has nothing on a fresh server, so the no-history message appears. User 99 is
        // expected to draw a reply the app turns into the apology toast.
        MyAccessibility activity = history("1", 0);
        waitFor(() -> activity.findViewById(R.id.tVNoHistoryMsg).getVisibility() == View.VISIBLE);

        history("99", 0);
        waitFor(() -> "We apologize for the inconvenience, something went wrong. Please try again."
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void timesOfTheLastDayUseTheTwelveHourClock() {
        // For each whole hour from 2 to 23 hours back, getRelativeTime takes a "yyyy-MM-dd
        // HH:mm:ss" stamp and must give " Today " or " Yesterday " plus the US twelve-hour time.
        // For example, 3 hours before 01:30 is 22:30 the day before, which gives " Yesterday 10:30
        // PM".
        FunctionHelper helper = new FunctionHelper(app);
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat twelveHour = new SimpleDateFormat("h:mm a", Locale.US);
        for (int hoursAgo = 2; hoursAgo < 24; hoursAgo++) {
            Date when = new Date(System.currentTimeMillis() - hoursAgo * 3600_000L);
            String day = DateUtils.isToday(when.getTime()) ? " Today " : " Yesterday ";
            assertEquals(day + twelveHour.format(when), helper.getRelativeTime(stamp.format(when)));
        }
    }

    @Test
    public void detailsShowTheComplaintAndPlayItsRecording() throws Exception {
        sent("Corner+Cafe", "0,2", true);
        sent("Main+Street+Bank", "1", false);
        // Row 0 is the complaint sent with media.
        MyAccessibility activity = details(0);
        assertEquals("Corner Cafe", text(activity.findViewById(R.id.rlayHistoryDetails), R.id.tVComlaintName));
        assertEquals("Submitted", text(activity.findViewById(R.id.rlayHistoryDetails), R.id.tVComplaintStatus));
        assertEquals(activity.getString(R.string.historyLocation), text(activity.findViewById(R.id.rlayHistoryDetails), R.id.tVLocationTxt));
        LinearLayout issues = activity.findViewById(R.id.llayIssues);
        String[] problems = activity.getResources().getStringArray(R.array.issuesArray);
        assertEquals(problems[0], ((TextView) issues.getChildAt(0)).getText().toString());
        assertEquals(problems[2], ((TextView) issues.getChildAt(2)).getText().toString());
        ImageView photo = activity.findViewById(R.id.iVComlaintDetails);
        // The photo arrives from the server asynchronously, so the test waits until the view holds
        // a bitmap.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        // Registers the stored recording URL with ShadowMediaPlayer as 1000 ms long, with no
        // preparation delay, so playback can complete under looper time.
        Map<String, Object> complaint = complaintsOf("1").get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) complaint.get("Complaint_Audio1")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created from here on, so the end of the test can check that
        // each one was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        View play = activity.findViewById(R.id.imgVPlayHistoryRec);
        View stop = activity.findViewById(R.id.imgVStopHistoryRec);
        click(play);
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        click(stop);
        assertEquals(View.VISIBLE, play.getVisibility());
        click(play);
        // Two seconds of looper time outlast the 1000 ms recording, so completion alone must swap
        // the play button back in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
        // This third playback is left running. Showing view 1 again must release it, and every
        // collected player must reach END.
        click(play);
        activity.displayView(1);
        waitForIdle();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void aComplaintThatCannotBeReadIsLeftOut() throws Exception {
        sent("Corner+Cafe", "0", false);
        // Replays the server's real list for user 1 with an extra first entry that holds only the
        // ID "new". The app's next request goes to this replacement server, and only the readable
        // complaint becomes a row.
        serverAnswers(serverGet("", "arg=listComplaints&userID=1").replace("[", "[{\"Complaint_ID\":\"new\"},"));
        history("1", 1);
        assertEquals("Corner Cafe", text(HistoryFragment.lVHistory.getChildAt(0), R.id.tVHistoryName));
    }

    @Test
    public void aComplaintWithoutPhotoShowsThePlaceholder() throws Exception {
        sent("Corner+Cafe", "0", false);
        sent("Main+Street+Bank", "1", false);
        MyAccessibility activity = details(1);
        ImageView photo = activity.findViewById(R.id.iVComlaintDetails);
        // With no photo uploaded, the details image is the camera drawable resource.
        assertEquals(R.drawable.camera, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refreshShowsTheStatusTheBackOfficeSet() throws Exception {
        sent("Corner+Cafe", "0", false);
        sent("Main+Street+Bank", "1", false);
        MyAccessibility activity = details(1);
        // Complaint ID 2 is the second one sent, which is row 1 opened above. The refresh button
        // must fetch the new status.
        serverGet("backoffice", "complaintID=2&status=Notice+sent");
        click(activity.findViewById(R.id.btnRefreshComplaintStatus));
        TextView status = activity.findViewById(R.id.tVComplaintStatus);
        waitFor(() -> "Notice sent".equals(status.getText().toString()));
    }
}
