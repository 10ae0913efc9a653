/*
 * Checks AdActivity's earning flows by advancing the paused main looper's clock instead of waiting
 * in real time. Each test signs in, sets AppConstants.count and clickLimit before starting the
 * activity to reach the timer, tapped-ad or whole-video flow, and then reads the backend's today
 * and total rows to see what was credited. Failure cases point wallUpdateUrl away and restore it
 * in a finally block.
 */
package dev.infotech.earning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dev.infotech.network.AppConstants;

public class AdActivityTest extends BackendTestSupport {

    /**
     * idleFor runs every main-looper task due within the given span of simulated time, so timers
     * fire without real delay.
     */
    private static void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The tapped-ad and video flows both start from count 1, so one credited ad leaves it at 2 and
     * the activity relaunches itself.
     */
    private static void assertRestarted(AdActivity ad) {
        assertEquals(2, AppConstants.count);
        assertTrue(ad.isFinishing());
        assertEquals(AdActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waitingOutTheTimerEarnsAnImpression() throws Exception {
        signIn();
        AdActivity ad = Robolectric.setupActivity(AdActivity.class);
        // Lets tasks posted during setup run before the clock moves forward.
        idle();
        waitFor(AppConstants.waitTimeMillis);
        assertEquals("Ad Successfully Viewed", dialogMessage());
        assertEquals(1, AppConstants.count);
        // One impression shows as "1" in today's counts and adds 0.05 to the total.
        assertEquals("1", userRow("todayearn.php").getString("impression"));
        assertEquals("0.05", userRow("myearning.php").getString("impression"));
        dialogButton(android.R.id.button1);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theWaitStartsAgainAfterAPauseAndAFailedUpdateSaysSo() throws Exception {
        signIn();
        String url = AppConstants.wallUpdateUrl;
        // A local address the test expects nothing to answer, so the credit after the wait fails
        // with the connection message.
        AppConstants.wallUpdateUrl = "http://127.0.0.1:9/wall_update.php";
        try {
            Robolectric.setupActivity(AdActivity.class);
            idle();
            waitFor(AppConstants.waitTimeMillis);
            assertEquals("Error connecting server", ShadowToast.getTextOfLatestToast());
        } finally {
            AppConstants.wallUpdateUrl = url;
        }
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        idle();
        // Ten seconds into the wait, a pause and resume restarts it, so the dialog appears only
        // after a full waitTimeMillis more.
        waitFor(10000);
        controller.pause().resume();
        waitFor(AppConstants.waitTimeMillis);
        assertEquals("Ad Successfully Viewed", dialogMessage());
        assertEquals(1, AppConstants.count);
    }

    /** Taps an ad in the click mode, then leaves the app for a minute and comes back. */
    private static ActivityController<AdActivity> awayAMinuteAfterTappingAnAd() throws Exception {
        signIn();
        // clickLimit 1 with count 1 selects the tapped-ad flow.
        AppConstants.clickLimit = 1;
        AppConstants.count = 1;
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        idle();
        controller.get().findViewById(R.id.adView_ad1).performClick();
        controller.pause();
        waitFor(60000);
        controller.resume();
        idle();
        return controller;
    }

    @Test
    public void stayingAwayAMinuteAfterTappingAnAdEarnsAClick() throws Exception {
        ActivityController<AdActivity> controller = awayAMinuteAfterTappingAnAd();
        assertEquals("0.2", userRow("myearning.php").getString("click"));
        assertRestarted(controller.get());
    }

    @Test
    public void comingBackAgainAfterTheClickEarnsNoMore() throws Exception {
        // With "isautoimp" off, the activity shows the viewed dialog after the click instead of
        // restarting, and a second return must not credit again, so the click total stays at 0.2.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("isautoimp", false).commit();
        ActivityController<AdActivity> controller = awayAMinuteAfterTappingAnAd();
        assertEquals("Ad Successfully Viewed", dialogMessage());
        controller.pause().resume();
        idle();
        assertEquals("0.2", userRow("myearning.php").getString("click"));
    }

    @Test
    public void watchingTheWholeVideoEarnsAnInstall() throws Exception {
        signIn();
        // count 1 with clickLimit left at 0 selects the video flow; its 0.4 credit is already on
        // the backend after one idle.
        AppConstants.count = 1;
        AdActivity ad = Robolectric.setupActivity(AdActivity.class);
        idle();
        assertEquals("0.4", userRow("myearning.php").getString("install"));
        assertRestarted(ad);
    }
}
