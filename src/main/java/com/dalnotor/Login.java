/*
 * Logs in, or asks the server to mail a password, from one validated form. onClick copies both
 * fields into email and password, checks them, and starts an AsyncService with the login arg
 * resource or forgotPassword. The reply arrives at onUserOpration or onForgotPassword. A login
 * reply that is a JSON object stores email, password and user ID in shared preferences, where
 * DeviceVerification later reads the ID. The next screen is then chosen from the user's verified,
 * terms and cell-verified flags.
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

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.dalnotor.app.R;
import com.dalnotor.helper.FunctionHelper;
import com.dalnotor.listener.ServicesListener;
import com.dalnotor.model.ForgotPw;
import com.dalnotor.model.User;
import com.dalnotor.service.AsyncService;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Logs in with email and password, or asks the server to mail a new password.
 */
public class Login extends Activity implements View.OnClickListener, ServicesListener {

    /**
     * Same file name that DeviceVerification reads and clears on logout.
     */
    private String APP_SHARED_PREFS = "shared_preferences";
    private EditText etEmail, etPassword;
    private FunctionHelper functionHelper;
    private ProgressDialog dialog;
    /**
     * Kept from onClick so that onUserOpration can save what was typed.
     */
    private String email = "", password = "";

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
        setContentView(R.layout.login);
        functionHelper = new FunctionHelper(this);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tVForgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The email is trimmed but the password is not, so spaces in a password are kept.
        email = etEmail.getText().toString().trim();
        password = etPassword.getText().toString();
        // Any other click here comes from the forgot-password link.
        boolean login = v.getId() == R.id.btnLogin;
        // Checks run in order and stop at the first failure; the forgot-password path skips only
        // the password check.
        if (email.length() == 0) {
            functionHelper.showToast("Please enter your email.");
        } else if (!functionHelper.isEmailValid(email)) {
            functionHelper.showToast("Please enter a valid email.");
        } else if (login && password.length() == 0) {
            functionHelper.showToast("Please enter your password.");
        } else if (!functionHelper.isNetworkAvailable()) {
            functionHelper.showToast("No internet connection. Please try again.");
        } else {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("arg", login ? getResources().getString(R.string.argLogin) : "forgotPassword");
            hashMap.put("accessToken", getResources().getString(R.string.accessToken));
            hashMap.put("email", email);
            if (login) {
                hashMap.put("password", password);
            }
            // The method name chooses which ServicesListener callback receives the reply.
            serviceCaller(login ? "login" : "forgot", hashMap);
        }
    }

    private void serviceCaller(String method, HashMap<String, String> hashMap) {
        try {
            // Shown before the task starts; onUserOpration and onForgotPassword cancel it.
            dialog = ProgressDialog.show(Login.this, "", "Loading.....");
            new AsyncService(method, hashMap, this, Login.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserOpration(String response) {
        dialog.cancel();
        try {
            // Only a JSON object counts as a user. A null reply, an array or plain text skips to
            // the wrong-credentials toast.
            if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                User user = new Gson().fromJson(response, User.class);
                SharedPreferences.Editor prefsEditor = getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE).edit();
                prefsEditor.putString("email", email);
                prefsEditor.putString("password", password);
                prefsEditor.putString("userID", user.getUserId());
                prefsEditor.commit();

                // the same next screen Splash opens for these flags
                boolean terms = user.getUser_Terms().equalsIgnoreCase("Y");
                // Trace: Verified N opens VerifyAccount whatever the rest is. Verified Y, Terms Y
                // and CellVerified N opens DeviceVerification. Verified Y with Terms N opens
                // MyAccessibility with isUser_Terms false, so it shows the terms. A null flag
                // throws into the catch after the preferences are already committed.
                Class<?> next = !user.getUser_Verified().equalsIgnoreCase("Y") ? VerifyAccount.class
                        : terms && !user.getUser_CellVerified().equalsIgnoreCase("Y") ? DeviceVerification.class
                        : MyAccessibility.class;
                Intent i = new Intent(Login.this, next);
                i.putExtra("isUser_Terms", terms);
                startActivity(i);
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached by any reply that did not lead to the next screen, exceptions included.
        functionHelper.showToast("The email or password is wrong.");
    }

    @Override
    public void onForgotPassword(String response) {
        dialog.cancel();
        try {
            // The server's own message is shown as-is; a null or malformed reply throws and gives
            // the generic toast.
            functionHelper.showToast(new Gson().fromJson(response, ForgotPw.class).getResponse());
        } catch (Exception e) {
            e.printStackTrace();
            functionHelper.showToast("We apologize for the inconvenience, something went wrong. Please try again.");
        }
    }

    /**
     * Unused callbacks; this screen starts only the login and forgot calls.
     */
    @Override
    public void onAccountVerification(String response) {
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
}
