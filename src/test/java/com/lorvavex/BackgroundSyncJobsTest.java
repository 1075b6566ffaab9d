package com.lorvavex;

import static com.lorvavex.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.processActivities.InsuranceWarningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** While the app runs, Application's timed passes send the pending logs and images. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncJobsTest extends JobTest {

    @Test
    public void theTimedPassesSendPendingLogsAndImages() {
        // Worker 2222 belongs to the loans route, route 20 in the seed.
        Activity main = AppHost.login("2222", "prestamos123");
        // Opening insurance from the drawer logs the view of its notice.
        assertTrue(AppHost.open(main, R.id.insurance) instanceof InsuranceWarningActivity);
        // Exactly one pending log is expected, so login and the main screen must leave none
        // pending.
        assertEquals(1, new MobileLogs().getMobileLogsToSync().size());
        // A photo of the route's loan 7001, stored as the screens store it, waits for its upload.
        int idImage = Image.getMinIdImage();
        new Image().saveImage(idImage, "Loans", 7001, "c01/Route/20/Loans/Images/visita.jpg", "/sdcard/visita.jpg");

        // The passes the timers post every 20 minutes and every minute, posted now.
        Application app = (Application) RuntimeEnvironment.getApplication();
        // Posted straight to the app's handler so the test does not wait for the timers.
        app.handler.post(app.GetSynchronizationUp);
        app.handler.post(app.GetImageSynchronizationUp);

        // Both queues must drain within waitFor's 20 seconds.
        assertTrue(waitFor(() -> new MobileLogs().getMobileLogsToSync().isEmpty() && new Image().getImagesToSync().isEmpty()));
        Map<String, Object> log = stored("logs").get(0);
        assertEquals("Ingresa a vista de publicidad", log.get("mlComments"));
        // Whole numbers read back from the service's store are Longs, hence 20L and 7001L.
        assertEquals(20L, log.get("idRoute"));
        Map<String, Object> image = stored("images").get(0);
        assertEquals(7001L, image.get("idMovement"));
        assertEquals("c01/Route/20/Loans/Images/visita.jpg", image.get("url"));
        // The upload must not duplicate the local row: one row remains for 7001, and its idImage
        // becomes the server's idImageServer.
        assertEquals(1, new Image().getImageByIdMovementAndType(7001, "Loans").size());
        assertEquals(((Number) image.get("idImageServer")).intValue(), new Image().getImageByIdMovementAndType(7001, "Loans").get(0).idImage);
    }
}
