/*
 * Collects sign-up details and checks them locally in validate. RegisterTask then posts them to
 * the registration URL, with the device's ANDROID_ID as user_token. The submit listener starts the
 * task only when validation passes and a connection is available. A success code of 0 opens
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes; any other code toasts the error text.
 */
package dev.infotech.earning;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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

import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;
import dev.infotech.network.HttpRequester;

public class RegisterActivity extends AppCompatActivity {
    AppCompatButton button_submit;
    TextView tv_already;
    String deviceId;
    AppCompatEditText editText_name;
    AppCompatEditText editText_referal;
    AppCompatEditText editText_pass;
    AppCompatEditText editText_cpass;
    AppCompatEditText editText_mobile;
    ConnectionChecker connectionChecker;
    /**
     * Checks the fields in order and stops at the first failure with a toast: name, a 10-character
     * mobile number, password, confirmation, then whether the two passwords match. The referral
     * code is not checked.
     */
    private  Boolean validate(){
        if(editText_name.getText().toString().trim().isEmpty()){
            Toast.makeText(this,"Please enter Username",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Emptiness is tested on trimmed text but length on untrimmed text, so spaces count toward
        // the 10 characters.
        if(editText_mobile.getText().toString().trim().isEmpty()||editText_mobile.getText().toString().length()!=10){
            Toast.makeText(this,"Please enter Mobile number",Toast.LENGTH_SHORT).show();
            return  false;
        }
        if(editText_pass.getText().toString().trim().isEmpty()){
            Toast.makeText(this,"Please enter Password",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(editText_cpass.getText().toString().trim().isEmpty()){
            Toast.makeText(this,"Please enter Confirm Password",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Compared untrimmed, so "abc " and "abc" do not match.
        if(!editText_pass.getText().toString().equals(editText_cpass.getText().toString())){
            Toast.makeText(this,"Password and Confirm password not matched",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        connectionChecker = new ConnectionChecker(this);
        // ANDROID_ID is read once here and later sent as user_token with the registration.
        deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        tv_already = findViewById(R.id.tv_already);
        button_submit = findViewById(R.id.button_submit);
        editText_name = findViewById(R.id.et_regis_username);
        editText_referal = findViewById(R.id.et_regis_code);
        editText_pass = findViewById(R.id.et_regis_pass);
        editText_cpass = findViewById(R.id.et_regis_cpass);
        editText_mobile = findViewById(R.id.et_regis_mobile);
        tv_already.setOnClickListener(new CloseClickListener());
        button_submit.setOnClickListener(new SubmitClickListener());
    }
    /**
     * Leaves the screen by finishing, which returns to whatever screen started it.
     */
    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
           finish();
        }
    }
    class SubmitClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(validate()) {
                if(connectionChecker.isConnected()) {
                    // Field values are read at click time; the constructor takes them in the order
                    // name, mobile, referral, password.
                    new RegisterTask(editText_name.getText().toString(), editText_mobile.getText().toString(), editText_referal.getText().toString(), editText_pass.getText().toString()).execute();
                }
                else{
                    Toast.makeText(RegisterActivity.this,"Internet not connected",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public class RegisterTask extends AsyncTask<Void, Void, Boolean> {

        private final String mName;
        private final String mReferal;
        private final String mPassword;
        private final String mMobile;
        /**
         * Starts at -1, so a failed request can never be mistaken for the success code 0.
         */
        int success=-1;
        private String error="";
        private String errorCode="";

        RegisterTask(String username,String ph,String reference,String password) {
            mName = username;
            mReferal = reference;
            mPassword = password;
            mMobile = ph;

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            List<NameValuePair> papams = new ArrayList<>();
            HttpRequester req = new HttpRequester();
            papams.add(new BasicNameValuePair("user_name",mName));
            papams.add(new BasicNameValuePair("mo_no",mMobile));
            papams.add(new BasicNameValuePair("refer_code",mReferal));
            papams.add(new BasicNameValuePair("password",mPassword));
            papams.add(new BasicNameValuePair("user_token",deviceId));

            String myresp="";
            try {
                myresp = req.executeRequest(AppConstants.registerUrl, "POST", papams);
                JSONObject jsonObject =   new JSONObject(myresp);
                try {
                    success = jsonObject.getInt(AppConstants.successEvent);

                    // Code 1 is the failure case, and its message is kept for the toast; with 0
                    // the error stays empty.
                    if(success ==1){
                        error = jsonObject.getString(AppConstants.errorEvent);
                    }
                    errorCode = jsonObject.getString(AppConstants.errorKey);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                // Request or JSON errors leave success at -1 and set the generic message.
                error = "Error connecting server";
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {

            // the server reports a successful registration with 0
            if(success==0){
                Toast.makeText(RegisterActivity.this,"Register Successfully",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else{
                Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
