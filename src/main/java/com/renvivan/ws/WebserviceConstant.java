package com.renvivan.ws;

/**
 * The donor web service's namespace and address. BASE_URL is read from the system property
 * donor.service.url, so one setting points every call at another service.
 */
public class WebserviceConstant {

	public static String NAMESPACE = "http://donor-service.example/";

	public static String BASE_URL = System.getProperty("donor.service.url",
			"http://www.donor-service.example/DonorService_Country_for_android.asmx?wsdl");

	public static String GET_COUNTRY_METHOD = "GetCountries";

	public static String COUNTRY_URL = "http://donor-service.example/GetCountries";

}
