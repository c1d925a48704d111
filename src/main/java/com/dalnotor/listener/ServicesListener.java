/*
 * Declares twelve callbacks, one per server operation. All but onImageDownload receive the reply
 * as a String; onImageDownload receives a Drawable. AttorneyFragment's listeners fill in one
 * method each and leave the rest empty.
 */
package com.dalnotor.listener;

import android.graphics.drawable.Drawable;

public interface ServicesListener {

    void onUserOpration(String output);

    void onAccountVerification(String output);

    void onForgotPassword(String output);

    void onCreateComplaint(String output);

    void onCheckComplaintStatus(String output);

    void onUploadAudio(String output);

    void onUploadPhoto(String output);

    void onCreateSMSHash(String output);

    void onSetAccepted(String output);

    void onSMSVelidation(String output);

    void onComplaintHistory(String output);

    void onImageDownload(Drawable drawable);

}
