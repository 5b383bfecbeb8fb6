/*
 * Thin facade over one static WebService shared by every instance: each method forwards its
 * arguments to the matching SOAP call, sometimes logging them first, and returns that call's
 * result unchanged. Only getCountry adds its own exception guard, yielding null when the call
 * throws; the other methods let anything thrown propagate to the caller.
 */
package com.renvivan.ws;

import com.renvivan.utilities.CommonUtility;
import com.renvivan.ws.bean.Blood;
import com.renvivan.ws.bean.City;
import com.renvivan.ws.bean.Country;
import com.renvivan.ws.bean.District;
import com.renvivan.ws.bean.State;

import java.util.List;

public class CommonWebservice {

	/**
	 * Created once per class load and used by every method below, so its list and status fields
	 * are shared across all CommonWebservice objects.
	 */
	static WebService webservice = new WebService();

	String TAG = "CommonWebservice",validation,status;

	/**
	 * Set and read only through the accessors; the forwarding methods do not use it.
	 */
	WebService webService;

	public WebService getWebService() {
		return webService;
	}

	public void setWebService(WebService webService) {
		this.webService = webService;
	}

	public List<Country> getCountry() {

		List<Country> lstCountry = null;

		try {
			// WebService.getCountry already returns null on its own failures, so a null here means
			// either path failed.
			lstCountry = webservice.getCountry();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return lstCountry;
	}

	public List<State> getState(String countryId) {

		return webservice.getStateList(countryId);
	}

	public List<District> getDistrict(String stateId) {
		System.out.println("State ID is in Common Service : " + stateId);

		return webservice.getDistrictList(stateId);

	}

	public List<City> getCityList(String districtId) {

		System.out.println("districtId ID is in Common Service : "
				+ districtId);

		return webservice.getCityList(districtId);
	}

	public List<Blood> getBloodDonorList(String bloodGroup,
			String selectedCountryId, String selectedStateId,
			String selectedDistId, String selectedCityId) {
		// The five values are joined with no separator, so group A+ with ids 1, 2, 3 and 4 logs as
		// A+1234.
		CommonUtility.logMsg(TAG, "Values in Common Ws : " + bloodGroup
				+ selectedCountryId + selectedStateId + selectedDistId
				+ selectedCityId);

		return webservice.getBloodGroupList(bloodGroup, selectedCountryId,
				selectedStateId, selectedDistId, selectedCityId);

	}

	public String donorRegistrationFromWs(String selectedBloogGroup,
			String selectedCountryId, String selectedStateId,
			String selectedDistId, String selectedCityId, String dob,
			String mobileNo, String phoneNo, String name,
			String userName, String password, String gender, String email,
			String streetName, String availAndunAvail) {
		System.out.println("Common ws ::::");
		return webservice.donorRegistration(selectedBloogGroup,
				selectedCountryId, selectedStateId, selectedDistId,
				selectedCityId, dob, mobileNo, phoneNo, name, userName,
				password, gender, email, streetName, availAndunAvail);

	}

	public String donorEditProfileFromWs(String selectedBloogGroup,
			String selectedCountryId, String selectedStateId,
			String selectedDistId, String selectedCityId, String dob,
			String mobileNo, String phoneNo, String name, String userName,
			String streetName, String gender, String email,
			String availAndunAvail, String pwd) {
		System.out.println("Common ws ::::");
		// Returns the status-plus-message string built by WebService.donorEditProfile.
		return webservice.donorEditProfile(selectedBloogGroup,
				selectedCountryId, selectedStateId, selectedDistId,
				selectedCityId, dob, mobileNo, phoneNo, name, userName,
				streetName, gender, email, availAndunAvail);

	}

	public String chkUsernameFromWs(String userName) {
		System.out.println("userName in common ws : " + userName);

		return webservice.chkUsername(userName);
	}

}
