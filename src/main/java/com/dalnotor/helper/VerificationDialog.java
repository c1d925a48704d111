/*
 * Shows a title-less dialog whose "try again" text closes it and makes the owning
 * DeviceVerification's back-to-login view visible.
 */
package com.dalnotor.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalnotor.DeviceVerification;
import com.dalnotor.app.R;

public class VerificationDialog extends Dialog implements View.OnClickListener {

    // ** Custom Dialog Reference
    private DeviceVerification instance;

    // ** TextView Instances
    private TextView tVTryAgain;

    public VerificationDialog(Context context) {
        super(context);

        // The context must be a DeviceVerification; any other type throws ClassCastException here.
        instance = (DeviceVerification) context;

        // ** Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verificationcancel);

        tVTryAgain = (TextView) findViewById(R.id.tVTryAgain);

        tVTryAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == tVTryAgain) {
            cancel();

            // Runs after cancel(), revealing the activity's tVBackLogin view.
            instance.tVBackLogin.setVisibility(View.VISIBLE);
        }
    }
}
