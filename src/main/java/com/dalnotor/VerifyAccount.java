/*
 * Lets a user whose account Splash found unverified check the verification status again, ask for
 * the verification email again, or log out. Each button sets arg and isStatus and then calls
 * serviceCaller, which shows a progress dialog and sends the saved userID, plus the saved email
 * when resending. The reply arrives in onAccountVerification, which reads arg and isStatus again
 * to choose between opening MyAccessibility, showing a toast, or doing nothing. Logging out wipes
 * the shared preferences, so the next launch of Splash goes to Login.
 */
package com.dalnotor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalnotor.app.R;
import com.dalnotor.listener.ServicesListener;
import com.dalnotor.model.CheckVerification;
import com.dalnotor.service.AsyncService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VerifyAccount extends Activity {
    private Button btnCheckStatus, btnResendEmail;
    private String APP_SHARED_PREFS = "shared_preferences";

    private String arg;
    /**
     * True for a status check and false for a resend; serviceCaller leaves out the email for a
     * status check, and the callback picks its toast by this flag.
     */
    private Boolean isStatus = false;
    private ProgressDialog dialog;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView tVBackFrmVerifyACC;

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
        setContentView(R.layout.verify_account);
        btnCheckStatus = (Button) findViewById(R.id.btnCheckStatus);
        btnResendEmail = (Button) findViewById(R.id.btnResendEmail);
        tVBackFrmVerifyACC = (TextView) findViewById(R.id.tVBackFrmVerifyACC);
        btnCheckStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Set before serviceCaller, so the request leaves out the email.
                    isStatus = true;
                    arg = getResources().getString(R.string.argCheckVerified);
                    serviceCaller();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        btnResendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStatus = false;
                // A resend request carries the saved email along with the userID.
                arg = getResources().getString(R.string.argResendVerification);
                try {
                    serviceCaller();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        tVBackFrmVerifyACC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logOut();
            }
        });
    }


    private void logOut() {

        // The editor applies clear() first at commit, whatever the call order, so the three keys
        // remain as empty strings and every other key, such as isAccept, is removed; either way
        // Splash finds empty values and opens Login.
        sharedPrefs = getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        prefsEditor.putString("email", "");
        prefsEditor.putString("password", "");
        prefsEditor.putString("userID", "");
        prefsEditor.clear();

        prefsEditor.commit();
        Intent i = new Intent(VerifyAccount.this, Login.class);
        startActivity(i);
        finish();
    }

    void serviceCaller() throws Exception {
        try {


            // Cancelled as the first step in onAccountVerification.
            dialog = ProgressDialog.show(VerifyAccount.this, "", "Loading.....");

            sharedPrefs = getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
            prefsEditor = sharedPrefs.edit();
            String userID = sharedPrefs.getString("userID", "");
            String email = sharedPrefs.getString("email", "");

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("arg", arg);
            hashMap.put("accessToken", getResources().getString(R.string.accessToken));
            hashMap.put("userID", userID);
            if (!isStatus) {
                hashMap.put("email", email);
            }

            // Only onAccountVerification acts on the reply; the other listener callbacks are
            // empty.
            AsyncService service = new AsyncService("", hashMap
                    , new ServicesListener() {
                @Override
                public void onAccountVerification(String response) {
                    dialog.cancel();
                    try {
                        // A reply that is not a JSON object is ignored once the progress dialog
                        // has closed.
                        if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                            JSONObject jsonObject = new JSONObject(response);
                            CheckVerification verification = JSONParser(jsonObject);
                            // Compares arg with the literal checkVerified, so the status path runs
                            // only when the argCheckVerified resource holds that text, ignoring
                            // case; arg and isStatus are read when the reply arrives, so they
                            // reflect the button pressed last.
                            if (arg.equalsIgnoreCase("checkVerified")) {
                                // Status Y opens MyAccessibility with isUser_Terms false; any
                                // other status asks the user to verify the account.
                                if (verification.getStatus().equalsIgnoreCase("Y")) {
                                    Intent i = new Intent(VerifyAccount.this, MyAccessibility.class);
                                    i.putExtra("isUser_Terms", false);
                                    startActivity(i);
                                    finish();
                                } else {
                                    Toast.makeText(VerifyAccount.this, "Please verify your account.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                               // For a resend isStatus is false, so a fixed message is shown; a
                               // status check that reaches this branch shows the server's response
                               // text instead.
                               if (!isStatus)
                                   Toast.makeText(VerifyAccount.this, "We have resent your verification email. Please check your inbox", Toast.LENGTH_SHORT).show();
                               else
                                Toast.makeText(VerifyAccount.this, verification.getResponse(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged, and the dialog is already gone.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onForgotPassword(String response) {

                }

                @Override
                public void onSetAccepted(String response) {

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
            }, VerifyAccount.this);
            // Uses the thread pool executor on Honeycomb and later so this request does not queue
            // behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                service.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                service.execute();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Maps the reply onto CheckVerification with Gson; returns null when parsing fails.
     */
    public CheckVerification JSONParser(JSONObject jsonObject) {

        try {
            CheckVerification response = new Gson().fromJson(jsonObject.toString(), CheckVerification.class);
            return response;
        } catch (JsonSyntaxException js) {
            js.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

}
