/*
 * Runs phone verification in two server calls. Send Code posts the typed number as createSMSHash,
 * and the SMS hash in the reply is kept in smsHash. Verify then sends that hash with the typed
 * code as checkSMSHash. Both calls go through serviceCaller, which shows a progress dialog and
 * starts an AsyncService; the reply comes back to onCreateSMSHash or onSMSVelidation, and each of
 * those cancels the dialog first. A "Y" reply opens MyAccessibility. Any other reply shows
 * VerificationDialog, whose Try again reaches logOut through tVBackLogin.
 */
package com.dalnotor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.dalnotor.app.R;
import com.dalnotor.helper.FunctionHelper;
import com.dalnotor.helper.VerificationDialog;
import com.dalnotor.listener.ServicesListener;
import com.dalnotor.model.CheckSMSVerified;
import com.dalnotor.model.CreateSMSHash;
import com.dalnotor.service.AsyncService;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Verifies the user's phone: the server texts a code, which the user types back.
 */
public class DeviceVerification extends Activity implements View.OnClickListener, ServicesListener {

    /**
     * Same file name Login writes to, so the userID saved at login is read here.
     */
    private String APP_SHARED_PREFS = "shared_preferences";
    private SharedPreferences sharedPrefs;
    private EditText etPhone, etCode;
    private FunctionHelper functionHelper;
    private ProgressDialog dialog;
    /**
     * Replaced by each successful createSMSHash reply; until the first one, Verify sends an empty
     * SMSHash.
     */
    private String smsHash = "";
    /**
     * Shown by VerificationDialog's Try again.
     */
    public TextView tVBackLogin;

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
        setContentView(R.layout.device_verification);
        functionHelper = new FunctionHelper(this);
        sharedPrefs = getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tVBackLogin = (TextView) findViewById(R.id.tVBackLogin);
        findViewById(R.id.btnSendCode).setOnClickListener(this);
        findViewById(R.id.btnVerify).setOnClickListener(this);
        tVBackLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every request carries the access token from resources and the saved userID, or an empty
        // string if none is stored; the switch adds the rest.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("accessToken", getResources().getString(R.string.accessToken));
        hashMap.put("userID", sharedPrefs.getString("userID", ""));
        try {
            switch (v.getId()) {
                case R.id.btnSendCode:
                    // Blank input returns before any request is made, so no progress dialog
                    // appears.
                    if (etPhone.getText().toString().trim().length() == 0) {
                        functionHelper.showToast("Please enter your phone number.");
                        return;
                    }
                    hashMap.put("arg", "createSMSHash");
                    // URL-encoded here because Connection.executeHttpGet puts values into the
                    // query exactly as given.
                    hashMap.put("phone", URLEncoder.encode(etPhone.getText().toString().trim(), "UTF-8"));
                    serviceCaller("createSMSHash", hashMap);
                    break;
                case R.id.btnVerify:
                    if (etCode.getText().toString().trim().length() == 0) {
                        functionHelper.showToast("Please enter the code we texted you.");
                        return;
                    }
                    hashMap.put("arg", "checkSMSHash");
                    // The hash ties this code to the earlier createSMSHash reply.
                    hashMap.put("SMSHash", smsHash);
                    hashMap.put("code", URLEncoder.encode(etCode.getText().toString().trim(), "UTF-8"));
                    serviceCaller("checkSMSHash", hashMap);
                    break;
                case R.id.tVBackLogin:
                    logOut();
                    break;
            }
        } catch (Exception e) {
            // URLEncoder.encode and serviceCaller can throw; such failures are only logged and no
            // request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Clears the saved credentials and user ID. commit writes them synchronously before Login
     * starts, and finish keeps Back from returning here.
     */
    private void logOut() {
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString("email", "");
        prefsEditor.putString("password", "");
        prefsEditor.putString("userID", "");
        prefsEditor.commit();
        startActivity(new Intent(DeviceVerification.this, Login.class));
        finish();
    }

    private void serviceCaller(String method, HashMap<String, String> hashMap) throws Exception {
        // Kept in a field so the callback can cancel it; both callbacks assume it was set here.
        dialog = ProgressDialog.show(DeviceVerification.this, "", "Loading.....");
        // The thread pool executor runs this request in parallel with other AsyncTasks instead of
        // queuing it on the serial default.
        new AsyncService(method, hashMap, this, DeviceVerification.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreateSMSHash(String response) {
        dialog.cancel();
        try {
            // A null or malformed reply throws into the catch, and smsHash keeps its previous
            // value.
            smsHash = new Gson().fromJson(response, CreateSMSHash.class).getSMSHash();
            functionHelper.showToast("We have texted you a code.");
        } catch (Exception e) {
            e.printStackTrace();
            functionHelper.showToast("We apologize for the inconvenience, something went wrong. Please try again.");
        }
    }

    @Override
    public void onSMSVelidation(String response) {
        dialog.cancel();
        try {
            // Compared case-insensitively. A missing field or an unparsable reply throws and falls
            // through to the dialog below.
            if (new Gson().fromJson(response, CheckSMSVerified.class).getSMSVerified().equalsIgnoreCase("Y")) {
                Intent i = new Intent(DeviceVerification.this, MyAccessibility.class);
                // true tells MyAccessibility not to show the terms of service.
                i.putExtra("isUser_Terms", true);
                startActivity(i);
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any reply other than Y, including parse failures.
        new VerificationDialog(DeviceVerification.this).show();
    }

    /**
     * Callbacks for the other services stay empty, since this screen starts only the two SMS
     * calls.
     */
    @Override
    public void onUserOpration(String response) {
    }

    @Override
    public void onAccountVerification(String response) {
    }

    @Override
    public void onForgotPassword(String response) {
    }

    @Override
    public void onSetAccepted(String response) {
    }

    @Override
    public void onUploadPhoto(String response) {
    }

    @Override
    public void onUploadAudio(String response) {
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
}
