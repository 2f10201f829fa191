// Stands in for the org.ksoap2 SOAP client library's HttpTransportSE: posts a SOAP 1.1 envelope to the
// service address with java.net.HttpURLConnection and reads the answer into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.ksoap2.SoapEnvelope;
import org.xml.sax.SAXException;

public class HttpTransportSE {

    /** Connect and read timeout, in milliseconds. */
    private static final int TIMEOUT = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Posts the envelope with the given SOAPAction and reads the answer into it.
     *
     * @throws IOException on a network error, a SOAP Fault (its fault string is the message) or
     *     an answer other than 200
     * @throws SAXException when a 200 answer is not a SOAP 1.1 envelope
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, SAXException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        byte[] answer;
        int status;
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }
            status = connection.getResponseCode();
            answer = readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        } finally {
            connection.disconnect();
        }
        if (status == HttpURLConnection.HTTP_OK) {
            envelope.parse(new ByteArrayInputStream(answer));
            return;
        }
        try {
            envelope.parse(new ByteArrayInputStream(answer)); // a SOAP Fault throws with its fault string
        } catch (SAXException notAnEnvelope) {
            // fall through to the status
        }
        throw new IOException("HTTP " + status + " from " + url);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
