// Stands in for the org.ksoap2 SOAP client library's SoapPrimitive: one simple value of a SOAP answer.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    /** The value's text. */
    @Override
    public String toString() {
        return value;
    }
}
