// Small working replacement of ksoap2-android's HttpTransportSE (ksoap2-android is served by no registry here).
package org.ksoap2.transport;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a SOAP 1.1 envelope over HttpURLConnection and parses the reply into the envelope. */
public class HttpTransportSE {
    private final String url;
    private final int timeout;
    private ServiceConnectionSE connection;
    /** Accepted for callers; it changes nothing here. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    /** timeout in milliseconds, for connecting and for reading. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** contentLength is a buffer size hint; it is not needed here. */
    public HttpTransportSE(String url, int timeout, int contentLength) {
        this(url, timeout);
    }

    /**
     * A SOAP Fault throws a SoapFault, any other HTTP error status an IOException; malformed XML
     * throws XmlPullParserException.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.createRequestData();
        connection = open();
        HttpURLConnection c = connection.connection;
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setUseCaches(false);
        c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setFixedLengthStreamingMode(request.length);
        connection.sent = true;
        try (OutputStream out = c.getOutputStream()) {
            out.write(request);
        }
        int status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        if (in == null) throw new IOException("HTTP " + status);
        try (InputStream body = in) {
            envelope.parse(body);
        } catch (XmlPullParserException e) {
            if (status >= 400) throw new IOException("HTTP " + status, e);
            throw e;
        }
        if (envelope.bodyIn instanceof SoapFault) throw (SoapFault) envelope.bodyIn;
        if (status >= 400) throw new IOException("HTTP " + status);
    }

    /** The connection of the last call (a new, unopened one before any call). */
    public ServiceConnection getServiceConnection() throws IOException {
        if (connection == null) connection = open();
        return connection;
    }

    private ServiceConnectionSE open() throws IOException {
        return new ServiceConnectionSE((HttpURLConnection) new URL(url).openConnection());
    }
}
