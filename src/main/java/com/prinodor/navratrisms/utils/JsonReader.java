/*
 * Opens an HTTP connection to a feed url and sends a POST with an empty body. It reads the whole
 * response into memory and decodes it as UTF-8 text. The connection is disconnected in the finally
 * block, so this also happens when reading throws.
 */
package com.prinodor.navratrisms.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a feed's JSON text over HTTP.
 */
public class JsonReader {

    /**
     * Sends an HTTP POST to the url and returns the response body. Throws when the request fails
     * or the server answers with an error.
     */
    public String postData(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // getInputStream sends the request and throws an IOException for error statuses. That
            // exception reaches the caller after the finally block disconnects.
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096 bytes at most per read until read returns -1 at the end of the stream.
            // For example, a 10000-byte body takes reads of 4096, 4096 and 1808 bytes.
            for (int read; (read = input.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            input.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
