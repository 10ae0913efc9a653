package dev.infotech.earning;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;

public class Howtouse extends Activity {

    ProgressDialog progressDialog;
    ConnectionChecker connectionChecker;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_howuse);
        AdView adView=findViewById(R.id.adView_how);
        adView.loadAd(new AdRequest.Builder().build());
       connectionChecker=new ConnectionChecker(getApplicationContext());
        progressDialog=new ProgressDialog(getApplicationContext());
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        webView=findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

        });
        webView.loadUrl(AppConstants.howToUseUrl);
    }

}
