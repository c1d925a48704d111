/*
 * Stand-in for Flurry's analytics library (a remote analytics service that can't be had here).
 * It keeps the calls the app makes and reports nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
