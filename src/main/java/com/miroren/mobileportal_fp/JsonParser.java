/*
 * Fetches an address with HttpURLConnection, collects the whole body in memory and parses it as
 * UTF-8 text into a JSONObject.
 */
package com.miroren.mobileportal_fp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JsonParser {

    /** GETs the address and parses the body as a JSONObject. */
    public JSONObject getJSONFromUrl(String url) throws Exception {
        HttpURLConnection linkConnection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream linkinStream = linkConnection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int b;
            while ((b = linkinStream.read()) != -1) {
                baos.write(b);
            }
            return new JSONObject(new String(baos.toByteArray(), "UTF-8"));
        } finally {
            // Runs in finally, so the connection is released even when reading or parsing throws;
            // getInputStream itself throws on error status codes.
            linkConnection.disconnect();
        }
    }
}
