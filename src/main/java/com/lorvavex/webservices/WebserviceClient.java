package com.lorvavex.webservices;

import android.content.Context;
import android.util.Log;

import com.lorvavex.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts JSON to the web service and to the notification service. The base addresses are the
 * webservice_url and notification_url settings (res/values/settings.xml); the path is appended to
 * them. Every method returns the response body, or "" when nothing came back or the request
 * failed, so callers treat "" as a failed request.
 */
public class WebserviceClient {

    private static final String TAG = "WebserviceClient";

    private final Context context;

    public WebserviceClient(Context context) {
        this.context = context;
    }

    public String postMethod(String path, JSONObject json) {
        // Plain concatenation, so the separator between the setting and the path must come from
        // one of them.
        return post(context.getString(R.string.webservice_url) + path, json);
    }

    public String postNotificationMethod(String path, JSONObject json) {
        return post(context.getString(R.string.notification_url) + path, json);
    }

    private String post(String url, JSONObject json) {
        Log.i(TAG, "post " + url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The whole body is written and the stream closed before getResponseCode, where the
            // request is completed and the answer is read.
            OutputStream out = connection.getOutputStream();
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            out.close();

            int code = connection.getResponseCode();
            // Only 200 counts as success: any other status, 201 and 204 included, returns "" just
            // like a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "post " + url + " HTTP " + code);
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Any exception, a malformed URL from the settings included, ends as this log line and
            // "".
            Log.e(TAG, "post " + url + " error " + e);
            return "";
        } finally {
            // Runs on every return path, the non-200 one too.
            if (connection != null) connection.disconnect();
        }
    }
}
