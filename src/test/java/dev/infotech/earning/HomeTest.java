/*
 * Covers the home screen's fragments against the backend: the navigation row, today's counts and
 * the earn button, the earnings breakdown, Paytm payouts, the settings actions and the
 * notification list. Balances and counts are set up by crediting the backend directly through
 * credit; a navigation click then replaces the fragment so it loads the fresh data. shown reads
 * whichever fragment currently sits in frame_container, and payoutScreen and requestPayout share
 * the payout setup and form filling.
 */
package dev.infotech.earning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import dev.infotech.network.AppConstants;

public class HomeTest extends BackendTestSupport {

    private static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void homeOpensOnTodayAndTheRowSwapsScreens() throws Exception {
        MainActivity main = signIn().get();
        assertTrue(shown(main) instanceof TaskFragment);
        // nav_task comes last because the screen already opens on TaskFragment, so choosing it
        // first would show no change.
        int[] buttons = {R.id.nav_earning, R.id.nav_paytm, R.id.nav_apps, R.id.nav_settings, R.id.nav_news, R.id.nav_task};
        Class<?>[] screens = {EarningFragment.class, PaytmFragment.class, AppInstallFragment.class, SettingsFragment.class,
                NotificationFragment.class, TaskFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i], shown(main).getClass());
        }
    }

    @Test
    public void todayShowsCountsAndEarnOpensAdsAfterTheInterstitial() throws Exception {
        MainActivity main = signIn().get();
        credit("0.05", "Impression");
        credit("0.2", "Click");
        // Clicking nav_task again replaces the fragment, so it reloads the counts credited above.
        click(main, R.id.nav_task);
        // One Impression and one Click credit each count as 1, and nothing was installed.
        assertEquals("1", text(main, R.id.tv_today_views));
        assertEquals("1", text(main, R.id.tv_today_click));
        assertEquals("0", text(main, R.id.tv_today_install));
        click(main, R.id.button_earn);
        assertEquals(AdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void earnAtTheDailyLimitShowsNoAds() throws Exception {
        // Two impressions reach a maxLimit of 2, so earn is refused with a dialog and no activity
        // starts.
        AppConstants.maxLimit = 2;
        MainActivity main = signIn().get();
        credit("0.05", "Impression");
        credit("0.05", "Impression");
        click(main, R.id.nav_task);
        click(main, R.id.button_earn);
        assertEquals("Sorry!!! No Ads For Today", dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void earningsShowTotalReferralAndEachKind() throws Exception {
        MainActivity main = signIn().get();
        credit("0.05", "Impression");
        credit("0.2", "Click");
        credit("0.4", "Install");
        click(main, R.id.nav_earning);
        // 0.05 + 0.2 + 0.4 = 0.65 is the total, with no referral earnings; the same total is
        // copied into currentRequest's balance.
        assertEquals("Rs. 0.65", text(main, R.id.tv_earning_balance));
        assertEquals("0", text(main, R.id.tv_earning_ref));
        assertEquals("0.2", text(main, R.id.tv_earning_click));
        assertEquals("0.4", text(main, R.id.tv_earning_install));
        assertEquals("0.05", text(main, R.id.tv_earning_impression));
        assertEquals("0.65", AppConstants.currentRequest.getBalance());
    }

    private static MainActivity payoutScreen() throws Exception {
        MainActivity main = signIn().get();
        credit("25", "Impression");
        // Opening earnings first copies the 25 balance into currentRequest before the payout
        // screen is shown.
        click(main, R.id.nav_earning);
        click(main, R.id.nav_paytm);
        // The payout number is filled in with the signed-in user's mobile.
        assertEquals(AppConstants.currentRequest.getMobileNo(), text(main, R.id.paytm_no));
        return main;
    }

    private static String requestPayout(MainActivity main, String amount, boolean termsTicked) {
        type(main, R.id.et_paytm_amount, amount);
        ((CheckBox) main.findViewById(R.id.checkBox_paytm)).setChecked(termsTicked);
        click(main, R.id.button_paytm);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payoutIsRecordedAndTakenFromTheTotal() throws Exception {
        MainActivity main = payoutScreen();
        assertEquals("Payment Successfull", requestPayout(main, "20", true));
        // 25 - 20 leaves 5 on the backend.
        assertEquals("5", userRow("myearning.php").getString("total_earn"));
    }

    @Test
    public void payoutRefusesAmountPastBalanceUntickedTermsAndServerRefusal() throws Exception {
        MainActivity main = payoutScreen();
        // 30 is above the 25 balance and is refused.
        assertEquals("Payment Amount is High !!! First earn and then request....", requestPayout(main, "30", true));
        assertEquals("Please accept our Terms and Condition before Continue", requestPayout(main, "20", false));
        // One 20 payout leaves 5, so the repeat of 20 is refused by the server and the total stays
        // 5.
        requestPayout(main, "20", true);
        assertEquals("Amount is more than your balance", requestPayout(main, "20", true));
        assertEquals("5", userRow("myearning.php").getString("total_earn"));
    }

    @Test
    public void settingsRateInviteHowToAutoImpressionAndLogout() throws Exception {
        MainActivity main = signIn().get();
        click(main, R.id.nav_settings);
        click(main, R.id.rate);
        assertEquals("market://details?id=dev.infotech.earning", shadowOf(main).getNextStartedActivity().getDataString());
        click(main, R.id.invite);
        String invite = shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(invite.contains("Asha") && invite.contains(AppConstants.currentRequest.getReferCode()));
        click(main, R.id.howtouse);
        // follow opens Howtouse from the started intent, so its WebView can be checked for
        // howToUseUrl.
        Howtouse howtouse = follow(main, Howtouse.class).get();
        assertEquals(AppConstants.howToUseUrl, shadowOf((WebView) howtouse.findViewById(R.id.webView)).getLastLoadedUrl());
        click(main, R.id.autoimpression);
        // Read with a default of true, so only a stored false makes this pass.
        assertFalse(AppConstants.prefs.getBoolean("isautoimp", true));
        // Logging out clears "isLog" and currentRequest and starts LoginActivity.
        click(main, R.id.log_out);
        assertFalse(main.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("isLog", true));
        assertNull(AppConstants.currentRequest);
        follow(main, LoginActivity.class);
    }

    @Test
    public void notificationsListEachTitleAndMessage() throws Exception {
        MainActivity main = signIn().get();
        click(main, R.id.nav_news);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_news);
        // Robolectric creates no item views without a measure and layout pass, so the list is laid
        // out at 480 by 800 to bind both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        String[][] expected = {{"Hello", "First note"}, {"Payout", "Second note"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.tv_noti_title)).getText().toString());
            assertEquals(expected[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.tv_noti_message)).getText().toString());
        }
    }
}
