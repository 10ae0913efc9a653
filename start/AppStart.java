package dev.infotech.earning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): runs the launcher, SplashActivity, with Robolectric as the host, opens each
 * screen the app starts, and prints the screen, alert and toast it reached. The steps in the system
 * property "steps" (';' between them) are a user's: "type ID TEXT", "click ID" (an id of the app's layouts,
 * or of a dialog's buttons: button1 is the positive one), "wait SECONDS", "install PACKAGE" (the user
 * installs an app from the store) and "return" (the user comes back to the app). The backend is the one
 * that earning.baseUrl names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private ActivityController<? extends Activity> resumed;
    private int toasts;
    private final StringBuilder outside = new StringBuilder();

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        resumed = Robolectric.buildActivity(SplashActivity.class).setup();
        screens.add(resumed);
        settle();
        print("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty() || screens.isEmpty()) {
                continue;
            }
            switch (words[0]) {
                case "type":
                    ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                    break;
                case "click":
                    find(words[1]).performClick();
                    break;
                case "wait":
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                    break;
                case "install":
                    install(top().get(), words[1]);
                    break;
                case "return":
                    top().pause().resume();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            settle();
            print(step.trim());
        }
    }

    private ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    /**
     * Runs what is due, opens the screens the app started (stopping the one they cover), drops the ones it
     * closed, and brings back the one they covered, as Android would.
     */
    private void settle() throws ClassNotFoundException {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top().get()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(top().get().getPackageName())) {
                resumed.pause().stop();
                resumed = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup();
                screens.add(resumed);
            } else {
                outside.append("\n  opens outside the app: ").append(next);
            }
        }
        screens.removeIf(screen -> screen.get().isFinishing());
        if (!screens.isEmpty() && top() != resumed) {
            resumed = top().restart().resume();
            settle();
        }
    }

    private View find(String name) {
        Activity activity = top().get();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        id = id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    /** Stands in for the user installing an app from the store. */
    static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("> " + step + "\n");
        if (screens.isEmpty()) {
            System.out.println(out.append("  the app is closed"));
            return;
        }
        out.append("  screen ").append(top().get().getClass().getSimpleName()).append(':');
        texts(top().get().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), out.append("\n  alert:"));
        }
        out.append(outside);
        outside.setLength(0);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append(" [page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(']');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
