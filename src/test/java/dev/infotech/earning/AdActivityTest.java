package dev.infotech.earning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dev.infotech.network.AppConstants;

public class AdActivityTest extends BackendTestSupport {

    private static void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertRestarted(AdActivity ad) {
        assertEquals(2, AppConstants.count);
        assertTrue(ad.isFinishing());
        assertEquals(AdActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waitingOutTheTimerEarnsAnImpression() throws Exception {
        signIn();
        AdActivity ad = Robolectric.setupActivity(AdActivity.class);
        idle();
        waitFor(AppConstants.waitTimeMillis);
        assertEquals("Ad Successfully Viewed", dialogMessage());
        assertEquals(1, AppConstants.count);
        assertEquals("1", userRow("todayearn.php").getString("impression"));
        assertEquals("0.05", userRow("myearning.php").getString("impression"));
        dialogButton(android.R.id.button1);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void stayingAwayAMinuteAfterTappingAnAdEarnsAClick() throws Exception {
        signIn();
        AppConstants.earnedBalance = 1;
        AppConstants.count = 1;
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        idle();
        controller.get().findViewById(R.id.adView_ad1).performClick();
        controller.pause();
        waitFor(60000);
        controller.resume();
        idle();
        assertEquals("0.2", userRow("myearning.php").getString("click"));
        assertRestarted(controller.get());
    }

    @Test
    public void watchingTheWholeVideoEarnsAnInstall() throws Exception {
        signIn();
        AppConstants.count = 1;
        AdActivity ad = Robolectric.setupActivity(AdActivity.class);
        idle();
        assertEquals("0.4", userRow("myearning.php").getString("install"));
        assertRestarted(ad);
    }
}
