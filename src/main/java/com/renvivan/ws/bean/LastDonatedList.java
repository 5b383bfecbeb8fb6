/*
 * An immutable record: all seven strings are set once by the constructor and only read afterwards
 * through getters. None of them is checked for null.
 */
package com.renvivan.ws.bean;

/**
 * One donation record as listed: the date as shown, the other fields as the service sent them.
 */
public class LastDonatedList {

	private String donatedDate;

	private String patientName;

	private String place;

	private String hositalName;

	private String status;

	private String donationId;

	/**
	 * Kept as the service's code, for example "1", not as a display label.
	 */
	private String typeofDonation;

	/**
	 * All seven parameters are strings, so passing them in the wrong order still compiles. The
	 * order is date, patient, place, hospital, status, donation id, type.
	 */
	public LastDonatedList(String donatedDate, String patientName, String place,
			String hositalName, String status, String donationId, String typeofDonation) {
		this.donatedDate = donatedDate;
		this.patientName = patientName;
		this.place = place;
		this.hositalName = hositalName;
		this.status = status;
		this.donationId = donationId;
		this.typeofDonation = typeofDonation;
	}

	public String getDonatedDate() {
		return donatedDate;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPlace() {
		return place;
	}

	public String getHositalName() {
		return hositalName;
	}

	public String getStatus() {
		return status;
	}

	public String getDonationId() {
		return donationId;
	}

	public String getTypeofDonation() {
		return typeofDonation;
	}

}
