package com.lorvavex;

import static com.lorvavex.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.navigation.NavigationView;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.MobileLogs;
import com.lorvavex.processActivities.InsuranceWarningActivity;
import com.lorvavex.startActivities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import webservice.WebServiceStandIn;

/** Job 19: while the app runs, Application's timed passes send the pending logs and images. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncJobsTest {

    private WebServiceStandIn service;

    @Before
    public void setUp() throws Exception {
        service = AppHost.start();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void theTimedPassesSendPendingLogsAndImages() {
        Activity main = AppHost.login("2222", "prestamos123");
        // Opening insurance from the drawer logs the view of its notice.
        NavigationView drawer = main.findViewById(R.id.nav_view);
        ((MainActivity) main).onNavigationItemSelected(drawer.getMenu().findItem(R.id.insurance));
        assertTrue(AppHost.next(main) instanceof InsuranceWarningActivity);
        assertEquals(1, new MobileLogs().getMobileLogsToSync().size());
        // A photo of the route's loan 7001, stored as the screens store it, waits for its upload.
        int idImage = Image.getMinIdImage();
        new Image().saveImage(idImage, "Loans", 7001, "c01/Route/20/Loans/Images/visita.jpg", "/sdcard/visita.jpg");

        // The passes the timers post every 20 minutes and every minute, posted now.
        Application app = (Application) RuntimeEnvironment.getApplication();
        app.handler.post(app.GetSynchronizationUp);
        app.handler.post(app.GetImageSynchronizationUp);

        assertTrue(waitFor(() -> new MobileLogs().getMobileLogsToSync().isEmpty() && new Image().getImagesToSync().isEmpty()));
        Map<String, Object> log = rows("logs").get(0);
        assertEquals("Ingresa a vista de publicidad", log.get("mlComments"));
        assertEquals(20L, log.get("idRoute"));
        Map<String, Object> image = rows("images").get(0);
        assertEquals(7001L, image.get("idMovement"));
        assertEquals("c01/Route/20/Loans/Images/visita.jpg", image.get("url"));
        assertEquals(1, new Image().getImageByIdMovementAndType(7001, "Loans").size());
        assertEquals(((Number) image.get("idImageServer")).intValue(), new Image().getImageByIdMovementAndType(7001, "Loans").get(0).idImage);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows(String kind) {
        synchronized (service.store()) {
            return new ArrayList<>((List<Map<String, Object>>) service.store().get(kind));
        }
    }
}
