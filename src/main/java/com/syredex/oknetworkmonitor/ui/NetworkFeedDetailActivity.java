/*
 * Shows one recorded network request: its request and response headers, request body and response
 * body. start() puts the request id into the intent under "requestId", and onCreate reads it back,
 * fetches the matching record from the NetworkRecordManager instance and fills four text views. A
 * JSON response body is pretty-printed, and formatHeaders renders the header maps.
 */
package com.syredex.oknetworkmonitor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.device.Label;
import app.setting.base.BaseInputActivity;
import app.monitor.network.data.NetworkRecord;
import app.monitor.network.data.NetworkRecordManager;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Label("settings/httpdatadetail")
@PageTag(value = "NetworkFeedActivity",id = true)
public class NetworkFeedDetailActivity extends BaseInputActivity {


    public TextView bodyView;
    public TextView requestBodyView;

    public TextView responseHeadersView;
    public TextView requestHeadersView;

    public NetworkRecord record;

    public static void start(Context context,String requestId){
        Intent intent = new Intent(context,NetworkFeedDetailActivity.class);
        // This key must match the one onCreate reads with getStringExtra.
        intent.putExtra("requestId",requestId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_network_feed_detail;
    }

    @Override
    public boolean useToolBarHelper() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestHeadersView = (TextView) findViewById(R.id.request_headers_textView);
        responseHeadersView = (TextView) findViewById(R.id.response_headers_textView);
        bodyView = (TextView) findViewById(R.id.body_textView);
        requestBodyView = (TextView) findViewById(R.id.request_body_textView);

        setCenterTitle("请求详情");

        String requestId = getIntent().getStringExtra("requestId");


        // With an empty or missing id, or no record for it, the text views keep what the layout
        // gives them.
        if(!TextUtils.isEmpty(requestId)){
            record = NetworkRecordManager.getInstance().getRecord(requestId);
            if(record!=null){
                requestHeadersView.setText(formatHeaders(record.requestHeaders));
                responseHeadersView.setText(formatHeaders(record.responseHeaders));
                String contentType = record.responseContentType;
                // This is a substring match, so "application/json; charset=utf-8" counts as JSON.
                if(contentType!=null && contentType.contains("json")){
                    String text = record.getResponseBody();
                    try {
                        if(text.startsWith("{")){
                            // toString(4) re-indents with four spaces per level; a body that fails
                            // to parse, or starts with neither '{' nor '[', is shown unchanged.
                            text = new JSONObject(text).toString(4);
                        }else if(text.startsWith("[")){
                            text = new JSONArray(text).toString(4);
                        }
                    } catch (JSONException e) {

                    }
                    bodyView.setText(text);
                }else{
                    bodyView.setText(record.getResponseBody());
                }
                requestBodyView.setText(record.requestBody);
            }
        }

    }

    public final String formatHeaders(Map<String, String> headers){

        if(headers==null || headers.isEmpty())
            return "Header is Empty.";

        StringBuilder stringBuilder = new StringBuilder();
        // Lines follow the map's keySet order, and entries with a null or empty name are skipped.
        for(String name : headers.keySet()){
            if(TextUtils.isEmpty(name))
                continue;
            stringBuilder.append(name);
            stringBuilder.append(": ");
            stringBuilder.append(headers.get(name));
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();

    }

}
