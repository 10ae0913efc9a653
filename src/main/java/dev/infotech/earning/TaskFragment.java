/*
 * Shows today's earning stats and lets the user start an ad task. onCreateView initializes Mobile
 * Ads, loads two banners, preloads an interstitial and, when online, starts TaskStatsTask. That
 * task posts the user id and fills the view, click and install counters and
 * AppConstants.todayImpression. A tap on the earn button checks that count against maxLimit, then
 * shows the preloaded interstitial if it is ready and opens AdActivity after it closes, or opens
 * AdActivity straight away. onResume uses AppConstants.adViewed to refresh the stats and banners
 * after an ad has been viewed.
 */
package dev.infotech.earning;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;
import dev.infotech.network.HttpRequester;

public class TaskFragment extends Fragment {
    ConnectionChecker connectionChecker;

    AppCompatButton button_earn;
    TextView textView_views, textView_install, textView_click, textView_sviews, textView_sinstall, textView_sclick;
    /**
     * Replaced by loadInter on creation and after every close, so a shown interstitial is not used
     * again.
     */
    InterstitialAd interstitialAd;



    public TaskFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_task, container, false);
        connectionChecker = new ConnectionChecker(getActivity());
        // Initialization comes before the first ad requests below.
        MobileAds.initialize(getActivity());
        AdView adView = rootView.findViewById(R.id.adView_task);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Preloading here gives the interstitial time to load before the first tap on the earn
        // button.
        loadInter();

        AdView adView2 = rootView.findViewById(R.id.adView_task2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);

        button_earn = rootView.findViewById(R.id.button_earn);
        textView_views = rootView.findViewById(R.id.tv_today_views);
        textView_click = rootView.findViewById(R.id.tv_today_click);
        textView_install = rootView.findViewById(R.id.tv_today_install);
        button_earn.setOnClickListener(new EarnClickListener());
        // When offline, the counters keep their layout text and todayImpression keeps whatever
        // value it held before.
        if (connectionChecker.isConnected())
        {
            new TaskStatsTask().execute();
        }
        else
            {
            Toast.makeText(getActivity() , "Please connect to internet" , Toast.LENGTH_SHORT).show();
            }
        return rootView;
    }
    @Override
    public void onResume () {
        // adViewed works as a one-shot flag. It is cleared first, so stats and banners reload once
        // per set and not on every resume. It is cleared even when offline, so a later resume does
        // not retry.
        if (AppConstants.adViewed)
        {
            AppConstants.adViewed = false;
            if (connectionChecker.isConnected())
            {
                new TaskStatsTask().execute();
                // Found through the activity rather than the fragment's own view, which works
                // because the fragment's views belong to the activity's hierarchy.
                AdView adView = getActivity().findViewById(R.id.adView_task);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                AdView adView2 = getActivity().findViewById(R.id.adView_task2);
                AdRequest adRequest2 = new AdRequest.Builder().build();
                adView2.loadAd(adRequest2);
            }
            else
            {
                Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();
            }

        }
        super.onResume();
    }
    /**
     * success starts at 0, so onPostExecute leaves the counters untouched unless the server
     * reports success and the data parse completes.
     */
    public class TaskStatsTask extends AsyncTask<Void, Void, Boolean> {
        private String impression = "";
        int success;
        private String error = "";
        private String errorCode = "";
        private String click = "";
        private String install = "";
        private String referrel = "";

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_id", AppConstants.currentRequest.getUserId()));
                HttpRequester httpRequester = new HttpRequester();
                // Any failure of the request, or of parsing the reply as JSON, lands in the outer
                // catch with success still 0.
                JSONObject object = new JSONObject(httpRequester.executeRequest(AppConstants.todayEarnUrl, "POST", params));
                try {
                    success = object.getInt(AppConstants.successEvent);
                    if (success == 0) {
                        error = object.getString(AppConstants.errorEvent);
                        errorCode = object.getString(AppConstants.errorKey);
                    } else {
                        // Only the first element of the data array is read, and its click,
                        // impression and install fields fill the counters.
                        JSONObject this_object = object.getJSONArray("data").getJSONObject(0);
                        click = this_object.getString(AppConstants.clickEvent);
                        impression = this_object.getString(AppConstants.impressionEvent);
                        install = this_object.getString(AppConstants.installEvent);
                        // The impression count becomes AppConstants.todayImpression, which
                        // EarnClickListener compares with maxLimit.
                        AppConstants.todayImpression = impression;
                    }

                } catch (Exception e) {
                    // Reset because success may already be 1 when reading the data array fails,
                    // which would otherwise display empty counters.
                    success = 0;
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the UI thread, so the text views can be updated here.
            if (success == 1) {
                if (impression != null) {
                    textView_views.setText(impression);
                } else
                {
                    textView_views.setText("0");
                }
                if (install != null)
                {
                    textView_install.setText(install);
                } else textView_views.setText("0");
                if (click != null) {
                    textView_click.setText(click);
                } else textView_views.setText("0");

            }
        }
    }
    class EarnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // todayImpression must hold integer text, because Integer.valueOf throws otherwise. At or
            // above maxLimit, no ad is offered and the alert is shown instead.
            if (Integer.valueOf(AppConstants.todayImpression) >= AppConstants.maxLimit) {
                openAlert();
            } else if (connectionChecker.isConnected()){
                showInterAd();
            }else{
                Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();
            }

        }

    }
    private void openAlert() {
        AlertDialog.Builder mBuilder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder = new AlertDialog.Builder(getActivity());
        } else {
            mBuilder = new AlertDialog.Builder(getActivity());
        }

        mBuilder.setTitle("No Ads!!!");
        mBuilder.setMessage("Sorry!!! No Ads For Today");
        // Not cancelable, so only the OK button closes the dialog.
        mBuilder.setCancelable(false);
        mBuilder.setIcon(getResources().getDrawable(R.mipmap.icon));
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        mBuilder.show();
    }

    private void showInterAd(){
        // If the interstitial has not finished loading, the user goes straight to AdActivity
        // instead of waiting.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The listener is attached to the instance now on screen, and its onAdClosed is what
            // later opens AdActivity.
            interstitialAd.setAdListener(new InterstitialCloseListener());
        }
        else {
            openAdActivity();
        }
    }

    class InterstitialCloseListener extends AdListener {
        @Override
        public void onAdClosed() {

            // The next interstitial is loaded before AdActivity opens, so it can be ready for the
            // following tap.
            loadInter();
            openAdActivity();

            super.onAdClosed();
        }
    }


    private void loadInter(){
        // Each call builds a new instance that replaces the field, dropping any earlier one.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    private void openAdActivity(){
        // AdActivity starts on top of the hosting activity, so onResume runs again when it is
        // closed.
        startActivity(new Intent(getActivity(), AdActivity.class));
    }



}
