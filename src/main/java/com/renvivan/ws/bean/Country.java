/*
 * Holds a country's id and name as plain strings, set and read through accessors with no checks on
 * either.
 */
package com.renvivan.ws.bean;

public class Country {

	private String countryId;

	private String countryName;

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

}
