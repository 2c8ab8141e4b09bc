/*
 * Lists saved signatures kept by a remote clipboard service and lets the user add, open or delete
 * them. onCreate acquires a service client from ServiceRegistry and listens for its connection.
 * onConnected fetches a client session and registers a listener. Data handed to postSignMessage is
 * queued on the handler as message 5, which handleMessage uses to store the remote data object and
 * refill signList. The adapter shares signList, so each change to the list is followed by a notify
 * call. Adding and opening go through SignForPasteEditActivity with request code 10086, and its
 * return re-registers the listener.
 */
package com.valsaro.inputmethod.setting.view.sign;

import app.common.UiUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RelativeLayout;

import ui.handler.WeakHandler;
import app.ime.install.ImeServiceClient;
import ime.clipboard.remote.RemoteSignForPaste;
import ime.clipboard.remote.RemoteSignForPasteData;
import ime.clipboard.remote.RemoteSignForPasteListener;
import ime.clipboard.data.parcel.SignForPasteData;
import app.device.Label;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.setting.base.BaseInputActivity;
import app.sign.paste.listeners.SignForPasteActivityCallback;
import app.sign.paste.listeners.SignForPasteAdapter;
import app.sign.paste.listeners.SignForPasteScrollListener;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.base.CustomRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 不折叠签名页面
 */
@Label("settings/signlist")
@PageTag(id = true, value = "SignForPasteActivity")
public class SignForPasteActivity extends BaseInputActivity implements ConnectionListener, SignForPasteAdapter.DeleteItemListener, CustomRecycleView.ItemCountListener {

    public ImeServiceClient settings;
    public RemoteSignForPaste remoteService;
    public RemoteSignForPasteData remoteApi;
    public SignForPasteAdapter adapter;
    public CustomRecycleView recyclerView;
    public List<SignForPasteData> signList;
    public RelativeLayout contentLayout;

    public WeakHandler handler = new WeakHandler(this);

    /**
     * This listener is registered with the session in onConnected and again in onActivityResult.
     */
    public RemoteSignForPasteListener callback = new SignForPasteActivityCallback(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for any result code from the edit screen, so the listener is re-registered even
        // when the user leaves without saving.
        if (requestCode == 10086) {
            if (remoteService != null) {
                try {
                    remoteService.registerListener(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnected() {
        RemoteSignForPaste service = null;
        // A client that is not connected leaves remoteService null and skips registration; a
        // RemoteException from getClientSession has the same effect.
        if (settings.isConnected()) {
            try {
                service = settings.service.getClientSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        remoteService = service;
        if (remoteService != null) {
            try {
                remoteService.registerListener(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("不折叠签名");
        // Service id 16 is paired with ServiceRegistry.release in onDestroy; acquire and release
        // must use the same id.
        settings = (ImeServiceClient) ServiceRegistry.acquire(this, 16);
        settings.addListener(this);
        recyclerView = (CustomRecycleView) findViewById(R.id.rvSignList);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        signList = new ArrayList<>();
        adapter = new SignForPasteAdapter(signList, mContext);
        // The activity serves as both the delete and the click listener; clicks arrive through
        // onItemCount.
        adapter.deleteListener = this;
        adapter.clickListener = this;
        setRightTextButton("新增");
        mRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_add_top), null);
        mRightTextView.setCompoundDrawablePadding(UiUtils.dpToPx(mContext, 2));
        recyclerView.addOnScrollListener(new SignForPasteScrollListener(this));
        // Tapping outside the list clears the adapter's selection.
        contentLayout.setOnClickListener(v -> adapter.clearSelection());
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_settings_sign_for_paste;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // settings is null after onDisconnected, which skips the release call; a RemoteException
        // during release is ignored so teardown continues.
        if (settings != null && settings.isConnected()) {
            try {
                settings.service.release();
            } catch (RemoteException e) {

            }
        }
        ServiceRegistry.release(this, 16, false);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                remoteApi = (RemoteSignForPasteData) msg.obj;
                try {
                    List<SignForPasteData> items = remoteApi.getItems();
                    // A null or empty list returns early, leaving signList and the view as they
                    // were.
                    if (items == null || items.size() <= 0) {
                        return;
                    }
                    signList.clear();
                    signList.addAll(items);
                    // The adapter is attached on the first non-empty load only; later loads just
                    // notify it.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickRightButton() {
        Intent intent = new Intent();
        intent.setClass(mContext, SignForPasteEditActivity.class);
        // No KEY_INDEX extra is set, so the edit screen starts with index -1 and creates a new
        // entry.
        mContext.startActivityForResult(intent, 10086);
    }

    @Override
    public void onItemCount(int count) {
        Intent intent = new Intent();
        intent.setClass(mContext, SignForPasteEditActivity.class);
        // The received count is passed as KEY_INDEX, and the edit screen loads the item at that
        // position.
        intent.putExtra("KEY_INDEX", count);
        mContext.startActivityForResult(intent, 10086);
    }

    @Override
    public void onDelete(int index) {
        try {
            // Removes the item on the service first; if that throws, the local list and adapter
            // stay unchanged. remoteApi is set only by message 5, so this relies on data having
            // arrived.
            remoteApi.removeItem(signList.get(index));
            signList.remove(index);
            adapter.notifyDataSetChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected() {
        // Clearing the client stops onDestroy from calling release on a dropped connection.
        settings = null;
    }

    @Override
    public void onTimeout() {

    }

    public final void postSignMessage(RemoteSignForPasteData data) {
        // Message.obtain reuses pooled messages instead of allocating a new one each time.
        Message msg = Message.obtain();
        msg.obj = data;
        msg.what = 5;
        handler.sendMessage(msg);
    }

    /**
     * Static form of postSignMessage that takes the activity as an argument.
     */
    public static void sendSignToHandler(SignForPasteActivity activity, RemoteSignForPasteData data) {
        activity.postSignMessage(data);
    }

    /**
     * Static accessor that returns the activity's adapter.
     */
    public static SignForPasteAdapter getAdapter(SignForPasteActivity activity) {
        return activity.adapter;
    }
}
