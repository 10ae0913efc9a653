/*
 * Shows one server-offered app that the user can install for a reward, with banner and
 * interstitial ads around it. onCreateView loads the ads and, when online, starts AppLoadTask,
 * which fills the name, rate and icon from the first entry of the response. The same task wires
 * the install button to the store. Pressing install stores the package and sets isgonetoinstall,
 * so the next onResume reloads the ads and, if the package is now installed, enables the play
 * button. The play button runs RecordInstallTask to report the install, opens MainActivity, then
 * launches the installed app one second later.
 */
package dev.infotech.earning;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;
import dev.infotech.network.HttpRequester;
import dev.infotech.network.InstalledAppChecker;

public class AppInstallFragment extends Fragment{
    /**
     * Loading dialog shown by AppLoadTask's constructor; it is dismissed once the icon load ends,
     * fails or is cancelled, or when the load does not return 1.
     */
    private ProgressDialog mprogressdialog;
    ConnectionChecker connectionChecker;
    private ProgressDialog finishdialog;
    /**
     * Set by the install button's click; onResume reloads ads and rechecks the install only while
     * this is true, and nothing here sets it back to false.
     */
    private boolean isgonetoinstall= false;
    InterstitialAd interstitialAd;
    /**
     * Package and reward rate of the offered app, copied in by AppLoadTask on success;
     * RecordInstallTask sends rates, and onResume skips the install check while packagename is
     * empty.
     */
    private String packagename = "";
    private String rates = "";
    /**
     * Builds a new interstitial and starts loading it; loading finishes later, so showInterAd
     * shows it only once isLoaded reports true.
     */
    private void loadInter() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void openAlert() {
        android.support.v7.app.AlertDialog.Builder alertDialog;
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
        }
        else{
            alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
        }

