/*
 * Client for a SOAP service that supplies location lookups (countries, states, districts, cities),
 * searches donors by blood group and place, checks usernames, and registers or updates donors.
 * Each method builds a SoapObject request, wraps it in a SOAP 1.1 envelope, calls the service
 * synchronously through HttpTransportSE and walks the reply body. The list methods read rows from
 * a NewDataSet child of the first result property into a fresh instance field list, set to null on
 * any failure; the string methods store their result in the shared validation, status and
 * feedBackMessage fields before returning it.
 */
package com.renvivan.ws;

import android.os.StrictMode;
import android.util.Log;

import com.renvivan.utilities.CommonUtility;
import com.renvivan.ws.bean.Blood;
import com.renvivan.ws.bean.City;
import com.renvivan.ws.bean.Country;
import com.renvivan.ws.bean.District;
import com.renvivan.ws.bean.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebService {

	/**
	 * Public and static, so assigning it elsewhere changes the endpoint for every later call
	 * except getCountry, which reads WebserviceConstant directly.
	 */
	public static String BASE_URL = WebserviceConstant.BASE_URL;

	/**
	 * Namespace of every request element except in getCountry; the URL constants below are the
	 * SOAPAction values, each this namespace followed by the method name.
	 */
	private static String NAMESPACE = "http://donor-service.example/";

	private static String GET_COUNTRY_METHOD = "GetCountries";

	private static String GET_STATE_METHOD = "GetStates";

	private static String GET_DISTRICT_METHOD = "GetDisricts";

	private static String GET_CITY_METHOD = "GetCities";

	private static String GET_SEARCH_BLOOD_METHOD = "SearchBlood";

	private static String REGISTER_DONOR_METHOD = "RegisterDonor";

	private static String DONOR_EDIT_PROFILE_METHOD = "UpdateDonorRegistration";

	private static String CHECK_USER_NAME = "chkUsername";

	private static String COUNTRY_URL = "http://donor-service.example/GetCountries";

	private static String STATE_URL = "http://donor-service.example/GetStates";

	private static String DISTRICT_URL = "http://donor-service.example/GetDisricts";

	private static String CITY_URL = "http://donor-service.example/GetCities";

	private static String BLOOD_DONOR_URL = "http://donor-service.example/SearchBlood";

	private static String REGISTER_URL = "http://donor-service.example/RegisterDonor";

	private static String EDIT_PROFILE_URL = "http://donor-service.example/UpdateDonorRegistration";

	private static String CHECK_USER_NAME_URL = "http://donor-service.example/chkUsername";

	/**
	 * Each successful parse assigns a new list before filling it, so a list returned earlier is
	 * never modified by later calls.
	 */
	List<Country> countryList = new ArrayList<Country>();

	List<State> stateList = new ArrayList<State>();

	List<District> districtList = new ArrayList<District>();

	List<City> cityList = new ArrayList<City>();

	List<Blood> bloodList = new ArrayList<Blood>();

	/**
	 * validation starts null while status and feedBackMessage start empty; status is shared by
	 * both donor methods, so one call's value can appear in the next call's log lines and in its
	 * return when the reply is a fault.
	 */
	String validation, status = "", feedBackMessage = "";

	String TAG = "WebService";

	/**
	 * On success returns one Country per child of NewDataSet, in reply order.
	 */
	public List<Country> getCountry() {

		SoapObject request = new SoapObject(WebserviceConstant.NAMESPACE,
				WebserviceConstant.GET_COUNTRY_METHOD);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet switches serialization to the form .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(WebserviceConstant.BASE_URL);
		// debug keeps the raw request and response XML on the transport for inspection.
		httpTransport.debug = true;
		try {

			// allow the network call on the calling thread
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			// Blocks until the reply arrives and parses it into envelope.bodyIn.
			httpTransport.call(WebserviceConstant.COUNTRY_URL, envelope);

			// Expected shape: body, then a result property at index 0, then a NewDataSet child
			// whose children are the rows; any other shape makes a cast or lookup throw, and the
			// catch blocks return null.
			SoapObject object = (SoapObject) envelope.bodyIn;
			
			SoapObject response0 = (SoapObject) object.getProperty(0);
			
			SoapObject response1 = (SoapObject) response0.getProperty("NewDataSet");

			countryList = new ArrayList<Country>();

			for (int i = 0; i < response1.getPropertyCount(); i++) {

				// Each row must itself be a SoapObject with countryId and countryName children.
				SoapObject object1 = (SoapObject) response1.getProperty(i);

				Country country = new Country();

				country.setCountryId(object1.getPropertyAsString("countryId"));

				country.setCountryName(object1
						.getPropertyAsString("countryName"));

				countryList.add(country);

			}

			
		    
		} catch (SoapFault e) {

			// Every catch prints the trace and nulls the list, so network, SOAP fault, XML and
			// parsing failures all look alike to callers, and a partly filled list is never
			// returned.
			e.printStackTrace();
			countryList = null;
		} catch (IOException e) {

			e.printStackTrace();
			countryList = null;
		} catch (XmlPullParserException e) {

			e.printStackTrace();
			countryList = null;
		} catch (Exception e) {

			e.printStackTrace();
			countryList = null;
		}
		
		// The size is appended with no separator, e.g. get Country list12 for twelve rows, and
		// null is logged as 0.
		CommonUtility.logMsg(TAG, "get Country list"
				+ (countryList == null ? 0 : countryList.size()));

		return countryList;
	}

	/**
	 * Same flow as getCountry but with this class's constants, sending the country id as
	 * countryNameId and reading stateId and state from each row.
	 */
	public List<State> getStateList(String countryId) {

		SoapObject request = new SoapObject(NAMESPACE, GET_STATE_METHOD);
		request.addProperty("countryNameId", countryId);
		// Appending an empty string lets a null id be logged as the text null.
		Log.d("cId", countryId + "");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(BASE_URL);
		httpTransport.debug = true;

		try {

			// Lifts the thread policy so the blocking call below may run on whatever thread
			// invokes this, the main thread included; the relaxed policy stays on that thread
			// afterwards.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			httpTransport.call(STATE_URL, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;
			SoapObject response0 = (SoapObject) object.getProperty(0);
			SoapObject response1 = (SoapObject) response0
					.getProperty("NewDataSet");

			stateList = new ArrayList<State>();

			for (int i = 0; i < response1.getPropertyCount(); i++) {

				SoapObject object1 = (SoapObject) response1.getProperty(i);

				State state = new State();

				state.setStateId(object1.getPropertyAsString("stateId"));

				state.setStateName(object1.getPropertyAsString("state"));

				stateList.add(state);

			}

		} catch (SoapFault e) {

			e.printStackTrace();
			stateList = null;
		} catch (IOException e) {

			e.printStackTrace();
			stateList = null;
		} catch (XmlPullParserException e) {

			e.printStackTrace();
			stateList = null;
		} catch (Exception e) {

			e.printStackTrace();
			stateList = null;
		}

		return stateList;
	}

	/**
	 * Sends the state id as stateNameId and builds one District per row from districtId and
	 * districtName.
	 */
	public List<District> getDistrictList(String stateId) {

		SoapObject request = new SoapObject(NAMESPACE, GET_DISTRICT_METHOD);
		request.addProperty("stateNameId", stateId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(BASE_URL);
		httpTransport.debug = true;

		try {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			httpTransport.call(DISTRICT_URL, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;
			SoapObject response0 = (SoapObject) object.getProperty(0);
			SoapObject response1 = (SoapObject) response0
					.getProperty("NewDataSet");
			districtList = new ArrayList<District>();

			for (int i = 0; i < response1.getPropertyCount(); i++) {

				SoapObject object1 = (SoapObject) response1.getProperty(i);

				District district = new District();

				district.setDistrictId(object1
						.getPropertyAsString("districtId"));

				district.setDistrictName(object1
						.getPropertyAsString("districtName"));

				// Reads districtName a second time only to print it.
				System.out.println("District Name is : "
						+ object1.getPropertyAsString("districtName"));

				districtList.add(district);

			}

		} catch (SoapFault e) {

			e.printStackTrace();
			districtList = null;
		} catch (IOException e) {

			e.printStackTrace();
			districtList = null;
		} catch (XmlPullParserException e) {

			e.printStackTrace();
			districtList = null;
		} catch (Exception e) {

			e.printStackTrace();
			districtList = null;
		}

		return districtList;
	}

	/**
	 * Sends the district id under the lower-case key districtid and reads cityId and cityName from
	 * each row.
	 */
	public List<City> getCityList(String districtId) {

		SoapObject request = new SoapObject(NAMESPACE, GET_CITY_METHOD);
		request.addProperty("districtid", districtId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(BASE_URL);
		httpTransport.debug = true;

		try {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			httpTransport.call(CITY_URL, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;
			SoapObject response0 = (SoapObject) object.getProperty(0);
			SoapObject response1 = (SoapObject) response0
					.getProperty("NewDataSet");
			cityList = new ArrayList<City>();

			for (int i = 0; i < response1.getPropertyCount(); i++) {

				SoapObject object1 = (SoapObject) response1.getProperty(i);

				City city = new City();

				city.setCityId(object1.getPropertyAsString("cityId"));

				city.setCityName(object1.getPropertyAsString("cityName"));

				System.out.println("City Name is : "
						+ object1.getPropertyAsString("cityName"));

				cityList.add(city);

			}

		} catch (SoapFault e) {

			e.printStackTrace();
			cityList = null;
		} catch (IOException e) {

			e.printStackTrace();
			cityList = null;
		} catch (XmlPullParserException e) {

			e.printStackTrace();
			cityList = null;
		} catch (Exception e) {

			e.printStackTrace();
			cityList = null;
		}

		return cityList;
	}

	/**
	 * Searches donors by blood group and place ids; the request keys are BloogGroup, Country,
	 * State, district and city, exactly as spelled here, plus a page size.
	 */
	public List<Blood> getBloodGroupList(String bloodGroup,
			String selectedCountryId, String selectedStateId,
			String selectedDistId, String selectedCityId) {

		SoapObject request = new SoapObject(NAMESPACE, GET_SEARCH_BLOOD_METHOD);
		request.addProperty("BloogGroup", bloodGroup);
		request.addProperty("Country", selectedCountryId);
		request.addProperty("State", selectedStateId);
		request.addProperty("district", selectedDistId);
		request.addProperty("city", selectedCityId);
		// Sent as an integer; only this one call is made, so no later page is ever requested.
		request.addProperty("pagesize", 20);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(BASE_URL);
		httpTransport.debug = true;

		try {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			httpTransport.call(BLOOD_DONOR_URL, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;
			// Here response1 is the result and response2 the NewDataSet, but the shape walked is
			// the same as in getCountry.
			SoapObject response1 = (SoapObject) object.getProperty(0);
			SoapObject response2 = (SoapObject) response1
					.getProperty("NewDataSet");

			CommonUtility.logMsg(TAG, "response1.getProperty count"
					+ object.getPropertyCount());

			bloodList = new ArrayList<Blood>();

			for (int i = 0; i < response2.getPropertyCount(); i++) {

				SoapObject object2 = (SoapObject) response2.getProperty(i);

				// skip donors whose mobile number is empty
				if (!object2.getPropertyAsString("mobileNumber").equals(
						"anyType{}")) {

					// Only rows passing the check become Blood objects, so 5 rows with 2 empty
					// numbers give a list of 3.
					Blood blood = new Blood();

					blood.setUserID(object2.getPropertyAsString("userID"));

					blood.setFullName(object2.getPropertyAsString("fullname"));

					blood.setMobileNumber(object2
							.getPropertyAsString("mobileNumber"));

					blood.setAvailableunavailable(object2
							.getPropertyAsString("availableunavailable"));

					bloodList.add(blood);
				}

			}

		} catch (SoapFault e) {

			e.printStackTrace();
			bloodList = null;
		} catch (IOException e) {

			e.printStackTrace();
			bloodList = null;
		} catch (XmlPullParserException e) {

			e.printStackTrace();
			bloodList = null;
		} catch (Exception e) {

			e.printStackTrace();
			bloodList = null;
		}

		return bloodList;
	}

	/**
	 * Returns the text of the VALIDATION child of the first result property, or an empty string on
	 * any failure.
	 */
	public String chkUsername(String userName) {
		System.out.println("User name in ws::: " + userName);

		SoapObject request = new SoapObject(NAMESPACE, CHECK_USER_NAME);
		request.addProperty("username", userName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// This transport alone gets a 15000 ms timeout, and no StrictMode change is made here, so
		// the call runs under the calling thread's existing policy.
		HttpTransportSE httpTransport = new HttpTransportSE(BASE_URL, 15000);
		httpTransport.debug = true;
		try {

			httpTransport.call(CHECK_USER_NAME_URL, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;
			SoapObject object1 = (SoapObject) object.getProperty(0);

			
			// Every path assigns the shared field, so it holds the latest check's outcome.
			validation = object1.getPropertyAsString("VALIDATION");

			Log.d("register", validation);

		} catch (SoapFault e) {
			e.printStackTrace();
			validation = "";
			// Each catch logs under its own tag, error1 to error4, showing which kind of failure
			// occurred.
			Log.d("error1", e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			validation = "";
			Log.d("error2", e.toString());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			validation = "";
			Log.d("error3", e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			validation = "";
			Log.d("error4", e.toString());
		}

		return validation;
	}

	/**
	 * Sends the fifteen registration fields under short keys such as mobno, landno, userid, pwd,
	 * permadr and avail_noavail, and returns the STATUS text of the reply.
	 */
	public String donorRegistration(String selectedBloogGroup,
			String selectedCountryId, String selectedStateId,
			String selectedDistId, String selectedCityId, String dob,
			String mobileNo, String phoneNo, String name, String userName,
			String password, String gender, String email, String streetName,
			String availAndunAvail) {
		System.out.println("ws donorRegistration ::::");

		SoapObject request = new SoapObject(NAMESPACE, REGISTER_DONOR_METHOD);
		request.addProperty("BloodGroup", selectedBloogGroup);
		request.addProperty("Country", selectedCountryId);
		request.addProperty("State", selectedStateId);
		request.addProperty("district", selectedDistId);
		request.addProperty("city", selectedCityId);
		request.addProperty("dob", dob);
		request.addProperty("mobno", mobileNo);
		request.addProperty("landno", phoneNo);
		request.addProperty("name", name);
		request.addProperty("userid", userName);
		request.addProperty("pwd", password);
		request.addProperty("gender", gender);
		request.addProperty("emailid", email);
		request.addProperty("permadr", streetName);
		request.addProperty("avail_noavail", availAndunAvail);
		

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		
		// These lines run before the call, so the status shown is the value left by the previous
		// registration or profile update.
		CommonUtility.logMsg(TAG,
				"Selected bloodGroup ID is : " + selectedBloogGroup);
		CommonUtility.logMsg(TAG,
				"Selected Country ID is : " + selectedCountryId);
		CommonUtility.logMsg(TAG, "Selected state ID is : " + selectedStateId);
		CommonUtility.logMsg(TAG, "Selected district ID is : " + selectedDistId);
		CommonUtility.logMsg(TAG, "Selected city ID is : " + selectedCityId);
		CommonUtility.logMsg(TAG, "Selected gender ID is : " + gender);
		CommonUtility.logMsg(TAG, "Selected status ID is : " + status);
		CommonUtility.logMsg(TAG, "Selected userId ID is : " + userName);
		CommonUtility.logMsg(TAG, "fullName is : " + name);
		CommonUtility.logMsg(TAG, "mobileNo is : " + mobileNo);
		CommonUtility.logMsg(TAG, "Email is is : " + email);
		CommonUtility.logMsg(TAG, "dob is : " + dob);
		CommonUtility.logMsg(TAG, "streetName is : " + streetName);
		CommonUtility.logMsg(TAG, "landLineNo is : " + phoneNo);
		

		// The request is attached after logging but must be in place before call, which serializes
		// the envelope's output object.
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(BASE_URL);
		httpTransport.debug = true;

		try {

			httpTransport.call(REGISTER_URL, envelope);

			// When the body is a SoapFault object rather than a thrown exception, only its
			// faultstring is read and status is left untouched, so the prior status is returned,
			// empty on the first call.
			if (envelope.bodyIn instanceof SoapFault) {
				String str = ((SoapFault) envelope.bodyIn).faultstring;
			}

			else {

				SoapObject object = (SoapObject) envelope.bodyIn;
				SoapObject object1 = (SoapObject) object.getProperty(0);
				
				// STATUS sits directly on the first result property; this reply has no NewDataSet
				// level.
				status = object1.getPropertyAsString("STATUS");

				Log.d("register", status);

			}

		} catch (SoapFault e) {
			// Thrown failures reset status to empty, which callers can read as a failed
			// registration.
			e.printStackTrace();
			status = "";
		} catch (IOException e) {
			e.printStackTrace();
			status = "";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			status = "";
		} catch (Exception e) {
			e.printStackTrace();
			status = "";
		}
		return status;
	}

	/**
	 * Sends the profile fields under longer keys such as presentCountry, DOB, fullName,
	 * permanentAddress and strAvailUnAvail, and returns the success flag joined to the message
	 * text.
	 */
	public String donorEditProfile(String selectedBloogGroup,
			String selectedCountryId, String selectedStateId,
			String selectedDistId, String selectedCityId, String dob,
			String mobileNo, String phoneNo, String name, String userName,
			String streetName, String gender, String email, String availAndunAvail) {
		System.out.println("ws donorRegistration ::::");

		SoapObject request = new SoapObject(NAMESPACE,
				DONOR_EDIT_PROFILE_METHOD);
		request.addProperty("bloodGroup", selectedBloogGroup);
		request.addProperty("presentCountry", selectedCountryId);
		request.addProperty("presentState", selectedStateId);
		request.addProperty("presentDistrict", selectedDistId);
		request.addProperty("presentCity", selectedCityId);
		request.addProperty("DOB", dob);
		request.addProperty("mobileNumber", mobileNo);
		request.addProperty("landlineNumber", phoneNo);
		request.addProperty("fullName", name);
		request.addProperty("userID", userName);
		request.addProperty("gender", gender);
		request.addProperty("emailId", email);
		request.addProperty("permanentAddress", streetName);
		request.addProperty("strAvailUnAvail", availAndunAvail);
		
		

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
	
		CommonUtility.logMsg(TAG,
				"Selected bloodGroup ID is : " + selectedBloogGroup);
		CommonUtility.logMsg(TAG,
				"Selected Country ID is : " + selectedCountryId);
		CommonUtility.logMsg(TAG, "Selected state ID is : " + selectedStateId);
		CommonUtility.logMsg(TAG, "Selected district ID is : " + selectedDistId);
		CommonUtility.logMsg(TAG, "Selected city ID is : " + selectedCityId);
		CommonUtility.logMsg(TAG, "Selected gender ID is : " + gender);
		CommonUtility.logMsg(TAG, "Selected status ID is : " + status);
		CommonUtility.logMsg(TAG, "Selected userId ID is : " + userName);
		CommonUtility.logMsg(TAG, "fullName is : " + name);
		CommonUtility.logMsg(TAG, "mobileNo is : " + mobileNo);
		CommonUtility.logMsg(TAG, "Email is is : " + email);
		CommonUtility.logMsg(TAG, "dob is : " + dob);
		CommonUtility.logMsg(TAG, "streetName is : " + streetName);
		CommonUtility.logMsg(TAG, "landLineNo is : " + phoneNo);
		

		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(BASE_URL);
		httpTransport.debug = true;

		try {

			httpTransport.call(EDIT_PROFILE_URL, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;

			SoapObject object1 = (SoapObject) object.getProperty(0);
			// Unlike registration, the answer sits one level deeper, in a response_data child
			// holding success and message.
			SoapObject object2 = (SoapObject) object1
					.getProperty("response_data");

			
			status = object2.getPropertyAsString("success");
			// feedBackMessage is replaced only on success; a failing call leaves the previous
			// message in place.
			feedBackMessage = object2.getPropertyAsString("message");

			Log.d("register", status);

		} catch (SoapFault e) {
			e.printStackTrace();
			status = "";
		} catch (IOException e) {
			e.printStackTrace();
			status = "";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			status = "";
		} catch (Exception e) {
			e.printStackTrace();
			status = "";
		}
		// No separator is added: success true with message Updated gives trueUpdated, and after a
		// thrown failure the result is just the last stored message, empty if none was ever
		// received.
		return status + feedBackMessage;
	}

}
