// Stands in for the org.ksoap2 SOAP client library's SoapObject: a SOAP request (its namespace and name)
// with named properties, written as one child element each.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;
import org.ksoap2.SoapEnvelope;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a property; its value is sent as text (String.valueOf), null as an empty element. */
    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /**
     * Writes this request element in its namespace. With {@code qualified} the properties are in
     * that namespace too (as the portal's service expects); otherwise they are in no namespace.
     */
    void write(StringBuilder xml, boolean qualified) {
        String ns = SoapEnvelope.escape(namespace == null ? "" : namespace);
        String tag = qualified ? name : "n0:" + name;
        xml.append('<').append(tag).append(qualified ? " xmlns=\"" : " xmlns:n0=\"").append(ns).append("\">");
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            xml.append('<').append(names.get(i)).append('>');
            xml.append(value == null ? "" : SoapEnvelope.escape(String.valueOf(value)));
            xml.append("</").append(names.get(i)).append('>');
        }
        xml.append("</").append(tag).append('>');
    }
}
