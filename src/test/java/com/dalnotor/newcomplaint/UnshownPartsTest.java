/*
 * Exercises parts no screen of the app opens yet, each reached directly. SelectIssues2Fragment is
 * put into MyAccessibility's container, CameraFragment is hosted in a bare FragmentActivity, and
 * NewPhotoFragement2 is started as an activity. FunctionHelper's California check runs against new
 * GPSTracker objects. WestCoastGeocoder replaces Geocoder for the whole class, so location answers
 * depend only on longitude.
 */
package com.dalnotor.newcomplaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.widget.ListView;

import com.dalnotor.AppTestBase;
import com.dalnotor.MyAccessibility;
import com.dalnotor.app.R;
import com.dalnotor.helper.FunctionHelper;
import com.dalnotor.helper.GPSTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Parts that work when shown, though no screen of the app shows them yet. */
@Config(shadows = UnshownPartsTest.WestCoastGeocoder.class)
public class UnshownPartsTest extends AppTestBase {

    /** The geocoding service, for the points used here: California west of 120 degrees west, else Nevada. */
    @Implements(Geocoder.class)
    public static class WestCoastGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            // Latitude and maxResults are ignored, and there is always one address. -122.42 is
            // below -120, giving California; -115.14 gives Nevada.
            address.setAdminArea(longitude < -120 ? "California" : "Nevada");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void reasonsAreStoredByName() {
        storeLogin("ready@example.com", "ready123", "1");
        MyAccessibility activity = start(MyAccessibility.class, null);
        SelectIssues2Fragment reasons = new SelectIssues2Fragment();
        // commitNow creates the fragment's view at once, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, reasons).commitNow();
        ListView list = reasons.getView().findViewById(R.id.lVComplaintIssues);
        waitForIdle();
        // Unlike Wizard.tapRow, the click's result is not checked here.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        String[] names = activity.getResources().getStringArray(R.array.issuesArray2);
        // Reasons are stored by name, comma-joined in tap order.
        assertEquals(names[0] + "," + names[2], activity.getCreateComplaint().getComplaintReasons());
    }

    @Test
    public void theCameraPreviewRunsWhileShownAndTheCameraIsReleasedOnPause() {
        // Registers one back-facing camera as id 0, so the fragment has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        host.get().setTheme(android.R.style.Theme_Material_Light);
        host.setup();
        CameraFragment fragment = new CameraFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Kept before pause, because the fragment clears its field on release.
        Camera camera = fragment.mCamera;

        Preview preview = (Preview) fragment.getView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder only stores callbacks, so the test delivers surfaceCreated to each one
        // to mark the surface as ready.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        // Pausing the host releases the camera and nulls the fragment's reference.
        host.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(fragment.mCamera);
    }

    @Test
    public void aCapturedPhotoArrivesAsTheBitmapAndACancelKeepsIt() {
        NewPhotoFragement2 activity = start(NewPhotoFragement2.class, null);
        // The activity asks for a capture as it starts, and there is no bitmap until a result
        // arrives.
        assertNull(activity.getbmp());
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // The bitmap arrives in the "data" extra, and the activity keeps that same object.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertSame(photo, activity.getbmp());
        // A second capture request is pending after the first result; cancelling it leaves the
        // earlier bitmap in place.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(photo, activity.getbmp());
    }

    @Test
    public void californiaIsTrueOnlyWhereTheFixIsThere() {
        FunctionHelper helper = new FunctionHelper(app);
        // Before any fix is set, the check is false. The Nevada point at 36.17, -115.14 is also
        // false, and only the California point gives true. A new GPSTracker is built for each
        // check.
        assertFalse(helper.isInCallifornia(new GPSTracker(app)));
        com.dalnotor.Wizard.gpsFix(app, 36.17, -115.14);
        assertFalse(helper.isInCallifornia(new GPSTracker(app)));
        com.dalnotor.Wizard.gpsFix(app, 37.77, -122.42);
        assertTrue(helper.isInCallifornia(new GPSTracker(app)));
    }
}
