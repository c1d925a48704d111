/*
 * Drives the new-complaint wizard in MyAccessibility as a user would, and plays the phone's part
 * for the test. It sets a GPS fix through Robolectric's location shadow, writes the microphone's
 * recording file, and writes the camera app's photo with an EXIF orientation. Each page is found
 * through the fragment manager by its fragment class. Buttons are clicked through AppTestBase, and
 * every Next is followed by waitForIdle before anyone reads the page index. fillPages chains the
 * page helpers in page order. The file names written to external storage are the ones the app
 * reads, as WizardTest's assertions on the audio name and photo path show.
 */
package com.dalnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotor.app.R;
import com.dalnotor.helper.RecordDialog;
import com.dalnotor.model.CustomViewPager;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Steps through the new-complaint wizard as a user does, playing the phone's part where the
 * phone is needed (the microphone's file, the camera app's photo, a GPS fix).
 */
public final class Wizard {

    private Wizard() {
    }

    /**
     * Sets the provider as enabled and stores the fix as its last known location on the shadow. A
     * later call replaces the stored fix, which UnshownPartsTest does between its checks.
     */
    public static void gpsFix(Context context, double latitude, double longitude) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * The index of the pager's current page; these tests see 0 to 4.
     */
    static int page(MyAccessibility activity) {
        return ((CustomViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    static void next(MyAccessibility activity) {
        AppTestBase.click(activity.findViewById(R.id.tVNext));
        // Lets the page change and any validation toast settle before the caller asserts on them.
        AppTestBase.waitForIdle();
    }

    /**
     * Fragments of the right type whose view is not yet created are skipped. If none is left, the
     * AssertionError names the page the test expected.
     */
    static View pageView(MyAccessibility activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static void tapRow(MyAccessibility activity, Class<? extends Fragment> type, int position) {
        ListView list = pageView(activity, type).findViewById(R.id.lVComplaintIssues);
        // The shadow's click reports false when the list has no item-click listener to take it,
        // and that fails the test.
        assertTrue(shadowOf(list).performItemClick(position));
    }

    /** Page 0: the business name and a recording (the microphone's file written by the test). */
    static byte[] record(MyAccessibility activity, String business) throws IOException {
        View page = pageView(activity, com.dalnotor.newcomplaint.RecordLocationFragment.class);
        ((TextView) page.findViewById(R.id.etBusinessName)).setText(business);
        // Record opens a RecordDialog, which is taken as the latest dialog shown.
        AppTestBase.click(page.findViewById(R.id.btnRecord));
        RecordDialog dialog = (RecordDialog) ShadowDialog.getLatestDialog();
        // The bytes form a pattern, not real audio, so a byte-for-byte compare shows exactly what
        // the app read. The product wraps modulo 256: i = 40 gives 280, stored as 24.
        byte[] sound = new byte[3000];
        for (int i = 0; i < sound.length; i++) {
            sound[i] = (byte) (i * 7);
        }
        // The file is written while the dialog is open and before Done, in place of the
        // microphone's output.
        Files.write(new File(Environment.getExternalStorageDirectory(), "recordLocation.m4a").toPath(), sound);
        AppTestBase.click(dialog.findViewById(R.id.tVDone));
        return sound;
    }

    /** Page 3: the camera app writes a 40x20 photo, taken sideways (EXIF: rotate 90). */
    static void takePhoto(MyAccessibility activity) throws IOException {
        View page = pageView(activity, com.dalnotor.newcomplaint.NewPhotoFragment.class);
        AppTestBase.click(page.findViewById(R.id.btnTakePhoto));
        // Take Photo starts the capture request for a result, and the test takes that request and
        // answers it itself.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File file = new File(Environment.getExternalStorageDirectory(), "complaintPhoto.jpg");
        // 40 wide by 20 high; with the rotate-90 tag, WizardTest expects the app's bitmap to be 20
        // by 40.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The EXIF tag is added after compress, because compress writes no orientation.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The result carries no data Intent, so the photo can only reach the app through the file
        // written above.
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
    }

    /** Pages 0 to 3, ending on page 4. */
    static void fillPages(MyAccessibility activity, String business, int problem, int issue) throws IOException {
        record(activity, business);
        next(activity);
        tapRow(activity, com.dalnotor.newcomplaint.SelectIssuesFragment.class, problem);
        next(activity);
        tapRow(activity, com.dalnotor.newcomplaint.SelectIssues3Fragment.class, issue);
        next(activity);
        takePhoto(activity);
        next(activity);
        // Four Next clicks from page 0 leave the wizard on page 4.
        assertEquals(4, page(activity));
    }
}
