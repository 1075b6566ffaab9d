package com.lorvavex.process;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvavex.persistence.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the route's logo (execute(config.urlLogo)) into the app's files folder and stores the
 * file's path under the "pathLogo" preference, which LoginActivity reads to show the logo. On any
 * failure the preference keeps its previous value.
 */
public class AsyncTaskLogo extends AsyncTask<String, Void, String> {

    private static final String TAG = "AsyncTaskLogo";

    private final Context context;

    public AsyncTaskLogo(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            InputStream in = connection.getInputStream();
            // The fixed file name means each download overwrites the previous logo.
            File logo = new File(context.getFilesDir(), "logo");
            FileOutputStream out = new FileOutputStream(logo);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            // The preference is written only after the whole body was copied; an exception before
            // this leaves the old path.
            PrefManager.setPrefString("pathLogo", logo.getAbsolutePath(), context);
            return logo.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "logo " + params[0] + " error " + e);
            // An empty string signals failure; the preference is not touched.
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
