/*
 * Shows the recorded network requests as a vertical list. start() opens the screen, and onCreate
 * sets the title and binds the RecyclerView to a NetworkRecordAdapter built from this activity.
 */
package com.syredex.oknetworkmonitor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.device.Label;
import app.setting.base.BaseInputActivity;
import app.monitor.network.adapter.NetworkRecordAdapter;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;


@Label("settings/httpdata")
@PageTag(value = "NetworkFeedActivity",id = true)
public class NetworkFeedActivity extends BaseInputActivity {


    public NetworkRecordAdapter adapter;

    public RecyclerView recyclerView;

    /**
     * Opens the screen through the given context with an explicit intent and no extras.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, NetworkFeedActivity.class));
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_network_feed;
    }


    @Override
    public boolean useToolBarHelper() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCenterTitle("请求列表");
        // The view is looked up only after super.onCreate, so the base class finishes its setup
        // before this code uses the layout.
        recyclerView = (RecyclerView) findViewById(R.id.network_feed_recyclerView);

        //RecyclerView 的布局管理器是必须配置的。根据RecyclerView 的界面需求，选择对应的布局管理器。
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created and attached in each onCreate, and the field keeps it reachable
        // afterwards.
        adapter = new NetworkRecordAdapter(this);
        recyclerView.setAdapter(adapter);

    }

}
