// Small working replacement of ksoap2-android's HeaderProperty (ksoap2-android is served by no registry here).
package org.ksoap2;

public class HeaderProperty {
    private final String key, value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
