/*
 * Gson target for the create reply. Its complaintID, left at 0 when the key is absent, is sent as
 * text with the later photo and audio uploads.
 */
package com.dalnotor.model;

import com.google.gson.annotations.SerializedName;

public class CreateComplaintRes {

    @SerializedName("complaintID")
    private int complaintID;

    public CreateComplaintRes() {

    }

    public int getComplaintID() {
        return complaintID;
    }

    public void setComplaintID(int complaintID) {
        this.complaintID = complaintID;
    }

}
