/*
 * Gson maps the acceptedTerms key of a JSON reply onto one string field, exposed through a plain
 * getter and setter.
 */
package com.dalnotor.model;

import com.google.gson.annotations.SerializedName;

public class CheckAccepted {

    @SerializedName("acceptedTerms")
    private String acceptedTerms;

    public String getAcceptedTerms() {
        return acceptedTerms;
    }

    public void setAcceptedTerms(String acceptedTerms) {
        this.acceptedTerms = acceptedTerms;
    }

}
