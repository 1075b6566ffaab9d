package com.lorvavex.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Starts the camera or the gallery for a screen. Request code 1 takes a new photo into the given
 * file; any other code picks an existing image. The result comes back to the screen's
 * onActivityResult under the same code.
 */
public class CameraService {

    public void takePicture(int requestCode, Activity activity, File photoFile) {
        activity.startActivityForResult(buildIntent(requestCode, photoFile, activity), requestCode);
    }

    /**
     * Same as takePicture, but the result goes to the fragment's onActivityResult.
     */
    public void takePictureFragment(int requestCode, Fragment fragment, File photoFile, Activity activity) {
        fragment.startActivityForResult(buildIntent(requestCode, photoFile, activity), requestCode);
    }

    private Intent buildIntent(int requestCode, File photoFile, Context context) {
        if (requestCode == 1) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes through the app's FileProvider: a file:// Uri may not leave
            // the app from Android 7 on.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile));
            return intent;
        }
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Deletes a file, or a folder with everything inside it.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }
}
