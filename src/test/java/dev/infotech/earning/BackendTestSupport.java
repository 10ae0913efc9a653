/*
 * Base class for the Robolectric tests. It starts one local Backend per JVM over a temporary data
 * directory, points the app's base URL at it, and resets AppConstants before each test. Helpers
 * post straight to backend endpoints with the app's own HttpRequester, create users with fresh
 * mobile numbers, and drive screens by typing, clicking and following the Intent an activity
 * started last. AsyncTasks run inline and idle drains the main looper, so once click or follow
 * returns, the network work and its UI updates have finished.
 */
package dev.infotech.earning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import dev.infotech.network.AppConstants;
import dev.infotech.network.HttpRequester;

/** Starts the backend stand-in on this machine once, points the app at it, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestSupport {

    /**
     * Static so the backend and its data directory carry over across test classes in one JVM; the
     * null check in startBackend relies on this.
     */
    static Path data;
    static Backend backend;
    /**
     * Counter for unique mobile numbers: the first newMobile returns 9000000001, ten digits, which
     * LoginActivity.validate accepts.
     */
    static long mobiles = 9000000000L;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            data = Files.createTempDirectory("backend");
            // The single offered app whose name "Notes", package and 0.5 amount AppInstallTest
            // expects.
            Files.writeString(data.resolve("apps.txt"), "Notes|com.example.notes||0.5\n");
            // Two notifications that HomeTest expects back in this order.
            Files.writeString(data.resolve("notifications.txt"), "Hello|First note\nPayout|Second note\n");
            backend = new Backend(0, data);
            // post below builds its URLs from this same property, with the port taken from
            // backend.port().
            System.setProperty("earning.baseUrl", "http://127.0.0.1:" + backend.port() + "/paytm_cash/");
        }
    }

    @Before
    public void resetApp() throws IOException {
        // Rewrites settings.properties to the same values before every test, so a test that
        // changes them does not affect the next one.
        settings(5, false);
        // Runs each AsyncTask on the calling thread, so doInBackground finishes inside execute and
        // onPostExecute waits on the main looper for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AppConstants is static and outlives each test, so each value a test may change is reset
        // here.
        AppConstants.count = 0;
        AppConstants.clickLimit = 0;
        AppConstants.todayImpression = "0";
        AppConstants.adViewed = false;
        AppConstants.maxLimit = 120;
    }

    static void settings(int minVersion, boolean maintenance) throws IOException {
        Files.writeString(data.resolve("settings.properties"),
                "min_version=" + minVersion + "\nmaintenance=" + maintenance + "\nrefer_bonus=1\n");
    }

    /** Posts name/value pairs to an endpoint through the app's HttpRequester. */
    static JSONObject post(String endpoint, String... pairs) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        // pairs alternates name and value; an odd count throws on the last index.
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        String url = System.getProperty("earning.baseUrl") + endpoint;
        return new JSONObject(new HttpRequester().executeRequest(url, "POST", params));
    }

    /** The first data row of the signed-in user's answer from an endpoint. */
    static JSONObject userRow(String endpoint) throws Exception {
        // Needs a signed-in user, since the id comes from currentRequest.
        return post(endpoint, "user_id", AppConstants.currentRequest.getUserId()).getJSONArray("data").getJSONObject(0);
    }

    static void credit(String amount, String type) throws Exception {
        // Credits an amount of the given type straight through wall_update.php with impression
        // "0", so tests can set up balances and counts without the ad screens.
        post("wall_update.php", "user_id", AppConstants.currentRequest.getUserId(), "balance", amount, "type", type, "impression", "0");
    }

    static String newMobile() {
        return String.valueOf(++mobiles);
    }

    /** Registers a user on the backend, then logs in through LoginActivity: the home screen it opens. */
    static ActivityController<MainActivity> signIn() throws Exception {
        return follow(logIn(register(), "secret"), MainActivity.class);
    }

    /** Registers a user named Asha, with the password "secret", on the backend: its mobile number. */
    static String register() throws Exception {
        String mobile = newMobile();
        // An empty refer_code registers the user without a referrer.
        post("register.php", "user_name", "Asha", "mo_no", mobile, "refer_code", "", "password", "secret", "user_token", "t");
        return mobile;
    }

    static LoginActivity logIn(String mobile, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_mobile, mobile);
        type(login, R.id.et_login_pass, password);
        click(login, R.id.button_login);
        return login;
    }

    /** Starts the activity that the given one started last, as Android would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Each call consumes the oldest queued start, so repeated calls see later starts in turn.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity receives the same Intent, so any extras it carries reach its onCreate.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Drains the main looper so tasks begun during the new activity's setup have delivered
        // their results.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets AsyncTask results and posted UI updates land before the test
        // asserts.
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a button of the latest dialog: android.R.id.button1 is the positive one. */
    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The message of the dialog on screen, or "" when the latest one is closed. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!dialog.isShowing()) {
            return "";
        }
        // A ProgressDialog's message is read through its shadow; other dialogs are read from
        // android.R.id.message.
        if (dialog instanceof ProgressDialog) {
            return shadowOf((ProgressDialog) dialog).getMessage().toString();
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
