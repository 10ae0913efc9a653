/*
 * Sends a blocking HTTP request and returns the whole response body as text. A POST goes through
 * the Apache HttpClient with the parameters form-encoded as UTF-8. A GET goes through
 * HttpURLConnection, and the parameters are not used. Any failure is printed or logged and
 * produces an empty string rather than an exception. The stream and the result live in instance
 * fields that each call resets, so one instance cannot serve two calls at the same time.
 */
package dev.infotech.network;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpRequester {

    InputStream inputStream = null;
    JSONObject jsonObject = null;
    String responseText = "";

    public String executeRequest(String url, String method, List<NameValuePair> params) {
        // Resetting these means a failed call cannot return the text from the previous call.
        inputStream = null;
        responseText = "";

        try {
            if ("POST".equals(method)) {

                HttpParams httpParameters = new BasicHttpParams();

                // The POST times out after 10 seconds spent connecting or 22 seconds with no data
                // on the socket.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

                HttpConnectionParams.setSoTimeout(httpParameters, 22000);

                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(url);

                httpPost.setParams(httpParameters);

                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
            } else if ("GET".equals(method)) {
                URL urlObj = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();

                urlConnection.setRequestMethod("GET");
                // For an error status of 400 or above, getInputStream throws an IOException. That
                // exception is caught here and leaves the stream null.
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // If no stream was opened, for example because the method was neither POST nor GET or
            // the connection failed, this line throws. The catch below logs the error and the
            // empty string is returned. The reader uses an 8-character buffer.
            BufferedReader reader = new BufferedReader
                    (new InputStreamReader(inputStream, "utf-8"), 8);

            StringBuilder stringBuilder = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                // Each line gets its newline back, so a body of "a\nb" is returned as "a\nb\n".
                stringBuilder.append(line + "\n");
            }

            inputStream.close();
            responseText = stringBuilder.toString();

        } catch (Exception e) {

            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        return responseText;
    }

}
