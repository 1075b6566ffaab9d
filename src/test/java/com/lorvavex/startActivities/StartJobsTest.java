/*
 * Runs the start flow against the service. A device that is not linked goes from Splash to
 * RegisterActivity, a correct PIN links it and opens login, and a password downloads the route and
 * opens the main screen. The register helper and linkAndOpenLogin chain, so each test begins on
 * the screen it needs. Checks that depend on a service reply poll with waitFor, while the
 * empty-password check reads the toast at once.
 */
package com.lorvavex.startActivities;

import static com.lorvavex.AppHost.click;
import static com.lorvavex.AppHost.launch;
import static com.lorvavex.AppHost.next;
import static com.lorvavex.AppHost.toast;
import static com.lorvavex.AppHost.type;
import static com.lorvavex.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lorvavex.JobTest;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start, link the device to a route by PIN, log in and download the route. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobTest {

    private Activity register() {
        // Splash on an unlinked device goes on to RegisterActivity.
        Activity register = next(launch(SplashActivity.class));
        assertTrue(register instanceof RegisterActivity);
        return register;
    }

    private Activity linkAndOpenLogin() {
        Activity register = register();
        // PIN 1111 is the one the service accepts for linking.
        type(register, R.id.edtPinworker, "1111");
        click(register, R.id.btnValidateLinked);
        Activity login = next(register);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    @Test
    public void splashOpensRegisterForAnUnlinkedDeviceAndLoginOnceLinked() {
        linkAndOpenLogin();
        // Linking sets isLinked to 1 in the stored config.
        assertEquals(1, new Config().getConfig().isLinked);
        assertTrue(next(launch(SplashActivity.class)) instanceof LoginActivity);
        // Without a connection Splash routes from the stored config alone.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        service.stop();
        // With no network and the service stopped, Splash still opens login from the linked
        // config.
        assertTrue(next(launch(SplashActivity.class)) instanceof LoginActivity);
    }

    @Test
    public void aWrongPinIsRefused() {
        Activity register = register();
        // 0000 does not match a route, so the device stays unlinked.
        type(register, R.id.edtPinworker, "0000");
        click(register, R.id.btnValidateLinked);
        // The refusal comes back from the service asynchronously, hence the polling.
        assertTrue(waitFor(() -> toast().equals(register.getString(R.string.not_linked))));
    }

    @Test
    public void loginDownloadsTheRouteAndOpensTheMainScreen() {
        Activity login = linkAndOpenLogin();
        type(login, R.id.edtPwdworker, "ventas123");
        click(login, R.id.btnLogin);
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        // A nonzero customer count shows that the route was downloaded during login.
        assertTrue(new Customer().countCustomers() > 0);
    }

    @Test
    public void anEmptyOrWrongPasswordIsRefused() {
        Activity login = linkAndOpenLogin();
        click(login, R.id.btnLogin);
        // An empty password is refused at once, before any request, so the toast is read without
        // waiting.
        assertEquals(login.getString(R.string.password_required), toast());
        type(login, R.id.edtPwdworker, "mala");
        click(login, R.id.btnLogin);
        // A wrong password needs the service's answer, so the toast is polled for.
        assertTrue(waitFor(() -> toast().equals(login.getString(R.string.password_incorrect))));
    }
}
