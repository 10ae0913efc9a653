package dev.infotech.earning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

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
        controller.pause().resume();
        idle();
        click(main, R.id.app_play);
        assertEquals("0.5", userRow("myearning.php").getString("install"));
        assertEquals("1", userRow("todayearn.php").getString("install"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("com.example.notes", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.nav_apps);
        assertEquals("Sorry No Apps Available....Come after some time!!!", dialogMessage());
    }
}
