package dev.infotech.earning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;
import dev.infotech.network.HttpRequester;

public class AdActivity extends AppCompatActivity {

    private boolean isclicktime=false;
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor ;
    /**
     * Shows ads and updates the earning on the server
     */
    InterstitialAd interstitialAd;
    RewardedVideoAd rewardedVideoAd;
    Toolbar toolbar;
    TextView textView, textView_time;
    View clickView;
    CountDownTimer countDownTimer,adViewCounter;
    ProgressDialog progressDialog;
    WaveLoadingView progressBar;
    ConnectionChecker connectionChecker ;
    Boolean isGoneForAd = false, isLoad = false,isRewarded=false,isTimeOver=false,isWaitOver=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadInter();
        /*
        Set up toolbar
         */
        toolbar = findViewById(R.id.toolbar_ad);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textView = findViewById(R.id.tv_ad);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        textView.setAnimation(anim);
        textView_time = findViewById(R.id.tv_time);
        /*
        Init the adviews
         */
        AdView appInstall2AdView = findViewById(R.id.adView_appinstall2);
        AdView appInstallAdView = findViewById(R.id.adView_appinstall);
        AdView appInstall3AdView = findViewById(R.id.adView_appinstall3);
        AdView adView1 = findViewById(R.id.adView_ad1);
        AdView adView2 = findViewById(R.id.adView_ad2);
        clickView = findViewById(R.id.view );
        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgressValue(100);
        connectionChecker = new ConnectionChecker(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating...");
        progressDialog.setCancelable(false);

        countDownTimer = new CountDownTimer(AppConstants.waitTimeMillis, 1000) {
            @Override
            public void onTick(long l) {
                progressBar.setProgressValue(100 - getPercentage((int) l));
                textView_time.setText(String.valueOf((int)(l/1000)));
            }

            @Override
            public void onFinish() {
                isWaitOver=true;
                textView_time.setText(String.valueOf(0));
                progressBar.setProgressValue(100);
                if(connectionChecker.isConnected()) {
                    try {
                        new LoadUpdate().execute(String.valueOf(AppConstants.impressionRate),"Impression");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                   openAlert();
                }
            }
        };
        adViewCounter = new CountDownTimer(60000,1000){

            @Override
            public void onTick(long l) {
               isTimeOver=false;
            }

            @Override
            public void onFinish() {
               isTimeOver=true;
            }
        };
        adView1.setAdListener(new FirstAdListener());
        adView2.setAdListener(new SecondAdListener());
        appInstall2AdView.setAdListener(new AppInstallAdListener());
        appInstallAdView.setAdListener(new AppInstallAdListener());
        appInstall3AdView.setAdListener(new AppInstallAdListener());

        if((AppConstants.count) > (AppConstants.impressionLimit + AppConstants.clickLimit + AppConstants.videoLimit)){
            AppConstants.count= 0;

            sp = getSharedPreferences("login", Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putInt("adcount", AppConstants.count);
            editor.apply();

            int finishCount = sp.getInt("finishcount", 0);
            editor.putInt("finishcount", finishCount+1);
            editor.commit();
        }
        int limit = (int) Math.round( AppConstants.impressionLimit - (AppConstants.count));
        if((AppConstants.count) <=  AppConstants.impressionLimit ){

            ((TextView) findViewById(R.id.counter)).setText(String.valueOf(limit));
            adView1.loadAd(new AdRequest.Builder().build());
            adView2.loadAd(new AdRequest.Builder().build());
            appInstall2AdView.loadAd(new AdRequest.Builder().build());
            appInstallAdView.loadAd(new AdRequest.Builder().build());
            appInstall3AdView.loadAd(new AdRequest.Builder().build());
            textView.setText("Please wait " + AppConstants.waitTimeMillis/1000 + " second to earn");
            clickView.setOnClickListener(new NoOpClickListener());

        }else if(AppConstants.count <=  (AppConstants.impressionLimit + AppConstants.clickLimit)){
            appInstall2AdView.loadAd(new AdRequest.Builder().build());
            appInstallAdView.loadAd(new AdRequest.Builder().build());
            appInstall3AdView.loadAd(new AdRequest.Builder().build());
            adView1.loadAd(new AdRequest.Builder().build());
            adView2.loadAd(new AdRequest.Builder().build());
            textView.setText("Click any one to earn and watch ad for 60 seconds to earn");

        }else if(AppConstants.count <=  (AppConstants.impressionLimit + AppConstants.clickLimit + AppConstants.videoLimit)){
           initRewardedAd();
            textView.setText("Watch full video");
        }
    }

    private int getPercentage(int number){
        int num = (int) (((double) number / AppConstants.waitTimeMillis)*100.0);
        Log.e("ssss",num+"");
        return num;
    }
    @Override
    protected void onDestroy() {

        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        countDownTimer.cancel();


        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("time","no no no");
        adViewCounter.cancel();
        if(isLoad && !isWaitOver){
            countDownTimer.start();
        }
        if(isGoneForAd){
            Log.e("time","no");
            if(isTimeOver){
                Log.e("time","yes");
                if (connectionChecker.isConnected()) {
                    isGoneForAd=false;
                    new LoadUpdate().execute(String.valueOf(AppConstants.clickRate),"Click");
                }

            }
        }
        super.onResume();
    }

    /*
    this class updates the balance on the server
     */

    public class LoadUpdate extends AsyncTask<String, String, Boolean> {



        private String amount, type, error = "", errorCode = "";
        int success;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            amount = args[0];
            type = args[1];
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_id", AppConstants.currentRequest.getUserId()));
                params.add(new BasicNameValuePair("balance", amount));
                params.add(new BasicNameValuePair("type", type));
                params.add(new BasicNameValuePair("impression", AppConstants.todayImpression));
                HttpRequester sh = new HttpRequester();
                // Making a request to url and getting response
                String jsonStr = sh.executeRequest(AppConstants.wallUpdateUrl, "POST", params);
                JSONObject jsonObject = new JSONObject(jsonStr);
                try {
                    success = jsonObject.getInt(AppConstants.successEvent);
                    if (success == 0) {
                        error = jsonObject.getString(AppConstants.errorEvent);
                        errorCode = jsonObject.getString(AppConstants.errorKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }


            } catch (Exception e) {
                error = "Error connecting server";
                e.printStackTrace();
                return true;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            if (success == 1) {


                ++AppConstants.count;

                SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                prefsEditor.putInt("adcount", AppConstants.count);
                prefsEditor.apply();

                if (AppConstants.prefs.getBoolean("isautoimp",true)) {
                    if (AppConstants.count-1d == AppConstants.impressionLimit) {
                        openAlert();
                    }else{
                        finish();
                        startActivity(new Intent(AdActivity.this, AdActivity.class));
                    }

                }else{
                    openAlert();
                }

                int finishCount = sharedPreferences.getInt("finishcount", 0);
                Log.d("Finishcount",""+finishCount);
                if (finishCount >= 3) {
                    clearApplicationData();
                }

            } else {
                Toast.makeText(AdActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void openAlert(){
        AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert=new AlertDialog.Builder(this);
        } else {
            alert=new AlertDialog.Builder(this);
        }
        alert.setTitle("Ad View");
        alert.setMessage("Ad Successfully Viewed");
        alert.setCancelable(false);
        alert.setIcon(getResources().getDrawable(R.mipmap.icon));
        alert.setPositiveButton("OK", new AlertOkListener());
        alert.show();
    }

    private void loadInter() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterAd(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new InterstitialCloseListener());
        } else {
           returnToTasks();
        }
    }


    private void initRewardedAd(){
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoListener());
        loadRewardedAd();
    }
    private void loadRewardedAd() {
        if (!rewardedVideoAd.isLoaded()) {
            Bundle extras = new Bundle();
            extras.putBoolean("_noRefresh", true);
            rewardedVideoAd.loadAd(getString(R.string.admob_reward),
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        }
    }
    private void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

private void returnToTasks(){
    AppConstants.adViewed = true;
    finish();

}


    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + s + " DELETED");
                }
            }
        }
    }

    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

