// Working replacement for ksoap2's org.ksoap2.SoapEnvelope.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The answer's first element inside soap:Body, set by the transport's call. */
	public Object bodyIn;
	/** The request, written inside soap:Body. */
	public Object bodyOut;

	/** Only SOAP 1.1 (VER11) is spoken. */
	public SoapEnvelope(int version) {
	}
}
