// Stands in for the org.ksoap2 SOAP client library's SoapPrimitive: one simple value of a SOAP answer.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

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

    /** The value's text. */
    @Override
    public String toString() {
        return value;
    }
}
