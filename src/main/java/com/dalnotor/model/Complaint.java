/*
 * Holds one stored complaint as Gson reads it from JSON, with each field bound to an
 * underscore-style key such as Complaint_ID. The identifiers and the attorney-contact flag are
 * ints, so Gson needs numeric JSON values for them. Coordinates and the audio and photo references
 * stay as strings. The JSONObject constructor reads nothing, and the separate object field is
 * filled only through setObject.
 */
package com.dalnotor.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Complaint {

    /**
     * Because this is an int, Gson fails with a syntax error when Complaint_ID is not numeric. A
     * missing key leaves it at 0.
     */
    @SerializedName("Complaint_ID")
    private int complaintID;

    @SerializedName("Complaint_Name")
    private String complaintName;

    @SerializedName("Complaint_Audio1")
    private String complaintAudio1;

    @SerializedName("Complaint_Audio2")
    private String complaintAudio2;

    /**
     * Latitude and longitude are kept as text and are not parsed into numbers.
     */
    @SerializedName("Complaint_Lat")
    private String complaintLat;

    @SerializedName("Complaint_Lon")
    private String complaintLon;

    @SerializedName("Complaint_Problems")
    private String complaintProblems;

    @SerializedName("Complaint_Reasons")
    private String complaintReasons;

    @SerializedName("Complaint_Photograph")
    private String complaintPhotograph;

    /**
     * Stored as an int here, whereas CreateComplaint keeps the same flag as the string "0" or "1".
     */
    @SerializedName("Complaint_AttorneyContact")
    private int complaintAttorneyContact;

    @SerializedName("Complaint_Created")
    private String complaintCreated;

    @SerializedName("User_ID")
    private int userID;

    /**
     * Status text as the server sends it; no fixed set of values is enforced here.
     */
    @SerializedName("Complaint_Status")
    private String complaintStatus;

    public int getComplaintID() {
        return complaintID;
    }

    public void setComplaintID(int complaintID) {
        this.complaintID = complaintID;
    }

    public String getComplaintName() {
        return complaintName;
    }

    public void setComplaintName(String complaintName) {
        this.complaintName = complaintName;
    }

    public String getComplaintLat() {
        return complaintLat;
    }

    public void setComplaintLat(String complaintLat) {
        this.complaintLat = complaintLat;
    }

    public String getComplaintLon() {
        return complaintLon;
    }

    public void setComplaintLon(String complaintLon) {
        this.complaintLon = complaintLon;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getComplaintAudio1() {
        return complaintAudio1;
    }

    public void setComplaintAudio1(String complaintAudio1) {
        this.complaintAudio1 = complaintAudio1;
    }

    public String getComplaintAudio2() {
        return complaintAudio2;
    }

    public void setComplaintAudio2(String complaintAudio2) {
        this.complaintAudio2 = complaintAudio2;
    }

    public String getComplaintProblems() {
        return complaintProblems;
    }

    public void setComplaintProblems(String complaintProblems) {
        this.complaintProblems = complaintProblems;
    }

    public String getComplaintReasons() {
        return complaintReasons;
    }

    public void setComplaintReasons(String complaintReasons) {
        this.complaintReasons = complaintReasons;
    }

    public String getComplaintPhotograph() {
        return complaintPhotograph;
    }

    public void setComplaintPhotograph(String complaintPhotograph) {
        this.complaintPhotograph = complaintPhotograph;
    }

    public int getComplaintAttorneyContact() {
        return complaintAttorneyContact;
    }

    /**
     * Unlike the other setters, this one returns the value it stored, so a call can be used as an
     * expression.
     */
    public int setComplaintAttorneyContact(int complaintAttorneyContact) {
        this.complaintAttorneyContact = complaintAttorneyContact;
        return complaintAttorneyContact;
    }

    public String getComplaintCreated() {
        return complaintCreated;
    }

    public void setComplaintCreated(String complaintCreated) {
        this.complaintCreated = complaintCreated;
    }

    /**
     * Every field keeps its default (0 or null) after this constructor because the argument is
     * ignored. The setters or Gson field binding must fill the object.
     */
    public Complaint(JSONObject jobject) {
    }

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    /**
     * Has no annotation and is not set by the constructor. It holds whatever JSONObject was last
     * passed to setObject, or null.
     */
    private JSONObject object;

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public void setComplaintStatus(String complaintStatus) {
        this.complaintStatus = complaintStatus;
    }
}