        alertDialog.setTitle("No Ads!!!");
        alertDialog.setMessage("Sorry!!! No Ads For Today");
        alertDialog.setCancelable(false);
        alertDialog.setIcon(getResources().getDrawable(R.mipmap.icon));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        alertDialog.show();
    }



    /**
     * Does nothing when the ad has not finished loading; when it is shown, the attached listener
     * loads a replacement after it is closed.
     */
    private void showInterAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new InterstitialCloseListener());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_appinstall, container, false);
        connectionChecker = new ConnectionChecker(getActivity());
        // The image loader is a shared singleton and must be initialised before AppLoadTask calls
        // displayImage for the icon.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
        ImageLoader.getInstance().init(config);
        loadInter();
        showInterAd();
        AdView adView1 = view.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView1.loadAd(adRequest);
        AdView adView2 = view.findViewById(R.id.adView2);
        adRequest = new AdRequest.Builder().build();
        adView2.loadAd(adRequest);
        // The dialog must exist before AppLoadTask is created, because the task's constructor
        // shows it.
        mprogressdialog = new ProgressDialog(getActivity());
        mprogressdialog.setMessage("Please Wait ...App is Loading..");
        mprogressdialog.setCancelable(false);
        mprogressdialog.setCanceledOnTouchOutside(false);

        // Offline, the task never starts, so the views keep their layout defaults and the loading
        // dialog is never shown.
        if(connectionChecker.isConnected()){
            new AppLoadTask(view).execute();
        }
        else {
             Toast.makeText(getActivity(),"Please connect to internet",Toast.LENGTH_SHORT).show();

        }


        return view;
    }

    @Override
    public void onResume() {
        // Only after the user was sent to the store: ads are reloaded and the stored package is
        // checked against the installed apps.
        if(isgonetoinstall){
            loadInter();
            showInterAd();

            // These banners are found through the activity's view hierarchy rather than through
            // the view inflated in onCreateView.
            AdView adView1 = getActivity ().findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView1.loadAd(adRequest);
            AdView adView2 = getActivity().findViewById(R.id.adView2);
            adRequest = new AdRequest.Builder().build();
            adView2.loadAd(adRequest);

            if(!packagename.equals("")) {
                InstalledAppChecker appChecker = new InstalledAppChecker();
                // The play button is enabled and wired only if the package manager reports the
                // app; otherwise it keeps its previous state.
                if (appChecker.isAppInstalled(getActivity(), packagename)) {
                    getView().findViewById(R.id.app_play).setEnabled(true);
                    getView().findViewById(R.id.app_play).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Reports the install, opens MainActivity and, after 1000 ms on the
                            // main thread, starts the installed app through its launch intent.
                            new RecordInstallTask(packagename).execute();
                            Intent i = new Intent(getActivity(), MainActivity.class);
                            getActivity().startActivity(i);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intentApp = getActivity().getPackageManager().getLaunchIntentForPackage(packagename);
                                    startActivity(intentApp);
                                }
                            }, 1000);
                        }
                    });
                }
            }
            }

        // The shared flag is cleared here, so the connectivity toast appears at most once each
        // time the flag is set to true.
        if(AppConstants.adViewed){
            AppConstants.adViewed = false;
            if (!connectionChecker.isConnected()) {
                Toast.makeText(getActivity(),"Please connect to internet",Toast.LENGTH_SHORT).show();

            }

        }
        super.onResume();

    }

    /**
     * Posts the user id, the given package and the stored rate to the install URL. Its constructor
     * shows finishdialog, so it must be created on the UI thread.
     */
    public class RecordInstallTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays -1 when the request or parsing fails, and onPostExecute treats any value other
         * than 0 as failure.
         */
        int success = -1;
        private String error;
        private String pacakage;


        public RecordInstallTask(String pacakage) {
            this.pacakage = pacakage;
            finishdialog = new ProgressDialog(getActivity());
            finishdialog.setMessage("Loading Please Wait");
            finishdialog.setCancelable(false);
            finishdialog.setCanceledOnTouchOutside(false);
            finishdialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                List<NameValuePair> papams = new ArrayList<>();
                papams.add(new BasicNameValuePair("user_id", AppConstants.currentRequest.getUserId()));
                papams.add(new BasicNameValuePair("package", pacakage));
                papams.add(new BasicNameValuePair("rate", rates));


                HttpRequester req = new HttpRequester();
                String myresp = req.executeRequest(AppConstants.appInstalledUrl, "POST", papams);
                JSONObject jsonObject = new JSONObject(myresp);
                try {


                    success = jsonObject.getInt(AppConstants.successEvent);
                    // Any nonzero code carries an error message; 0 means the install was recorded.
                    if (success != 0) {
                        error = jsonObject.getString(AppConstants.errorEvent);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Network and JSON errors set a generic message, which onPostExecute toasts.
                error = "Error connecting server";
                e.printStackTrace();
            }
            // The return value is always true; the outcome is carried in success and error.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            // With code 0 the dialog simply closes; with any other code it closes and the error
            // text is toasted.
            if (success == 0) {
                finishdialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                finishdialog.dismiss();

            } else {
                finishdialog.dismiss();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }

        }
    }

        /**
         * Fetches the offered app for the current user. The view passed in is the inflated layout
         * whose widgets onPostExecute fills, and the constructor shows the loading dialog.
         */
        public class AppLoadTask extends AsyncTask<Void, Void, Boolean> {
            /**
             * Defaults to 0, so a request that throws before parsing falls to the error branch.
             */
            int success;
            private String app_uri;
            private String error;
            private String pacakage;
            private String name;
            private final View view;
            private String rate;

            public AppLoadTask(View view1) {
                mprogressdialog.show();
                view = view1;

            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    List<NameValuePair> papams = new ArrayList<>();
                    papams.add(new BasicNameValuePair("user_id", AppConstants.currentRequest.getUserId()));

                    HttpRequester req = new HttpRequester();
                    String myresp = req.executeRequest(AppConstants.availableAppUrl, "POST", papams);
                    JSONObject jsonObject = new JSONObject(myresp);
                    try {


                        success = jsonObject.getInt(AppConstants.successEvent);
                        // Code 0 carries an error message; any other code means data, and only the
                        // first element of the data array is used.
                        if (success == 0) {
                            error = jsonObject.getString(AppConstants.errorEvent);
                        } else {
                            // An empty data array throws here; the inner catch logs it and leaves
                            // all four fields null.
                            JSONObject cur = jsonObject.getJSONArray("data").getJSONObject(0);
                            name = cur.getString("name");
                            pacakage = cur.getString("package");
                            app_uri = cur.getString("app_uri");
                            rate = cur.getString("rate");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    error = "Error connecting server";
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean b) {

                if (success == 1) {
                    // All four fields are null when the data array was empty or unreadable; the
                    // dialog then says no app is available, and its OK button returns to
                    // MainActivity.
                    if (name == null && pacakage == null && app_uri == null  && rate == null) {
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage("Sorry No Apps Available....Come after some time!!!");
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);

                        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                getActivity().startActivity(i);

                            }
                        });
                        progressDialog.show();
                    }
                }
                if (success == 1) {
                    // Copied to the fragment so that onResume and RecordInstallTask can use them
                    // after this task finishes.
                    packagename = pacakage;
                    rates = rate;
                    ((TextView) view.findViewById(R.id.app_name)).setText(name);
                   ((TextView) view.findViewById(R.id.app_rate)).setText("Installed app and Earn "+rate+"rs");


                    // The loading dialog is closed only from these callbacks, so it stays up until
                    // the icon load completes, fails or is cancelled.
                    ImageLoader.getInstance().displayImage(app_uri, ((ImageView) view.findViewById(R.id.app_icon)), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            mprogressdialog.dismiss();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            mprogressdialog.dismiss();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            mprogressdialog.dismiss();
                        }
                    });
                    // Opens the store page through the market scheme and falls back to the web URL
                    // if no app handles it. It then hides install, shows play and arms the install
                    // check in onResume.
                    view.findViewById(R.id.app_install).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String appPackageName = pacakage;
                            Log.e("package:", appPackageName);
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            v.setEnabled(false);
                            v.setVisibility(View.GONE);
                            view.findViewById(R.id.app_play).setVisibility(View.VISIBLE);
                            isgonetoinstall = true;

                        }
                    });

                } else {
                    // Any code other than 1 closes the loading dialog and toasts the error text.
                    mprogressdialog.dismiss();
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }

            }
        }

        /**
         * Replaces a closed interstitial with a newly loading one, so the next showInterAd call
         * has an ad to show.
         */
        class InterstitialCloseListener extends AdListener {
            @Override
            public void onAdClosed() {
                loadInter();
                super.onAdClosed();
            }


        }
    }
