/*
 * Lets a signed-in user request a Paytm payout from their balance. onCreateView builds the screen,
 * loads a banner ad and prefills the payout number with the account's mobile number from
 * AppConstants.currentRequest. RechargeClickListener checks balance, amount, connectivity and the
 * terms checkbox in that order, and starts PaytmRequestTask only when all of them pass. The task
 * reads the amount on the UI thread, posts user id, mobile number, payout number and amount to the
 * payout URL, and reports the outcome in a toast. The progress dialog created in onCreateView
 * stays on screen from onPreExecute until onPostExecute.
 */
package dev.infotech.earning;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;
import dev.infotech.network.HttpRequester;

public class PaytmFragment extends Fragment {
    ConnectionChecker connectionChecker;
    /**
     * Created non-cancelable in onCreateView, so the user cannot dismiss it while a request runs;
     * PaytmRequestTask dismisses it in onPostExecute.
     */
    ProgressDialog progressDialog;
    AppCompatButton button_recharge;
    CheckBox checkBox;
    AppCompatEditText editText_amount;
    private AppCompatEditText et_paytm_no;
    /**
     * Copied from et_paytm_no in onClick just before the task starts, then read on the background
     * thread in doInBackground.
     */
    private String paytm_no;

    public PaytmFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_paytm, container, false);
        connectionChecker = new ConnectionChecker(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        AdView adView = rootView.findViewById(R.id.adView_paytm);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        editText_amount=rootView.findViewById(R.id.et_paytm_amount);
        button_recharge=rootView.findViewById(R.id.button_paytm);
        checkBox=rootView.findViewById(R.id.checkBox_paytm);
        button_recharge.setOnClickListener(new RechargeClickListener());
        et_paytm_no=rootView.findViewById(R.id.paytm_no);
        // Requires AppConstants.currentRequest to be set. The user may edit this number, and the
        // edited text is what gets sent.
        et_paytm_no.setText(AppConstants.currentRequest.getMobileNo().toString());
        return rootView;
    }
    /**
     * Its fields start empty and success starts at 0, so any path that never sets success ends in
     * the error branch of onPostExecute.
     */
    public class PaytmRequestTask extends AsyncTask<Void,Void,Boolean>{
        private String amount = "";
        private String error = "";
        int success;

        private String errorCode = "";
        private String json_string;
        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // Read here on the UI thread rather than in doInBackground, which runs on a worker
            // thread where views should not be touched.
            amount = editText_amount.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                HttpRequester httpRequester = new HttpRequester();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_id", AppConstants.currentRequest.getUserId()));
                params.add(new BasicNameValuePair("mo_no", AppConstants.currentRequest.getMobileNo()));
                params.add(new BasicNameValuePair("paytmno", paytm_no));
                params.add(new BasicNameValuePair("amount", amount));
                json_string = httpRequester.executeRequest(AppConstants.userPaytmRequestUrl, "POST", params);
                try {
                    JSONObject jsonObject = new JSONObject(json_string);
                    try {
                        success = jsonObject.getInt(AppConstants.successEvent);
                        // A success of 0 carries both an error code and a message, but only the
                        // message is shown to the user.
                        if (success ==0){
                            errorCode = jsonObject.getString(AppConstants.errorKey);
                            error = jsonObject.getString(AppConstants.errorEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Reached when the response text cannot be parsed as a JSON object.
                    error = "Error connecting server";
                    e.printStackTrace();
                }
            }catch (Exception e){
                error = "Error connecting server";
                e.printStackTrace();
            }
            // The result is always true and onPostExecute ignores it; the outcome travels in
            // success and error.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progressDialog.dismiss();
            if (success == 1){
                Toast.makeText(getActivity(), "Payment Successfull", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class RechargeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            paytm_no=et_paytm_no.getText().toString();
            // The balance text is parsed as a float and must be at least minLimit before any other
            // check runs, so a low balance hides every other message.
            if (Float.parseFloat(AppConstants.currentRequest.getBalance())>=AppConstants.minLimit){
                if (editText_amount.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_SHORT).show();
                }else if (Integer.parseInt(editText_amount.getText().toString())<=AppConstants.minLimit-1){
                    Toast.makeText(getActivity(), "Enter Minimum "+AppConstants.minLimit+"rs For Request....", Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(editText_amount.getText().toString())>Float.parseFloat(AppConstants.currentRequest.getBalance())){
                    Toast.makeText(getActivity(), "Payment Amount is High !!! First earn and then request....", Toast.LENGTH_LONG).show();
                }else if (!connectionChecker.isConnected()){
                    Toast.makeText(getActivity(), "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
                }else if (checkBox.isChecked()){
                    new PaytmRequestTask().execute();
                }else {
                    Toast.makeText(getActivity(), "Please accept our Terms and Condition before Continue", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getActivity(), "Your current Balance is low!!! Please Earn "+AppConstants.minLimit+"rs to Redeem Money", Toast.LENGTH_LONG).show();

            }

        }
    }
}
