/*
 * Tests sending a finished complaint wizard. openWizard stores user 1's login, may set a GPS fix
 * through the Wizard helper, and starts MyAccessibility. The tests then press the contact or
 * notice button. Outcomes are checked through the alerts counted from ShadowDialog, the history
 * list the app switches to, and the complaints AppServer stored, including the downloaded photo
 * and recording.
 */
package com.dalnotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalnotor.app.R;
import com.dalnotor.dialog.AddressDialog;
import com.dalnotor.history.HistoryFragment;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendComplaintTest extends AppTestBase {

    private MyAccessibility openWizard(boolean gps) {
        storeLogin("ready@example.com", "ready123", "1");
        if (gps) {
            // The fix is set before the activity starts, so the wizard sees it from the beginning.
            Wizard.gpsFix(app, 37.77, -122.42);
        }
        MyAccessibility activity = start(MyAccessibility.class, null);
        waitForIdle();
        return activity;
    }

    private static final String NO_GPS = "GPS is Required - Please enable GPS in the application security settings.";

    /** How many alerts with this message were shown. */
    private int alerts(String message) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Waits on the adapter's count rather than drawn children, and only once container_body holds
     * HistoryFragment.
     */
    private void waitForHistory(MyAccessibility activity, int rows) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HistoryFragment
                && HistoryFragment.lVHistory.getAdapter() != null && HistoryFragment.lVHistory.getAdapter().getCount() == rows);
    }

    @Test
    public void withoutAGpsFixNothingIsSent() throws Exception {
        MyAccessibility activity = openWizard(false);
        Wizard.fillPages(activity, "Corner Cafe", 0, 0);
        click(activity.findViewById(R.id.btnContactAda));
        assertEquals(1, alerts(NO_GPS));
        click(activity.findViewById(R.id.btnSendNotice));
        assertEquals(2, alerts(NO_GPS));
        // No address dialog opens without GPS. The short sleep and idle give any stray request
        // time to reach the server before it is checked to be empty.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AddressDialog);
        Thread.sleep(200);
        waitForIdle();
        assertTrue(complaintsOf("1").isEmpty());
    }

    @Test
    public void contactAdaSendsTheComplaintWithItsPhotoAndRecording() throws Exception {
        MyAccessibility activity = openWizard(true);
        // Records at the location and keeps the recorded bytes, which must match the audio
        // downloaded from the server.
        byte[] sound = Wizard.record(activity, "Corner Cafe & Bar");
        Wizard.next(activity);
        Wizard.tapRow(activity, com.dalnotor.newcomplaint.SelectIssuesFragment.class, 0);
        Wizard.tapRow(activity, com.dalnotor.newcomplaint.SelectIssuesFragment.class, 4);
        Wizard.next(activity);
        Wizard.tapRow(activity, com.dalnotor.newcomplaint.SelectIssues3Fragment.class, 1);
        Wizard.next(activity);
        Wizard.takePhoto(activity);
        Wizard.next(activity);

        click(activity.findViewById(R.id.btnContactAda));
        waitForHistory(activity, 1);
        assertEquals(1, alerts("Your complaint has been sent."));

        Map<String, Object> sent = complaintsOf("1").get(0);
        assertEquals("Corner Cafe & Bar", sent.get("Complaint_Name"));
        assertEquals("0,4", sent.get("Complaint_Problems"));
        assertEquals("I was embarrassed or humiliated", sent.get("Complaint_Question3"));
        assertEquals("", sent.get("Complaint_Reasons"));
        assertEquals("37.77", sent.get("Complaint_Lat"));
        assertEquals("-122.42", sent.get("Complaint_Lon"));
        assertEquals("", sent.get("Complaint_PropertyAddress"));
        // Gson reads JSON numbers into a Map as Double, so the contact flag arrives as 1.0 here
        // and as 0.0 after a notice.
        assertEquals(1.0, sent.get("Complaint_AttorneyContact"));
        assertArrayEquals(sound, fetch((String) sent.get("Complaint_Audio1")));
        byte[] photo = fetch((String) sent.get("Complaint_Photograph"));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded photo is a JPEG.
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);
    }

    @Test
    public void aBrokenReplyToTheNewComplaintIsReported() throws Exception {
        MyAccessibility activity = openWizard(true);
        Wizard.fillPages(activity, "Corner Cafe", 0, 0);
        // The reply to the new complaint is cut-off JSON, which the app must report with the
        // apology toast.
        serverAnswers("{\"complaintID\":");
        click(activity.findViewById(R.id.btnContactAda));
        waitFor(() -> "We apologize for the inconvenience, something went wrong. Please try again."
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendNoticeSendsThePickedAddressAndNothingWhenThePickerIsCancelled() throws Exception {
        MyAccessibility activity = openWizard(true);
        Wizard.fillPages(activity, "Corner Cafe", 2, 0);

        Intent picker = null;
        // The first pass cancels the place picker and nothing may be sent. The second returns OK
        // with a name and address, and that address is what the server stores.
        for (int resultCode : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            click(activity.findViewById(R.id.btnSendNotice));
            AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
            click(dialog.findViewById(R.id.btnSelectAddress));
            picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.getAction());
            shadowOf(activity).receiveResult(picker, resultCode, new Intent()
                    .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Corner Cafe")
                    .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, "12 Main St, Springfield, IL"));
            if (resultCode == Activity.RESULT_CANCELED) {
                Thread.sleep(200);
                waitForIdle();
                assertTrue(complaintsOf("1").isEmpty());
            }
        }
        waitForHistory(activity, 1);
        List<Map<String, Object>> sent = complaintsOf("1");
        assertEquals("12 Main St, Springfield, IL", sent.get(0).get("Complaint_PropertyAddress"));
        assertEquals(0.0, sent.get(0).get("Complaint_AttorneyContact"));
    }

    @Test
    public void onlyReportingHidesTheContactButton() throws Exception {
        MyAccessibility activity = openWizard(true);
        // Picks the last answer of issuesArray3. With it, only the notice button stays visible.
        int last = activity.getResources().getStringArray(R.array.issuesArray3).length - 1;
        Wizard.fillPages(activity, "Corner Cafe", 0, last);
        assertEquals(View.GONE, activity.findViewById(R.id.btnContactAda).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSendNotice).getVisibility());
    }
}
