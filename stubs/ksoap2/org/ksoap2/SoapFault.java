// Small working replacement of ksoap2-android's SoapFault (ksoap2-android is served by no registry here).
package org.ksoap2;

import java.io.IOException;

/** A SOAP 1.1 Fault from the service; an IOException, so the callers' IOException handlers take it. */
public class SoapFault extends IOException {
    public final String faultcode, faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
