/*
 * Gson maps the Status and Response keys of a JSON reply onto two string fields. The keys are
 * case-sensitive, so their capitalized spellings must match the JSON exactly.
 */
package com.dalnotor.model;

import com.google.gson.annotations.SerializedName;

public class CheckVerification {

    @SerializedName("Status")
    private String Status;

    @SerializedName("Response")
    private String Response;

    public String getStatus ()
    {
        return Status;
    }

    public void setStatus (String Status)
    {
        this.Status = Status;
    }

    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

}
