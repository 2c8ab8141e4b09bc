/*
 * Asks the update server whether a newer app version exists. doInBackground builds a request from
 * the activity, POSTs it as UTF-8 JSON, reads the whole reply and parses it into an
 * UpdateResponse, returning null on any network or parse exception. onPostExecute then gives the
 * activity a state code for a null result or an update value of -1, and passes the full response
 * otherwise.
 */
package app.update.download;

import android.os.AsyncTask;
import android.util.Log;

import app.report.util.ReportUtils;

import shared.json.UiUtils;

import com.valsaro.android.update.HBUpdateConfig;
import com.valsaro.android.update.model.UpdateRequest;
import com.valsaro.android.update.model.UpdateResponse;
import com.valsaro.android.update.util.DeviceConfig;
import com.valsaro.inputmethod.beidian.BeidianDownloadActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateCheckTask extends AsyncTask<Void, Void, UpdateResponse> {
    public final BeidianDownloadActivity activity;

    public UpdateCheckTask(BeidianDownloadActivity beidianDownloadActivity) {
        this.activity = beidianDownloadActivity;
    }

    @Override
    public UpdateResponse doInBackground(Void[] voids) {
        UpdateRequest request = BeidianDownloadActivity.buildUpdateRequest(this.activity);
        // The request is logged only when DeviceConfig.isDebug is set.
        if (DeviceConfig.isDebug) {
            String tag = BeidianDownloadActivity.TAG;
            StringBuilder startBuilder = ReportUtils.startBuilder("request: ");
            startBuilder.append(request.toString());
            Log.d(tag, startBuilder.toString());
        }
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        String responseJson = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // With mHttpsSupport set, the same host and path are used over https.
            String url = HBUpdateConfig.mHttpsSupport
                    ? "http://update.example/api/check_app_update".replace("http://", "https://")
                    : "http://update.example/api/check_app_update";
            // openConnection does not connect. Method, caching, output and headers must be set
            // before connect, because HttpURLConnection rejects them afterward.
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.connect();
            // The body is written after connect and closed before reading, which completes the
            // request.
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.write(request.toJsonString().getBytes("UTF-8"));
            dataOutputStream.flush();
            dataOutputStream.close();
            // For an error status getInputStream throws, so control jumps to the catch and
            // responseJson stays null.
            inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer("");
            // readLine drops line breaks, so a multi-line reply is joined into one string with no
            // separators.
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
            }
            responseJson = stringBuffer.toString();
            httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on both paths, and this disconnect may repeat the one in the try.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        UpdateResponse updateResponse;
        try {
            updateResponse = UiUtils.fromJson(responseJson, UpdateResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            updateResponse = null;
        }
        return updateResponse;
    }

    @Override
    public void onPostExecute(UpdateResponse updateResponse) {
        super.onPostExecute(updateResponse);
        // A null response goes to handleUpdateState with 3, an update field of -1 goes with -1,
        // and any other value passes the whole response to handleUpdateResponse.
        if (updateResponse == null) {
            BeidianDownloadActivity.handleUpdateState(this.activity, 3, null);
        } else if (updateResponse.update == -1) {
            BeidianDownloadActivity.handleUpdateState(this.activity, -1, null);
        } else {
            BeidianDownloadActivity.handleUpdateResponse(this.activity, updateResponse);
        }
    }
}
