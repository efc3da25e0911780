// Small working replacement of ksoap2-android's SoapSerializationEnvelope (ksoap2-android is served by no registry here).
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the parameters are qualified with the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first child of the response element (methodResult), or null when there is none or it is nil. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        return bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0 ? ((SoapObject) bodyIn).getProperty(0) : null;
    }

    /** The SOAP 1.1 request: bodyOut as one element, one child per property, values as text, null as nil. */
    public byte[] createRequestData() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\"><v:Body>")
                .append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.names.get(i);
            Object value = request.values.get(i);
            sb.append('<').append(name).append(dotNet ? "" : " xmlns=\"\"");
            if (value == null) sb.append(" i:nil=\"true\" />");
            else sb.append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
        }
        sb.append("</").append(request.getName()).append("></v:Body></v:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a response envelope: bodyIn becomes the Body's first element, or a SoapFault. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) read(p);
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        if (p.nextTag() != XmlPullParser.START_TAG) {
            bodyIn = null;
        } else if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
            SoapObject fault = (SoapObject) read(p);
            bodyIn = new SoapFault(text(fault, "faultcode"), text(fault, "faultstring"));
        } else {
            bodyIn = read(p);
        }
    }

    /** The element at the parser: null if nil, a SoapObject if it has child elements or nothing at all, else a SoapPrimitive. */
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        String namespace = p.getNamespace(), name = p.getName();
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (object == null) object = new SoapObject(namespace, "anyType");
                object.addProperty(p.getName(), read(p));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        if (nil) return null;
        if (object != null) return object;
        return text.length() > 0 ? new SoapPrimitive(namespace, name, text.toString()) : new SoapObject(namespace, "anyType");
    }

    private static String text(SoapObject object, String name) {
        int i = object.names.indexOf(name);
        return i < 0 || object.values.get(i) == null ? null : object.values.get(i).toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
