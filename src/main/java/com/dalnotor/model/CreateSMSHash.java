/*
 * Gson maps the SMSHash key of a JSON reply onto one string field.
 */
package com.dalnotor.model;

import com.google.gson.annotations.SerializedName;

public class CreateSMSHash {

	@SerializedName("SMSHash")
	private String SMSHash;

	public String getSMSHash ()
	{
		return SMSHash;
	}

	public void setSMSHash (String SMSHash)
	{
		this.SMSHash = SMSHash;
	}

}
