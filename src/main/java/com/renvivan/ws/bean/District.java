/*
 * Holds a district's id and name plus the id of its state. stateId can be set but has no getter in
 * this class.
 */
package com.renvivan.ws.bean;

public class District {

	private String districtId;

	private String districtName;

	private String stateId;

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

}
