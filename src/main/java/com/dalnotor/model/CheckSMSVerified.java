/*
 * Gson maps the SMSVerified key of a JSON reply onto one string field, with a getter and setter.
 */
package com.dalnotor.model;

import com.google.gson.annotations.SerializedName;

public class CheckSMSVerified {

	@SerializedName("SMSVerified")
	private String SMSVerified;

	public String getSMSVerified ()
	{
		return SMSVerified;
	}

	public void setSMSVerified (String SMSVerified)
	{
		this.SMSVerified = SMSVerified;
	}

}
