package dev.infotech.earning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dev.infotech.network.AppConstants;

public class StartUpTest extends BackendTestSupport {

    private static SplashActivity start() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle();
        return splash;
    }

    @Test
    public void upToDateOpensWelcomeOnFirstRunThenLogin() {
        follow(start(), FirstActivity.class);
        follow(start(), LoginActivity.class);
    }

    @Test
    public void welcomeShowsPageAndButtonOpensLogin() {
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        assertEquals(AppConstants.welcomeUrl, shadowOf((WebView) first.findViewById(R.id.webView_welcome)).getLastLoadedUrl());
        click(first, R.id.button_first);
        follow(first, LoginActivity.class);
    }

    @Test
    public void offlineShowsConnectAlert() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = start();
        assertEquals("Please connect to internet and try again", dialogMessage());
        dialogButton(android.R.id.button1);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oldVersionShowsUpdateAlertThatOpensStore() throws Exception {
        settings(6, false);
        SplashActivity splash = start();
        assertEquals("Please update your app", dialogMessage());
        dialogButton(android.R.id.button1);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=dev.infotech.earning", store.getDataString());
    }

    @Test
    public void maintenanceSwitchOrNoBackendShowsMaintenanceAlert() throws Exception {
        String maintenance = "Server Under Maintenance!!! Please Try Again After Some Time";
        settings(5, true);
        start();
        assertEquals(maintenance, dialogMessage());
        dialogButton(android.R.id.button3);

        settings(5, false);
        start();
        String url = AppConstants.checkUpdateUrl;
        AppConstants.checkUpdateUrl = "http://127.0.0.1:9/checkupdate.php";
        try {
            start();
            assertEquals("no backend, right after an up-to-date answer", maintenance, dialogMessage());
        } finally {
            AppConstants.checkUpdateUrl = url;
        }
    }
}
