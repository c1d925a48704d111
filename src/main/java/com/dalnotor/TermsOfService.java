/*
 * Shows the terms of service page in a dialog and records the user's acceptance with the server.
 * The constructor loads the page into a WebView with JavaScript and zoom enabled, and tapping the
 * Accept text calls serviceCaller. serviceCaller sends the saved userID and email with the
 * set-accepted arg. When onSetAccepted reports acceptedTerms Y, the dialog stores isAccept,
 * closes, and opens MyAccessibility with isUser_Terms true; any other answer shows an error toast
 * and leaves the dialog open.
 */
package com.dalnotor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnotor.app.R;
import com.dalnotor.listener.ServicesListener;
import com.dalnotor.model.CheckAccepted;
import com.dalnotor.service.AsyncService;

import java.util.HashMap;

/**
 * Acts as its own click listener; onClick reacts only to the Accept text.
 */
public class TermsOfService extends Dialog implements android.view.View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    String basurl = "http://terms-host.example/API/assets/TOS.html";
    TextView tVAccept;
    /**
     * Kept for the progress dialog, preferences, toasts and starting MyAccessibility from the
     * callback.
     */
    private Context context;
    ProgressDialog dialog;
    private String APP_SHARED_PREFS = "shared_preferences";
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public TermsOfService(Context context) {

        super(context);
        this.context = context;
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.termsofservice);
        webView = (WebView) findViewById(R.id.webViewTermsOfService);
        progressBar = (ProgressBar) findViewById(R.id.progressBarLoad);
        tVAccept = (TextView) findViewById(R.id.tVAccept);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new myWebClient());
        // The progress bar stays visible until myWebClient.onPageFinished hides it.
        webView.loadUrl(basurl);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        tVAccept.setOnClickListener(this);
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loading the link in this WebView and returning true keeps navigation inside the dialog
         * instead of handing the URL to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tVAccept) {
            try {
                serviceCaller();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void serviceCaller() throws Exception {
        try {


            // Stays on screen until onSetAccepted cancels it.
            dialog = ProgressDialog.show(context, "", "Loading.....");

            sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
            prefsEditor = sharedPrefs.edit();
            // Both values come from what Splash saved after login; they are empty strings if
            // nothing was saved.
            String userID = sharedPrefs.getString("userID", "");
            String email = sharedPrefs.getString("email", "");

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("arg", context.getResources().getString(R.string.argSetAccepted));
            hashMap.put("accessToken", context.getResources().getString(R.string.accessToken));
            hashMap.put("userID", userID);
            hashMap.put("email", email);


            AsyncService service = new AsyncService("isAccept", hashMap
                    , new ServicesListener() {
                @Override
                public void onAccountVerification(String response) {

                }

                @Override
                public void onForgotPassword(String response) {

                }

                @Override
                public void onSetAccepted(String response) {
                    // Cancelled before parsing, so the spinner goes away whether acceptance
                    // succeeds, fails or throws.
                    dialog.cancel();
                    try {
                        // The terms count as accepted only when the server says so.
                        if (!new Gson().fromJson(response, CheckAccepted.class).getAcceptedTerms().equalsIgnoreCase("Y")) {
                            // Any value other than Y, in any case, keeps the dialog open, so
                            // Accept can be pressed again.
                            Toast.makeText(context, "We apologize for the inconvenience, something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
                        prefsEditor = sharedPrefs.edit();
                        // Committed before the dialog closes and the next screen starts, so the
                        // flag is already stored by then.
                        prefsEditor.putBoolean("isAccept",true);
                        prefsEditor.commit();
                        cancel();

                        Intent i = new Intent(context, MyAccessibility.class);
                        i.putExtra("isUser_Terms",true);
                        context.startActivity(i);

                    } catch (Exception e) {
                        // A null response, unparseable JSON or a missing acceptedTerms field ends
                        // up here, with the progress dialog already cancelled and no message
                        // shown.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onUserOpration(String response) {

                }

                @Override
                public void onUploadPhoto(String response) {

                }

                @Override
                public void onUploadAudio(String response) {

                }

                @Override
                public void onCreateSMSHash(String response) {

                }

                @Override
                public void onSMSVelidation(String response) {

                }

                @Override
                public void onCreateComplaint(String response) {

                }

                @Override
                public void onImageDownload(Drawable drawable) {

                }

                @Override
                public void onCheckComplaintStatus(String response) {

                }

                @Override
                public void onComplaintHistory(String response) {

                }
            }, context);
            // Uses the thread pool executor on Honeycomb and later, as in Splash, so the request
            // does not wait behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                service.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                service.execute();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
}
