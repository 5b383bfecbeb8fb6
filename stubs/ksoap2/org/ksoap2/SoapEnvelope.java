// Stand-in for the ksoap2-android SOAP client, which the registries here do not serve: only the
// members the app calls.
package org.ksoap2;

/**
 * A SOAP envelope: the version it is written in and the answer's body.
 */
public class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	/**
	 * The first element of the answer's Body as a SoapObject, or a SoapFault when the Body held
	 * a Fault.
	 */
	public Object bodyIn;

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
