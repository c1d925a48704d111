/*
 * Gson maps the Response key of a JSON reply onto one string field, with a getter and setter.
 */
package com.dalnotor.model;

import com.google.gson.annotations.SerializedName;

public class ForgotPw {

    @SerializedName("Response")
    private String Response;

    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }
}
