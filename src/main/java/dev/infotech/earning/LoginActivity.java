/*
 * Signs a user in by mobile number and password, or skips the form when the "login" preferences
 * already mark a session. onCreate first publishes the preferences, an editor and the saved
 * "adcount" through AppConstants. It then either calls openMain or wires the register and login
 * listeners. A login click runs validate, checks connectivity and starts LoginTask, which posts
 * both fields to loginUrl off the main thread. On success the task stores the returned user row
 * and "isLog", then calls openMain, which rebuilds AppConstants.currentRequest from those same
 * keys before MainActivity starts; any failure ends in a toast.
 */
package dev.infotech.earning;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import dev.infotech.model.PaymentRequest;
import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;
import dev.infotech.network.HttpRequester;

public class LoginActivity extends AppCompatActivity {
    AppCompatButton button_login;
    TextView tv_register;
    AppCompatEditText editText_mobile;
    AppCompatEditText editText_pass;
    ConnectionChecker connectionChecker;
    /**
     * The "login" preferences, opened in onCreate and reused by LoginTask.onPostExecute and
     * openMain, so both depend on onCreate having run first.
     */
    SharedPreferences sharedPreferences;
    /**
     * Shows one toast for the first failing field and returns false. The mobile must be non-blank
     * and exactly 10 characters before trimming, so 9876543210 passes while 987654321 gets the
     * mobile toast; the password only needs some non-blank text.
     */
    private  Boolean validate(){
        if(editText_mobile.getText().toString().trim().isEmpty()||editText_mobile.getText().toString().length()!=10){
            Toast.makeText(this,"Please enter Mobile number",Toast.LENGTH_SHORT).show();
            return  false;
        }
        if(editText_pass.getText().toString().trim().isEmpty()){
            Toast.makeText(this,"Please enter Password",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published through AppConstants before the early return, so later screens get the
        // preferences, an editor and the saved ad count even when the form is skipped; a missing
        // "adcount" gives 0.
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        AppConstants.prefs = sharedPreferences;
        AppConstants.prefsEditor = sharedPreferences.edit();
        AppConstants.count = sharedPreferences.getInt("adcount", 0);
        // A true "isLog" left by an earlier successful login skips setContentView entirely, and
        // the return keeps the view lookups below from running without the login layout.
        if(sharedPreferences.getBoolean("isLog", false)){
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        // Created only on the form path, since only the login click uses it.
        connectionChecker = new ConnectionChecker(this);
        tv_register = findViewById(R.id.tv_register);
        button_login = findViewById(R.id.button_login);
        editText_mobile = findViewById(R.id.et_login_mobile);
        editText_pass = findViewById(R.id.et_login_pass);
        tv_register.setOnClickListener(new RegisterClickListener());
        button_login.setOnClickListener(new LoginClickListener());
    }
    /**
     * Restores the signed-in user that the "login" preferences keep, then opens the home screen.
     */
    private void openMain(){
        // Missing keys fall back to "" or, for the total, to "0"; the user type is not stored in
        // the preferences and always comes from AppConstants.userType.
        AppConstants.currentRequest = new PaymentRequest(sharedPreferences.getString(AppConstants.userIdKey, ""), AppConstants.userType,
                sharedPreferences.getString(AppConstants.totalEarnKey, "0"), sharedPreferences.getString(AppConstants.mobileNoKey, ""),
                sharedPreferences.getString(AppConstants.userNameKey, ""), sharedPreferences.getString(AppConstants.referCodeKey, ""));
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        // Finishing removes this screen, so Back from the home screen does not return to the form.
        finish();
    }
    class RegisterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        }
    }
    class LoginClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(validate()) {
                if(connectionChecker.isConnected()) {
                    // Passes the untrimmed text; validate has already made sure neither field is
                    // blank.
                    new LoginTask(editText_mobile.getText().toString(), editText_pass.getText().toString()).execute();
                }
                else{
                    Toast.makeText(LoginActivity.this,"Internet not connected",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public class LoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String mMobile;
        private final String mPassword;
        /**
         * Stays 0 when the request or the parsing throws, which onPostExecute treats as failure.
         */
        int success;
        /**
         * Starts empty and becomes either the server's errorEvent text or the fixed connection
         * message that the failure toast shows.
         */
        private String error="";
        /**
         * The first element of the response's "data" array, set only when the server reports
         * success 1.
         */
        private JSONObject user;

        LoginTask(String ph,String password) {
            mMobile = ph;
            mPassword = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            List<NameValuePair> papams = new ArrayList<>();
            HttpRequester req = new HttpRequester();
            papams.add(new BasicNameValuePair("mo_no",mMobile));
            papams.add(new BasicNameValuePair("password",mPassword));

            try {
                // Any exception, from the request itself or from a missing key in the JSON, lands
                // in the catch with the generic message.
                JSONObject jsonObject = new JSONObject(req.executeRequest(AppConstants.loginUrl, "POST", papams));
                success = jsonObject.getInt(AppConstants.successEvent);
                if(success == 1){
                    user = jsonObject.getJSONArray("data").getJSONObject(0);
                }
                else{
                    error = jsonObject.getString(AppConstants.errorEvent);
                }
            }catch (Exception e){
                error = "Error connecting server";
                e.printStackTrace();
            }
            // onPostExecute ignores this value; success, user and error carry the outcome.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {

            // Both checks matter: success can already be 1 when getJSONArray throws, leaving user
            // null and error set to "Error connecting server", which the else branch then shows.
            if(success==1 && user!=null){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isLog", true);
                // Copies each profile field under the same key it has in the JSON row, so openMain
                // can read them back; optString yields "" for a field the row lacks.
                for (String key : new String[]{AppConstants.userIdKey, AppConstants.userNameKey, AppConstants.mobileNoKey, AppConstants.referCodeKey, AppConstants.totalEarnKey}) {
                    editor.putString(key, user.optString(key));
                }
                // apply updates the in-memory preferences at once and writes to disk later, so
                // openMain on the next line already reads the new values.
                editor.apply();
                openMain();
            }
            else{
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
