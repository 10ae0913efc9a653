/*
 * Shows one fragment at a time in frame_container, switched by six navigation buttons that all
 * share a single FragmentClickListener.
 */
package dev.infotech.earning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {
    /**
     * Hosts the app's fragments, opening on TaskFragment; the row of buttons swaps them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View.OnClickListener listener = new FragmentClickListener();
        for (int id : new int[]{R.id.nav_task, R.id.nav_earning, R.id.nav_paytm, R.id.nav_apps, R.id.nav_settings, R.id.nav_news}) {
            findViewById(id).setOnClickListener(listener);
        }
        // After recreation the fragment manager restores the last shown fragment itself, so
        // TaskFragment is added only on a first start to avoid replacing it.
        if (savedInstanceState == null) {
            showFragment(new TaskFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops whichever fragment was shown; nothing is added to the back stack, so Back
        // leaves the activity rather than stepping through earlier screens.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    class FragmentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_earning) {
                showFragment(new EarningFragment());
            } else if (id == R.id.nav_paytm) {
                showFragment(new PaytmFragment());
            } else if (id == R.id.nav_apps) {
                showFragment(new AppInstallFragment());
            } else if (id == R.id.nav_settings) {
                showFragment(new SettingsFragment());
            } else if (id == R.id.nav_news) {
                showFragment(new NotificationFragment());
            } else {
                showFragment(new TaskFragment());
            }
        }
    }
}
