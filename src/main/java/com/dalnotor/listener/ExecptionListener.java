/*
 * Declares a single no-argument callback, internetConnection, for implementers to handle.
 */
package com.dalnotor.listener;

public interface ExecptionListener {

    void internetConnection();
}
