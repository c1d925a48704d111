/*
 * Shows a splash screen, makes sure five runtime permissions are granted, then sends the user to
 * the next screen based on stored credentials and the server's view of the account. onCreate loads
 * email, password and userID from shared preferences, then either asks for permissions or goes
 * straight to waitThenCheckLogin. The permission callback continues the same way or finishes the
 * activity. After a wait of about two seconds on a background thread, serviceCaller runs on the UI
 * thread and either opens Login or calls getLogin. The response callback of getLogin saves the
 * user ID and picks the next activity from three Y/N flags.
 */
package com.dalnotor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalnotor.app.R;
import com.dalnotor.listener.ServicesListener;
import com.dalnotor.model.CheckAccepted;
import com.dalnotor.model.CheckVerification;
import com.dalnotor.model.User;
import com.dalnotor.service.AsyncService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Splash extends Activity {

    /**
     * Milliseconds of splash time counted so far; the wait thread adds 100 for each 100 ms sleep
     * while not paused.
     */
    private long ms = 0;
    /**
     * Total splash wait in milliseconds; with 100 ms steps the loop runs 20 times, about two
     * seconds.
     */
    private long splashTime = 2000;
    /**
     * While true the wait loop keeps going; if it becomes false the loop ends before splashTime is
     * reached.
     */
    private boolean splashActive = true;
    /**
     * While true the loop still sleeps but ms does not advance, so the splash lasts longer than
     * splashTime.
     */
    private boolean paused = false;

    private String arg;
    /**
     * Empty by default, so serviceCaller's length checks send a user with no saved credentials to
     * Login.
     */
    private String email = "", password = "";
    /**
     * Name of the preferences file that TermsOfService and VerifyAccount also read, write and
     * clear, using the same keys.
     */
    private String APP_SHARED_PREFS = "shared_preferences";
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private HashMap<String, String> hashMap;
    AsyncService asyncService = null;

    public String userID = "";

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; this
     * one request covers all five permissions.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 42;
    private ImageView img;
    private LinearLayout ll;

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
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        // Saved values default to empty strings, which serviceCaller treats as not logged in.
        sharedPrefs = getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        img = (ImageView) findViewById(R.id.imgVSplash);
        ll = (LinearLayout) findViewById(R.id.ll);
        email = sharedPrefs.getString("email", email);
        password = sharedPrefs.getString("password", password);
        userID = sharedPrefs.getString("userID", "");

        // the sum is PERMISSION_GRANTED (0) only when every permission is granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                + ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                + ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)


                != PackageManager.PERMISSION_GRANTED) {

            // The order of this array fixes the grantResults indexes 0 to 4 that
            // onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(Splash.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                            , Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            // All permissions are already held, so the splash wait starts at once.
            waitThenCheckLogin();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                // All five were granted, checked in the order they were requested.
                waitThenCheckLogin();


            } else {
                // Any denial, or a cancelled request with empty results, closes the splash with
                // RESULT_CANCELED instead of going on.
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
    }

    private void waitThenCheckLogin() {
        // waits out the splash time, then checks the stored login on the UI thread
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // Example: with nothing paused, ms reaches 2000 after 20 sleeps of 100 ms and
                    // the loop stops.
                    while (splashActive && ms < splashTime) {
                        if (!paused)
                            ms = ms + 100;
                        sleep(100);
                    }
                } catch (Exception e) {
                } finally {
                    // Runs in finally so the login check still happens if the sleep is
                    // interrupted; it is posted to the UI thread because serviceCaller starts
                    // activities and an AsyncTask.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                arg = getResources().getString(R.string.argCheckVerified);
                                serviceCaller();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        splashTread.start();
    }

    /**
     * Maps a JSON object onto CheckAccepted with Gson; any parse error is printed and null is
     * returned, so callers must handle null.
     */
    private CheckAccepted JSONParser(JSONObject jsonObject) {

        try {
            CheckAccepted response = new Gson().fromJson(jsonObject.toString(), CheckAccepted.class);
            return response;
        } catch (JsonSyntaxException js) {
            js.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    void serviceCaller() throws Exception {
        // All three saved values must be non-empty; on a first launch the preferences are empty,
        // so the user goes straight to Login.
        if (email.length() > 0 && password.length() > 0 && userID.length() > 0)  {
            try {

                hashMap = new HashMap<String, String>();
                hashMap.put("arg", arg);
                hashMap.put("accessToken", getResources().getString(R.string.accessToken));
                hashMap.put("email", email);
                hashMap.put("password", password);
                getLogin();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Finishing the splash keeps it out of the back stack once Login opens.
            Intent i = new Intent(Splash.this, Login.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Same Gson mapping as JSONParser, but to CheckVerification; returns null on any parse
     * failure.
     */
    public CheckVerification JSONParserVerify(JSONObject jsonObject) {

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

    /**
     * Sends the saved email and password with the login arg and access token; the reply arrives
     * through the listener's onAccountVerification on a request tagged checkVerified.
     */
    private void getLogin() {
        hashMap = new HashMap<String, String>();
        hashMap.put("arg", getResources().getString(R.string.argLogin));
        hashMap.put("accessToken", getResources().getString(R.string.accessToken));
        hashMap.put("email", email);
        hashMap.put("password", password);

        try {
            asyncService = new AsyncService("checkVerified", hashMap
                    , new ServicesListener() {
                @Override
                public void onAccountVerification(String response) {
                    // An empty body, a body that is not a JSON object, or a JSONException all send
                    // the user back to Login.
                    if (response.length() > 0) {
                        try {
                            // JSONTokener.nextValue tells an object apart from an array, string or
                            // other value, so only object bodies are parsed into a User.
                            if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                                JSONObject jsonObject = new JSONObject(response);
                                User user = JSONParserUser(jsonObject);
                                // The credentials are saved again together with the server's user
                                // ID, which serviceCaller requires on the next launch.
                                sharedPrefs = getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
                                prefsEditor = sharedPrefs.edit();
                                prefsEditor.putString("email", email);
                                prefsEditor.putString("password", password);

                                prefsEditor.putString("userID", user.getUserId());
                                prefsEditor.commit();

                                // Routing by the three flags: not verified opens VerifyAccount;
                                // verified with terms not accepted opens MyAccessibility with
                                // isUser_Terms false; terms accepted with cell not verified opens
                                // DeviceVerification; all three Y opens MyAccessibility with
                                // isUser_Terms true.
                                if (user.getUser_Verified().equalsIgnoreCase("Y")) {

                                    if (user.getUser_Terms().equalsIgnoreCase("Y")) {
                                        if (user.getUser_CellVerified().equalsIgnoreCase("Y")) {

                                            Intent i = new Intent(Splash.this, MyAccessibility.class);
                                            i.putExtra("isUser_Terms", true);
                                            startActivity(i);
                                            finish();
                                        } else {
                                            Intent i = new Intent(Splash.this, DeviceVerification.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    } else {
                                        Intent i = new Intent(Splash.this, MyAccessibility.class);
                                        i.putExtra("isUser_Terms",false);
                                        startActivity(i);
                                        finish();
                                    }


                                } else {
                                    Intent i = new Intent(Splash.this, VerifyAccount.class);
                                    startActivity(i);
                                    finish();
                                }

                            } else {
                                Intent i = new Intent(Splash.this, Login.class);
                                startActivity(i);
                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Intent i = new Intent(Splash.this, Login.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Intent i = new Intent(Splash.this, Login.class);
                        startActivity(i);
                        finish();
                    }
                }

                // Only onAccountVerification acts here; the other callbacks of the shared listener
                // do nothing.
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
            }, Splash.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
        // executor is named explicitly to let this request run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncService.execute();
        }


    }

    /**
     * Maps the login response onto User with Gson; returns null when it cannot be parsed.
     */
    private User JSONParserUser(JSONObject jsonObject) {

        try {
            User response = new Gson().fromJson(jsonObject.toString(), User.class);
            return response;
        } catch (JsonSyntaxException js) {
            js.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
