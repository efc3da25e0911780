// Small working replacement of ksoap2-android's SoapObject (ksoap2-android is served by no registry here).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A compound value: ordered named properties. A property value is a String (request), a
 * SoapPrimitive or SoapObject (response) or null (nil). Parsed elements carry no type, so they are
 * named "anyType"; an empty element is an anyType with no properties and prints as "anyType{}".
 */
public class SoapObject {
    private final String namespace, name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** Null for a nil element; a RuntimeException when there is no such property. */
    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) throw new RuntimeException("illegal property: " + name);
        return values.get(i);
    }

    /** The property's text; null for a nil element; a RuntimeException when there is no such property. */
    public String getPropertyAsString(String name) {
        Object value = getProperty(name);
        return value == null ? null : value.toString();
    }

    public int getPropertyCount() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        return sb.append('}').toString();
    }
}
