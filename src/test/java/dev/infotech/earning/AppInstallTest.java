/*
 * Drives the app-install offer screen against the backend's apps.txt, which lists one app,
 * "Notes", worth 0.5. The first test follows the offer to the store page, credits the install
 * once, checks that the app and MainActivity are started, then that a second play is refused and
 * the offer list is empty. The second test checks that a failed load closes the progress dialog
 * with a toast.
 */
package dev.infotech.earning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dev.infotech.network.AppConstants;

public class AppInstallTest extends BackendTestSupport {

    @Test
    public void installingTheOfferedAppCreditsItOnceThenNoAppsAreLeft() throws Exception {
        ActivityController<MainActivity> controller = signIn();
        MainActivity main = controller.get();
        click(main, R.id.nav_apps);
        assertEquals("Notes", text(main, R.id.app_name));
        click(main, R.id.app_install);
        assertEquals("market://details?id=com.example.notes", shadowOf(main).getNextStartedActivity().getDataString());
        AppStart.install(main, "com.example.notes");
        // The pause and resume make the screen check the installed package again before play is
        // tapped.
        controller.pause().resume();
        idle();
        click(main, R.id.app_play);
        assertEquals("0.5", userRow("myearning.php").getString("install"));
        assertEquals("1", userRow("todayearn.php").getString("install"));
        // After one simulated second two starts are queued: first the installed package, then
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("com.example.notes", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.app_play);
        // The second play leaves no dialog open, is refused, and the install total stays 0.5.
        assertEquals("", dialogMessage());
        assertEquals("Already credited", ShadowToast.getTextOfLatestToast());
        assertEquals("0.5", userRow("myearning.php").getString("install"));
        click(main, R.id.nav_apps);
        // With the only listed app credited, reopening the screen reports that no apps are left.
        assertEquals("Sorry No Apps Available....Come after some time!!!", dialogMessage());
    }

    @Test
    public void offerThatFailsToLoadClosesTheWaitAndSaysSo() throws Exception {
        MainActivity main = signIn().get();
        String url = AppConstants.availableAppUrl;
        // A local address the test expects nothing to answer, so loading the offer fails; the
        // finally restores the URL.
        AppConstants.availableAppUrl = "http://127.0.0.1:9/get_available_app.php";
        try {
            click(main, R.id.nav_apps);
        } finally {
            AppConstants.availableAppUrl = url;
        }
        assertEquals("", dialogMessage());
        assertEquals("Error connecting server", ShadowToast.getTextOfLatestToast());
    }
}
