/*
 * Shows the settings screen and wires each of its buttons to an app-level action: rating the app
 * in the store, sharing an invitation with the user's referral code, opening the how-to screen,
 * logging out, and toggling automatic impressions. onCreateView inflates the layout, and
 * onViewCreated does every view lookup and sets every listener, after the view exists. The
 * handlers read and clear shared state in AppConstants, chiefly currentRequest and the preferences
 * editor.
 */
package dev.infotech.earning;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;

public class SettingsFragment extends Fragment {
    ProgressDialog progressDialog;
    AppCompatButton button_recharge;
    CheckBox checkBox;
    AppCompatEditText editText_amount;
    ConnectionChecker connectionChecker;
    private Button rate, invite, howtouse,logout;
    private CheckBox autoimpression;

    public SettingsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A banner ad is requested each time the view is created.
        AdView adView = view.findViewById(R.id.adView_setting);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        rate = view.findViewById(R.id.rate);
        invite = view.findViewById(R.id.invite);
        howtouse = view.findViewById(R.id.howtouse);
        logout = view.findViewById(R.id.log_out);
        autoimpression = view.findViewById(R.id.autoimpression);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The package name builds both store links, so they point at whichever app this
                // code is built into.
                String packagename = getActivity().getPackageName();
                Log.e("package:", packagename);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
                }
            }

        });
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Requires currentRequest to be set, because the message embeds the user's name
                // and referral code.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello, This is "+AppConstants.currentRequest.getName()+". I want to invite you to the app that gives unlimited rupess on completing task and by doing referrals.\n\nInstall app with Referral\nCode : "+AppConstants.currentRequest.getReferCode()+"\nhttps://play.google.com/store/apps/details?id="+getActivity().getPackageName());
                startActivity(shareIntent);
            }
        });
        howtouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),Howtouse.class);
                startActivity(intent);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isLog to false in the private "login" preferences marks the user as
                // signed out; apply writes the change asynchronously.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isLog", false);
                editor.apply();
                // Once currentRequest is cleared, the handlers above that read it must not run
                // again. The activity is finished so its screens cannot be returned to.
                AppConstants.currentRequest = null;
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing LoginActivity
                // in the task, if one is there.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
        autoimpression.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // The shared editor is committed synchronously, so the isautoimp flag is stored
                // before the handler returns.
                AppConstants.prefsEditor.putBoolean("isautoimp", isChecked);
                AppConstants.prefsEditor.commit();
            }
        });
    }
}
