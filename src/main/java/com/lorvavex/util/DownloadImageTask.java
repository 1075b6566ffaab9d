package com.lorvavex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL in the background and shows it in the ImageView. When the
 * download fails the ImageView keeps what it had.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;

    public DownloadImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = null;
        try {
            // Only the first URL is used.
            InputStream in = new URL(urls[0]).openStream();
            // decodeStream gives null for data that is not an image, which is handled like a
            // failed download.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e("DownloadImageTask", "doInBackground error " + e);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread. A null bitmap leaves the ImageView unchanged.
        if (result != null) {
            imageView.setImageBitmap(result);
        }
    }
}
