// Small working replacement of ksoap2-android's SoapPrimitive (ksoap2-android is served by no registry here).
package org.ksoap2.serialization;

/** A text value read from the response; toString gives the text as sent. */
public class SoapPrimitive {
    private final String namespace, name, value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
