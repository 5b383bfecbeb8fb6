// Stand-in for the ksoap2-android SOAP client, which the registries here do not serve: only the
// members the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * The envelope the app fills: the request object to send (bodyOut) and, after the call, the
 * answer (bodyIn).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * .NET style: the request's parameters are written in the request's namespace; otherwise in
	 * no namespace.
	 */
	public boolean dotNet;

	public Object bodyOut;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
