/*
 * Gson maps the User_ID, User_Terms, User_Verified and User_CellVerified keys onto string fields.
 * Two of the fields are declared after the accessors, which changes nothing, because field order
 * in Java does not affect access.
 */
package com.dalnotor.model;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("User_ID")
    private String User_ID;

    /**
     * getUserId/setUserId and getUser_ID/setUser_ID read and write the same User_ID field, so
     * either pair can be used.
     */
    public String getUserId() {
        return User_ID;
    }

    public void setUserId(String user_id) {
        this.User_ID = user_id;
    }

    /**
     * The terms and verification flags are text, so any check must compare against the exact
     * string the JSON carries, not a boolean.
     */
    @SerializedName("User_Terms")
    private String User_Terms;

    public String getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(String User_ID) {
        this.User_ID = User_ID;
    }

    public String getUser_Terms() {
        return User_Terms;
    }

    public void setUser_Terms(String User_Terms) {
        this.User_Terms = User_Terms;
    }

    public String getUser_Verified() {
        return User_Verified;
    }

    public void setUser_Verified(String User_Verified) {
        this.User_Verified = User_Verified;
    }

    public String getUser_CellVerified() {
        return User_CellVerified;
    }

    public void setUser_CellVerified(String User_CellVerified) {
        this.User_CellVerified = User_CellVerified;
    }

    @SerializedName("User_Verified")
    private String User_Verified;

    @SerializedName("User_CellVerified")
    private String User_CellVerified;
}
