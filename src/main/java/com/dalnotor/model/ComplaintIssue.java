/*
 * Pairs a name with a selection flag. The flag is a Boolean object, so it stays null until
 * setIsSelect runs.
 */
package com.dalnotor.model;

public class ComplaintIssue {
	private String Name;
	private Boolean isSelect;

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public Boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(Boolean isSelect) {
		this.isSelect = isSelect;
	}
}
