/*
 * Fetches the signed-in user's notifications each time the fragment's view is created.
 * onCreateView sets up the list with a linear layout and, when a network is available, starts
 * NewsLoadTask; otherwise it only shows a toast and the list stays empty. The task posts the user
 * id from AppConstants.currentRequest to notificationUrl and turns every element of "data" into a
 * NewsItem of title and message. onPostExecute then attaches a NewsAdapter over those items or
 * shows the error text.
 */
package dev.infotech.earning;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import dev.infotech.adapter.NewsAdapter;
import dev.infotech.model.NewsItem;
import dev.infotech.network.AppConstants;
import dev.infotech.network.ConnectionChecker;
import dev.infotech.network.HttpRequester;

/**
 * Lists the notifications from the server through NewsAdapter.
 */
public class NotificationFragment extends Fragment {
    ConnectionChecker connectionChecker;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        connectionChecker = new ConnectionChecker(getActivity());
        recyclerView = view.findViewById(R.id.recycler_news);
        // A RecyclerView lays out no rows without a layout manager, so it is set here before the
        // task supplies the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if(connectionChecker.isConnected()) {
            // A fresh task starts whenever the view is created, so coming back to this screen
            // fetches the list again.
            new NewsLoadTask().execute();
        }
        else{
            Toast.makeText(getActivity(),"Please connect to internet and try again",Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    public class NewsLoadTask extends AsyncTask<Void, Void, Boolean> {

        int success;
        private String error = "";
        /**
         * Filled on the background thread and handed to the adapter only in onPostExecute, once
         * the whole fetch is done.
         */
        private ArrayList<NewsItem> items = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                List<NameValuePair> papams = new ArrayList<>();
                // Needs a signed-in user; if currentRequest is null the exception is caught below
                // and the toast shows the connection message.
                papams.add(new BasicNameValuePair("user_id", AppConstants.currentRequest.getUserId()));
                HttpRequester req = new HttpRequester();
                JSONObject jsonObject = new JSONObject(req.executeRequest(AppConstants.notificationUrl, "POST", papams));
                success = jsonObject.getInt(AppConstants.successEvent);
                if (success == 1) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // A row missing "title" or "message" throws and stops the loop; success is
                        // already 1 by then, so the list shows only the rows read before it and
                        // the error text goes unused.
                        items.add(new NewsItem(data.getJSONObject(i).getString("title"), data.getJSONObject(i).getString("message")));
                    }
                } else {
                    error = jsonObject.getString(AppConstants.errorEvent);
                }
            } catch (Exception e) {
                error = "Error connecting server";
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            // An empty "data" array still counts as success and sets an adapter with no rows.
            if (success == 1) {
                recyclerView.setAdapter(new NewsAdapter(getActivity(), items));
            } else {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
