/*
 * Uploads local JPEG images and backup files to Azure Blob Storage, then marks the matching Image
 * records synced or deletes the uploaded backup. Callers first set the shared route with
 * setMainRoute or setMainRouteBackup; SendImage and SendBackup copy it, build a container name
 * from config.idPartner and upload on a new thread per call. Each thread then posts a runnable to
 * the Handler made in the constructor, so it runs on the constructing thread's looper, which
 * SendBackup's activity and toast work depends on.
 */
package com.lorvavex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.activeandroid.Cache;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.lorvavex.R;
import com.lorvavex.persistence.clear.ClearModel;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.startActivities.SplashActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class ImageManager {

    Context context;
    /**
     * Shared folder prefix: starts empty, is overwritten by each setMainRoute or
     * setMainRouteBackup call, and is copied at send time, so a send uses whatever was set most
     * recently.
     */
    public String route = "";
    Config config;
    Handler handler;

    public ImageManager(Context context) {
        this.context = context;

        Config config = new Config();
        this.config = config.getConfig();

        // Looper.prepare throws if the thread already has a looper, hence the check; Handler()
        // then binds to this thread's looper, where every posted completion runnable will run.
        if (Looper.myLooper() == null)
            Looper.prepare();

        this.handler = new Handler();
    }

    private static CloudBlobContainer getContainer(String container) throws Exception {
        // The storage account is a setting (settings.xml, storage_connection_string).
        CloudStorageAccount account = CloudStorageAccount.parse(Cache.getContext().getString(R.string.storage_connection_string));
        CloudBlobClient client = account.createCloudBlobClient();
        CloudBlobContainer blobContainer = client.getContainerReference(container);

        return blobContainer;
    }

    /**
     * Blob name is folder + "/" + imageName, e.g. folder Route/12/Loans/Images and a.jpg give
     * Route/12/Loans/Images/a.jpg, which is also returned; any storage or parse failure propagates
     * as an exception.
     */
    public static String UploadFile(InputStream image, int sizeImage, String imageName, String folder, String container) throws Exception {
        CloudBlobContainer blobContainer = getContainer(container);
        blobContainer.createIfNotExists();

        String pathName = folder + "/" + imageName;
        CloudBlockBlob blob = blobContainer.getBlockBlobReference(pathName);
        blob.upload(image, sizeImage);
        return pathName;
    }

    /**
     * Sets the route once for all paths, then starts one upload thread per path with idImage 0, so
     * each successful upload is recorded through the idMovement/type branch of SendImage.
     */
    public void handleUploadImages(List<String> imagenes, String type, int idMovement) {
        setMainRoute(type);

        for (int i = 0; i < imagenes.size(); i++) {
            String imagen = imagenes.get(i);

            SendImage(imagen, getFileName(imagen), 0, idMovement, type);
        }
    }

    public void handleUploadImages(List<Image> imagenes) {
        // Enviar cada imagen de la lista
        for (int i = 0; i < imagenes.size(); i++) {
            // The route is reset per image from its movementType; SendImage copies it before
            // returning, so images of different types still land in their own folders.
            setMainRoute(imagenes.get(i).movementType);

            String url = imagenes.get(i).localUrl;

            SendImage(url, getFileName(url), imagenes.get(i).idImage, 0, "");
        }
    }

    public void setMainRoute(String type) {
        // Example: idRoute 12 and type Loans give Route/12/Loans/Images.
        route = "Route/" + config.idRoute + "/" + type + "/Images";
    }

    public String getMainRoute() {
        return route;
    }

    /**
     * Returns the text after the last '/': /sdcard/x/p.jpg gives p.jpg, a string with no '/' comes
     * back whole, and "a/b/" gives b because split drops trailing empty parts.
     */
    public String getFileName(String url) {
        String[] arr = url.split("/");

        return arr[arr.length - 1];
    }

    private void SendImage(final String image, final String fileName, final int idImage, final int idMovement, final String type) {
        String route = getMainRoute();
        // Nombre del contenedor: "c" + idPartner, con un cero a la izquierda si es de un solo dígito
        String container = "" + config.idPartner;
        // Azure container names need at least three characters, so the padding turns id 7 into c07
        // while 15 stays c15.
        container = container.length() <= 1 ? "c0" + container : "c" + container;

        // Final copies let the anonymous thread capture them and freeze the route, so a later
        // setMainRoute cannot redirect this upload.
        final String myRoute = route;
        final String myContainer = container;

        new Thread() {
            @Override
            public void run() {
                try {
                    ByteArrayInputStream imagen = handleImageResize(image);

                    // For a ByteArrayInputStream, available() is the full unread byte count, so it
                    // gives the exact upload length.
                    String pathUploadFile = UploadFile(imagen, imagen.available(), fileName, myRoute, myContainer);
                    Log.i("ImageManager","SendImage " + fileName + " " + pathUploadFile);

                    // Reached only when the upload did not throw; a failed upload leaves its Image
                    // records unsynced.
                    if (idImage != 0) {
                        Image record = new Image();
                        record.updateSyncByIdImage(idImage);
                    } else {
                        Image record = new Image();
                        record.updateSyncByIdMovementAndType(idMovement, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ImageManager", "SendImage error " + e);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("ImageManager", "SendImage post " + idImage + " " + idMovement);
                    }
                });
            }
        }.start();
    }

    //Metodo que obtiene la imagen desde el archivo y la convierte en un flujo de bytes JPEG.
    public ByteArrayInputStream handleImageResize(String image) {
        // Setup the options to make the decode as optimized as possible
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample size 2 decodes at half width and half height, so a 4000x3000 photo becomes
        // 2000x1500 before compression.
        options.inSampleSize = 2;
        // Decode the source bitmap with our options
        Bitmap bitmap = BitmapFactory.decodeFile(image, options);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // If the file is missing or undecodable, decodeFile returns null and this throws a
        // NullPointerException, which SendImage's catch absorbs.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        ByteArrayInputStream bs = new ByteArrayInputStream(byteArray);

        return bs;
    }

    public Bitmap resizeBitmap(Bitmap bitMap, int finalProportion) {
        int imgW = 0;
        int imgH = 0;
        int i = bitMap.getWidth();
        int j = bitMap.getHeight();

        // The longer side becomes finalProportion and the other shrinks by the same ratio,
        // truncated: 4000x3000 with 1000 gives 1000x750, 3000x4000 gives 750x1000; images not
        // larger keep their size.
        if ((i >= j) && (i > finalProportion)) {
            imgW = finalProportion;
            double division = (double) i / j;
            imgH = (int) (finalProportion / division);
        } else if ((j >= i) && (j > finalProportion)) {
            imgH = finalProportion;
            double division = (double) j / i;
            imgW = (int) (finalProportion / division);
        } else {
            imgW = i;
            imgH = j;
        }

        return Bitmap.createScaledBitmap(bitMap, imgW, imgH, false);
    }

    public void setMainRouteBackup() {
        // Example: idRoute 12 gives Route/12/Backups; SendBackup reads route, so call this first
        // or the backup goes to the last image folder or an empty prefix.
        route = "Route/" + config.idRoute + "/Backups";
    }

    /**
     * Deletes the local file only after a successful upload, but the posted step runs even after a
     * failure: 1 clears data with new ClearModel(true) and finishes the activity, 2 also shows a
     * toast and restarts SplashActivity, and other values do nothing.
     */
    public void SendBackup(File backup, final int actionPostBackup, final Activity activity) {
        String route = getMainRoute();
        String container = "" + config.idPartner;
        container = container.length() <= 1 ? "c0" + container : "c" + container;

        Log.i("ImageManager", "SendBackup " + route + " " + container);

        final String myRoute = route;
        final String myContainer = container;
        final File myBackup = backup;

        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream file = new FileInputStream(myBackup);

                    String pathName = UploadFile(file, file.available(), myBackup.getName(), myRoute, myContainer);
                    Log.i("ImageManager", "SendBackup " + pathName);

                    myBackup.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ImageManager", "SendBackup error " + e);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("ImageManager", "SendBackup post ");

                        if (actionPostBackup != 0) {
                            if (actionPostBackup == 1) {
                                new ClearModel(true);
                                activity.finish();
                            } else if (actionPostBackup == 2) { // Salir de la aplicación.
                                new ClearModel(true);
                                Toast.makeText(context, context.getString(R.string.dailyroute_closed_exit_app), Toast.LENGTH_LONG).show();
                                // NEW_TASK lets context start an activity even when it is not an
                                // Activity, and CLEAR_TASK empties the existing back stack so
                                // SplashActivity becomes its only entry.
                                context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                activity.finish();
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Descending thresholds: 2500 and up gives 0.20, 1950 gives 0.30, 1949 gives 0.50, 500 gives
     * 0.70, below 500 gives 0.90; float literals widened to double return about 0.2000000030
     * rather than exactly 0.2.
     */
    public double calcReductionPercentageToImage(double withImage) {
        if (withImage >= 2500) { // Mayor a 2K
            return 0.20f;
        } else if (withImage < 2500 && withImage >= 1950) { // 1920
            return 0.30f;
        } else if (withImage < 1950 && withImage >= 1000) { // 1000
            return 0.50f;
        } else if (withImage < 1000 && withImage >= 500) { // 800
            return 0.70f;
        } else {
            return 0.90f;
        }
    }
}
