/*
 * Stand-in for Google Play services' Status: the message the place picker gives with an error.
 */
package com.google.android.gms.common.api;

public class Status {

    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
