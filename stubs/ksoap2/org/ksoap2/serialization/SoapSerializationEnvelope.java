// Stands in for the org.ksoap2 SOAP client library's SoapSerializationEnvelope: sends one SoapObject and
// gives the answer's ...Result element as a SoapPrimitive.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** True when the service wants the properties in the request's namespace (the portal's does). */
    public boolean dotNet;

    private SoapObject request;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    @Override
    protected void writeBody(StringBuilder xml) {
        if (request != null) {
            request.write(xml, dotNet);
        }
    }

    /**
     * The text of the answer's first element whose local name ends with "Result", or null when
     * there is no answer yet or no such element.
     */
    public Object getResponse() {
        if (bodyIn == null) {
            return null;
        }
        NodeList all = bodyIn.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            String local = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
            if (local.endsWith("Result")) {
                return new SoapPrimitive(e.getTextContent());
            }
        }
        return null;
    }
}
