/*
 * Stand-in for Google's place picker (PlaceAutocomplete). The picker itself is Google's app and
 * server, which can't be had here: build() makes the Intent that asks the device for it, and the
 * device hands the chosen place back in the result Intent's extras, which getPlace and getStatus
 * read.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static Place getPlace(Context context, Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME), intent.getStringExtra(EXTRA_PLACE_ADDRESS));
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE).putExtra(EXTRA_MODE, mode);
        }
    }
}
