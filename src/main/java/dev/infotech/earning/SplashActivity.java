/*
 * Starts the app. onCreate reads a first-run flag from the "first" preferences and posts
 * StartupRunnable. That runnable shows an exit alert when offline, or runs VersionCheckTask, which
 * posts version 5 to the update URL. The returned code leads to an update prompt, a maintenance
 * notice, or the next screen. The first successful start clears the flag and opens FirstActivity;
 * later starts open LoginActivity.
 */
package dev.infotech.earning;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;
import dev.infotech.network.HttpRequester;

public class SplashActivity extends AppCompatActivity {
    Boolean isFirst = true;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ConnectionChecker connectionChecker;
    String version;

    /**
     * Offline notice whose button closes the activity. It is cancelable, so dismissing it leaves
     * the splash open with nothing running.
     */
    private void openAlert() {
        android.support.v7.app.AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertDialog = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this);
        else
            alertDialog = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this);

        alertDialog.setMessage("Please connect to internet and try again");
        alertDialog.setPositiveButton("EXIT", new ExitAlertListener());
        alertDialog.show();
    }

    /**
     * Not cancelable, so the user must choose Update or EXIT.
     */
    private void openUpdateAlert() {
        android.support.v7.app.AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertDialog = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this);
        else
            alertDialog = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this);
        alertDialog.setTitle("Update");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Please update your app");
        alertDialog.setPositiveButton("Update", new UpdateClickListener());
        alertDialog.setNegativeButton("EXIT", new ExitDialogListener());
        alertDialog.show();
    }
    /**
     * Reached for any code other than 1 or 2, including the default 0 after a failed request; Ok
     * closes the activity.
     */
    private void openMaintenanceAlert() {
        android.support.v7.app.AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertDialog = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this);
        else
            alertDialog = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this);
        alertDialog.setTitle("Server Maintenance");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Server Under Maintenance!!! Please Try Again After Some Time");
        alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        connectionChecker = new ConnectionChecker(this);
        sharedPreferences = getSharedPreferences("first", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The version sent to the server comes from this literal, not from the package info.
        version = String.valueOf(5);
        isFirst = sharedPreferences.getBoolean("isfirst", true);
        // A zero delay still defers the check until after onCreate returns and the layout is set.
        new Handler().postDelayed(new StartupRunnable(), 0);
    }

    public class VersionCheckTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays 0 when the request or parsing fails, which onPostExecute treats as maintenance.
         */
        int success;


        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                List<NameValuePair> papams = new ArrayList<>();
                papams.add(new BasicNameValuePair("version", version));


                HttpRequester req = new HttpRequester();
                String myresp = "";
                try {

                    myresp = req.executeRequest(AppConstants.checkUpdateUrl, "POST", papams);
                    JSONObject jsonObject = new JSONObject(myresp);
                    try {

                        success = jsonObject.getInt(AppConstants.successEvent);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            // 2: update required, 1: up to date, anything else: server maintenance
            if (success == 2) {
                openUpdateAlert();
            }
            else if(success == 1) {
                // The flag is saved before leaving, so FirstActivity opens only after the first
                // successful check.
                if(isFirst) {
                    editor.putBoolean("isfirst", false);
                    editor.apply();
                    startActivity(new Intent(SplashActivity.this, FirstActivity.class));
                    finish();
                }
                else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
            else
            {

                openMaintenanceAlert();
            }
            }


    }

    class StartupRunnable implements Runnable {
        @Override
        public void run() {
            if (connectionChecker.isConnected())
                new VersionCheckTask().execute();
            else
                openAlert();

        }
    }

    class ExitAlertListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Opens this app's store page through the market scheme and finishes the splash; if no app
     * handles that scheme, the web page opens and the splash stays open.
     */
    class UpdateClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                finish();
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    class ExitDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }


    }

}
