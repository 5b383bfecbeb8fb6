// Stand-in for the ksoap2-android SOAP client, which the registries here do not serve: only the
// members the app calls.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault answered by the service. It is both the envelope's bodyIn and what the
 * transport's call throws.
 */
public class SoapFault extends IOException {

	public String faultstring;

	public SoapFault(String faultstring) {
		super(faultstring);
		this.faultstring = faultstring;
	}
}
