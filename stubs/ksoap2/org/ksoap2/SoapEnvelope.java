// Small working replacement of ksoap2-android's SoapEnvelope (ksoap2-android is served by no registry here).
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    /** The request object (a SoapObject) and the parsed response body element (a SoapObject or a SoapFault). */
    public Object bodyOut, bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