//inner helper classes

class AlertOkListener implements DialogInterface.OnClickListener{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        showInterAd();
    }
}


class FirstAdListener extends AdListener{
    @Override
    public void onAdLoaded() {
        if(!isLoad) {
            isLoad = true;
            countDownTimer.start();
        }
        super.onAdLoaded();
    }

    @Override
    public void onAdLeftApplication() {
        isGoneForAd=true;
        adViewCounter.start();
        super.onAdLeftApplication();
    }
}
class SecondAdListener extends AdListener{
    @Override
    public void onAdLoaded() {
        if(!isLoad) {
            isLoad = true;
            countDownTimer.start();
        }
        super.onAdLoaded();
    }

    @Override
    public void onAdLeftApplication() {
        isGoneForAd=true;
        adViewCounter.start();
        super.onAdLeftApplication();
    }
}
class AppInstallAdListener extends AdListener{
    @Override
    public void onAdLoaded() {
        if (!isLoad) {
            isLoad = true;
            countDownTimer.start();
        }
        super.onAdLoaded();
    }

    @Override
    public void onAdLeftApplication() {
        isGoneForAd=true;
        adViewCounter.start();
        super.onAdLeftApplication();
    }
}

   class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }
    class RewardedVideoListener implements RewardedVideoAdListener {

        /**
         * Called when a reward-based video ad has been successfully loaded.
         */
        @Override
        public void onRewardedVideoAdLoaded() {
            showRewardedVideo();
            Log.e("ad","loaded");
        }

        /**
         * Called when a reward-based video ad is opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            Log.e("ad","opened");
        }

        /**
         * Called when the video for a reward-based video ad begins playing.
         */
        @Override
        public void onRewardedVideoStarted() {
            Log.e("ad","started");
        }

        /**
         * Called when a reward-based video ad is closed.
         */
        @Override
        public void onRewardedVideoAdClosed() {

            Log.e("ad","closed");
            if(isRewarded) {
                if (connectionChecker.isConnected()) {
                    try {
                        new LoadUpdate().execute(String.valueOf(AppConstants.rewardRate), "Install");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            isRewarded=false;
        }

        /**
         * Called when the user has earned the reward.
         */
        @Override
        public void onRewarded(RewardItem amount) {
            Log.e("ad","rewarded");
         isRewarded=true;
        }

        /**
         * Called when a reward-based video ad has left the application.
         */
        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.e("ad","left");

        }

        /**
         * Called when a reward-based video ad has failed to load.
         */
        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            Log.e("ad","failed");
        }
    }
    class InterstitialCloseListener extends AdListener {
        @Override
        public void onAdClosed() {
            loadInter();
            returnToTasks();
            super.onAdClosed();
        }
    }
}
