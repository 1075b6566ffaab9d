package com.lorvavex.services;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a geocoding URL and returns its JSON body. Any failure throws, and ReverseGeoCoding's
 * catch leaves its fields as they were.
 */
public class ParserJsonGeoCoding {

    public static JSONObject getJSONfromURL(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getInputStream throws for an error HTTP status, so an error body is never parsed.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // The body is decoded as UTF-8; a body that is not a JSON object throws.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Disconnects even when reading or parsing fails.
            connection.disconnect();
        }
    }
}
