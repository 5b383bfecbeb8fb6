/*
 * A mutable holder for one donor's user id, full name, mobile number and availability text, filled
 * by setters.
 */
package com.renvivan.ws.bean;

public class Blood {

	private String userID;

	private String fullName;

	private String mobileNumber;

	private String availableunavailable;

	// The search answer carries no donation date, so nothing sets it.
	private String lastDonatedDate;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getAvailableunavailable() {
		return availableunavailable;
	}

	public void setAvailableunavailable(String availableunavailable) {
		this.availableunavailable = availableunavailable;
	}

	/**
	 * Always null, because no code in this class assigns the private field.
	 */
	public String getLastDonatedDate() {
		return lastDonatedDate;
	}

}
