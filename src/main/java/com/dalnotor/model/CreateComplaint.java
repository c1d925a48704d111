/*
 * Collects a new complaint's answers, location, media references and contact choice in memory, so
 * AttorneyFragment can send them in a create request and the follow-up uploads. The photo is held
 * twice: as a Bitmap, and as a byte array that serviceCaller derives from that Bitmap just before
 * sending. Every form field is kept as a string, the attorney-contact flag included.
 */
package com.dalnotor.model;

import android.graphics.Bitmap;

public class CreateComplaint {

    /**
     * Has no default, unlike the text fields below. A null name makes URLEncoder.encode throw in
     * serviceCaller, which then starts no request.
     */
    private String ComplaintName;
    /**
     * Lat and Lon go into the request map without URL-encoding. The empty default keeps them from
     * being null.
     */
    private String ComplaintLat = "";
    private String ComplaintLon = "";
    /**
     * Stays null unless set; serviceCaller then falls back to the userID saved in shared
     * preferences.
     */
    private String UserID;
    /**
     * AttorneyFragment passes this value to FunctionHelper.deleteAudioFile when an audio upload
     * numbered 2 replies.
     */
    private String ComplaintAudio1;

    private byte[] ComplaintAudio1byte;
    private String ComplaintAudio2;
    /**
     * The empty defaults on these three fields matter. AttorneyFragment URL-encodes all three and
     * compares ComplaintReasons2 with a fixed sentence, and a null would throw in either place.
     */
    private String ComplaintProblems = "";
    private String ComplaintReasons = "";
    private String ComplaintReasons2 = "";
    /**
     * serviceCaller fills this from photoBitmap through FunctionHelper.getBitmapAsByteArray and
     * overwrites any earlier value on each send.
     */
    private byte[] ComplaintPhotograph;
    /**
     * AttorneyFragment sets this to "1" for the contact button and to "0" for the address path. It
     * stays null until one of them runs.
     */
    private String ComplaintAttorneyContact;
    private String ComplaintCreated;
    private Bitmap photoBitmap;
    /**
     * Used as the file path for the photo upload.
     */
    private String filepathImage;
    private String filepathAudio1;
    private String filepathAudio2;

    public String getComplaintReasons2() {
        return ComplaintReasons2;
    }

    public void setComplaintReasons2(String complaintReasons2) {
        ComplaintReasons2 = complaintReasons2;
    }

    public String getComplaintName() {
        return ComplaintName;
    }

    public void setComplaintName(String complaintName) {
        ComplaintName = complaintName;
    }

    public String getComplaintLat() {
        return ComplaintLat;
    }

    public void setComplaintLat(String complaintLat) {
        ComplaintLat = complaintLat;
    }

    public String getComplaintLon() {
        return ComplaintLon;
    }

    public void setComplaintLon(String complaintLon) {
        ComplaintLon = complaintLon;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getComplaintAudio1() {
        return ComplaintAudio1;
    }

    public void setComplaintAudio1(String complaintAudio1) {
        ComplaintAudio1 = complaintAudio1;
    }

    public String getComplaintAudio2() {
        return ComplaintAudio2;
    }

    public void setComplaintAudio2(String complaintAudio2) {
        ComplaintAudio2 = complaintAudio2;
    }

    public String getComplaintProblems() {
        return ComplaintProblems;
    }

    public void setComplaintProblems(String complaintProblems) {
        ComplaintProblems = complaintProblems;
    }

    public String getComplaintReasons() {
        return ComplaintReasons;
    }

    public void setComplaintReasons(String complaintReasons) {
        ComplaintReasons = complaintReasons;
    }

    public byte[] getComplaintPhotograph() {
        return ComplaintPhotograph;
    }

    public void setComplaintPhotograph(byte[] complaintPhotograph) {
        ComplaintPhotograph = complaintPhotograph;
    }

    public String getComplaintAttorneyContact() {
        return ComplaintAttorneyContact;
    }

    public void setComplaintAttorneyContact(String complaintAttorneyContact) {
        ComplaintAttorneyContact = complaintAttorneyContact;
    }

    public String getComplaintCreated() {
        return ComplaintCreated;
    }

    public void setComplaintCreated(String complaintCreated) {
        ComplaintCreated = complaintCreated;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    public String getFilepathImage() {
        return filepathImage;
    }

    public void setFilepathImage(String filepathImage) {
        this.filepathImage = filepathImage;
    }

    public String getFilepathAudio1() {
        return filepathAudio1;
    }

    public void setFilepathAudio1(String filepathAudio1) {
        this.filepathAudio1 = filepathAudio1;
    }

    public String getFilepathAudio2() {
        return filepathAudio2;
    }

    public void setFilepathAudio2(String filepathAudio2) {
        this.filepathAudio2 = filepathAudio2;
    }

    public byte[] getComplaintAudio1byte() {
        return ComplaintAudio1byte;
    }

    public void setComplaintAudio1byte(byte[] complaintAudio1byte) {
        ComplaintAudio1byte = complaintAudio1byte;
    }
}
