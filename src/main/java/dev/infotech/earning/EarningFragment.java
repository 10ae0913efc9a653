/*
 * Shows the current user's earnings. onCreateView loads a banner, binds five text views and, when
 * online, starts EarningLoadTask. The task posts the user id to the earnings URL and reads
 * balance, click, impression, install and referral values from the first data entry. It also
 * stores the balance on AppConstants.currentRequest. onPostExecute fills the views on success or
 * toasts the error.
 */
package dev.infotech.earning;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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

public class EarningFragment extends Fragment {
    ConnectionChecker connectionChecker;
    /**
     * Bound in onCreateView and written only by EarningLoadTask.onPostExecute.
     */
    TextView textView_balance;
    TextView textView_referal;
    TextView textView_click;
    TextView textView_install;
    TextView textView_impression;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_earning, container, false);
        connectionChecker = new ConnectionChecker(getActivity());
        AdView adView = view.findViewById(R.id.adView_earning);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        textView_balance = view.findViewById(R.id.tv_earning_balance);
        textView_referal = view.findViewById(R.id.tv_earning_ref);
        textView_click = view.findViewById(R.id.tv_earning_click);
        textView_install = view.findViewById(R.id.tv_earning_install);
        textView_impression = view.findViewById(R.id.tv_earning_impression);
        if(connectionChecker.isConnected()) {
            new EarningLoadTask().execute();
        }
        else{
            Toast.makeText(getActivity(),"Please connect to internet and try again",Toast.LENGTH_SHORT).show();
        }
        return view;
    }


    public class EarningLoadTask extends AsyncTask<Void, Void, Boolean> {


        /**
         * Starts at 0, so a request that fails before parsing counts as an error.
         */
        int success;
        private String error = "";
        private String errorCode = "";
        private String balance;
        private String referrel;
        private String click;
        private String impression;
        private String install;


        EarningLoadTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                List<NameValuePair> papams = new ArrayList<>();
                papams.add(new BasicNameValuePair("user_id", AppConstants.currentRequest.getUserId()));

                HttpRequester req = new HttpRequester();
                String myresp = req.executeRequest(AppConstants.myEarningUrl, "POST", papams);
                JSONObject jsonObject = new JSONObject(myresp);
                try {


                    success = jsonObject.getInt(AppConstants.successEvent);
                    // Code 0 carries an error message and code; any other value means the first
                    // data element holds the figures.
                    if (success == 0) {
                        error = jsonObject.getString(AppConstants.errorEvent);
                        errorCode = jsonObject.getString(AppConstants.errorKey);
                    } else {
                        JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
                        balance = jsonObject1.getString(AppConstants.totalEarnKey);
                        click = jsonObject1.getString(AppConstants.clickEvent);
                        impression = jsonObject1.getString(AppConstants.impressionEvent);
                        install = jsonObject1.getString(AppConstants.installEvent);
                        referrel = jsonObject1.getString(AppConstants.referEarnKey);
                        // Only the balance is kept beyond this screen, on the shared
                        // currentRequest; the other figures exist only in this task.
                        AppConstants.currentRequest.setBalance(balance);
                    }


                } catch (Exception e) {
                    // A parse failure forces the error branch with a generic message, even if the
                    // code was already read as 1.
                    success = 0;
                    error = "Error connecting server";
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // A network failure leaves success at 0, so the generic message is toasted.
                error = "Error connecting server";
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            // Only 1 counts as success; for example, a code of 2 falls to the toast branch.
            if (success == 1) {
                // For example, a balance of "120" is shown as "Rs. 120".
                textView_balance.setText("Rs. "+balance);
                textView_click.setText(click);
                textView_impression.setText(impression);
                textView_install.setText(install);
                textView_referal.setText(referrel);

            } else {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
