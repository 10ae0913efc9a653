package dev.infotech.earning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start (README): runs the launcher, SplashActivity, with Robolectric as the host, follows each
 * screen it opens, and prints them and the alert it stops at. The backend is the one earning.baseUrl names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.setupActivity(SplashActivity.class);
        StringBuilder screens = new StringBuilder("Screens: SplashActivity");
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                screens.append("\nAlert: ").append(((TextView) dialog.findViewById(android.R.id.message)).getText());
                break;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            screens.append(" -> ").append(activity.getClass().getSimpleName());
        }
        System.out.println(screens);
    }
}
