package dev.infotech.earning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import dev.infotech.network.AppConstants;

public class FirstActivity extends AppCompatActivity {
    /**
     * Shows the welcome page and a button for starting the login activity
     */
    WebView webView;
    AppCompatButton button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        webView=findViewById(R.id.webView_welcome);
        button = findViewById(R.id.button_first);
        button.setOnClickListener(new StartLoginClickListener());
        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

        });
        webView.loadUrl(AppConstants.welcomeUrl);
    }
class StartLoginClickListener implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        startActivity(new Intent(FirstActivity.this,LoginActivity.class));
        finish();
    }
}


}
