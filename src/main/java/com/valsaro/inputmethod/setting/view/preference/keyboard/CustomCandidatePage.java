/*
 * Builds a screen where the user reorders and selects custom candidate items and then sends the
 * result to the main input service. The constructor registers the page for connection events.
 * onEnter inflates the views, and onConnected registers a remote listener and asks for the
 * candidates. The listener posts the received ItemSet to the handler, which keeps only valid items
 * and binds them to the adapter. Clicks toggle selection, with at most four selected, and drops
 * move items. The preview button or onHide pushes the list back through applyCandidates.
 */
package com.valsaro.inputmethod.setting.view.preference.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.valsaro.device.system.toast.ToastUtils;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.cache.ConnectionListener;
import com.valsaro.inputmethod.cache.ServiceRegistry;
import com.valsaro.inputmethod.service.data.config.ItemSet;
import com.valsaro.inputmethod.service.data.config.ItemSet.Item;
import com.valsaro.inputmethod.service.remote.ListenerRegistry;
import com.valsaro.inputmethod.service.main.MainInputService;
import com.valsaro.inputmethod.setting.base.list.dslv.DragSortListView;
import com.valsaro.inputmethod.setting.view.base.ActivityCallbackAdapter;
import com.valsaro.inputmethod.setting.view.manager.SettingViewManager;

import java.util.ArrayList;
import java.util.List;

public final class CustomCandidatePage extends ActivityCallbackAdapter implements
        View.OnClickListener, AdapterView.OnItemClickListener, ConnectionListener,
        DragSortListView.DropListener, CustomCandidateAdapter.ScaleProvider {

    private DragSortListView listView;
    private CustomCandidateAdapter adapter;
    private ItemSet candidates;
    /**
     * Starts true in the constructor and in show2. The listener's clearListeners clears it while
     * the page is visible, and it decides whether onHide pushes the list.
     */
    private boolean needsRefresh;
    private boolean visible;
    private Button previewButton;
    private Button backspaceButton;

    private MainInputService settings;
    private SettingViewManager viewManager;
    private ListenerRegistry listener;
    /**
     * Set when the first content message is handled, so later messages are ignored and the list
     * and footer are built only once.
     */
    private boolean loading;
    private View rootView;

    private void showToast(int id) {
        ToastUtils.show(mActivity, id, true);
    }

    public CustomCandidatePage(Activity activity,
            SettingViewManager navigator) {
        super(activity);
        this.viewManager = navigator;
        needsRefresh = true;
        // The service obtained under this key is released with the same key in onExit.
        settings = (MainInputService) ServiceRegistry.getService(mActivity, 16);
        visible = true;
        settings.addListener(this);
    }

    /**
     * Builds the listener only while none exists and the service is connected. Registration with
     * the callback stub happens in that same call.
     */
    private void registerListener() {
        if (listener == null && settings.isConnected()) {
            // Both callbacks act only while the page is visible; addListener hands the content to
            // the handler as message 1, so the list is rebuilt there.
            listener = new ListenerRegistry() {
                @Override
                public void clearListeners() {
                    if (visible) {
                        needsRefresh = false;
                    }
                }

                @Override
                public void addListener(ItemSet content) {
                    if (visible) {
                        handler.sendMessage(handler.obtainMessage(1, content));
                    }
                }
            };
            if (settings.isConnected() && listener != null) {
                // the callback stub is registered with the remote service only once
                if (settings.callbackStub == null) {
                    settings.callbackStub = new MainInputService.CallbackStub((byte) 0);
                    try {
                        settings.remoteService.registerCallback(settings.callbackStub);
                    } catch (RemoteException e) {
                    }
                }
                settings.callbackStub.register(listener);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_backspace:
                viewManager.onBackPressed();
                break;
            case R.id.custom_preview:
                // The toast only informs the user; registration and applyCandidates still run when
                // the service is not ready.
                if (!settings.isReady()) {
                    ToastUtils.show(mActivity, R.string.setting_custom_cand_summary, true);
                }
                registerListener();
                settings.applyCandidates(candidates);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row added by the handler sits at position getCount(), so this check keeps
        // clicks on it from reaching the adapter.
        if (position < adapter.getCount()) {
            Item candidate = adapter.getCandidate(position);
            if (candidate != null) {
                // Only selecting is limited; deselecting is always allowed.
                if (!candidate.selected && maxSize()) {
                    showToast(R.string.max_custom_cand);
                    return;
                }
                candidate.selected = !candidate.selected;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** True when at least four valid candidates are already selected. */
    private boolean maxSize() {
        if (candidates == null || candidates.isEmpty()) {
            return false;
        }
        int count = 0;
        for (Item item : candidates.items) {
            if (item.selected && item.valid) {
                count++;
            }
        }
        // With four valid items selected this returns true, so clicking a fifth unselected item
        // shows the toast instead of selecting it.
        return count >= 4;
    }

    @Override
    public void onEnter(Intent intent) {
        rootView = LayoutInflater.from(mActivity)
                .inflate(R.layout.custom_cand, null);
        listView = (DragSortListView) rootView.findViewById(R.id.custom_cand_listview);
        listView.setDropListener(this);
        listView.setOnItemClickListener(this);
        // The page passes itself as the ScaleProvider, so row text sizes follow
        // settings.getCandidateScale().
        adapter = new CustomCandidateAdapter(mActivity, this);
        previewButton = (Button) rootView.findViewById(R.id.custom_preview);
        backspaceButton = (Button) rootView.findViewById(R.id.custom_backspace);
        previewButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
    }

    @Override
    public void onExit() {
        // The listener is unregistered from the stub only while connected, then cleared in every
        // case. Removing pending handler messages keeps late content from touching the views after
        // exit.
        if (listener != null) {
            if (settings.isConnected() && listener != null && settings.callbackStub != null) {
                settings.callbackStub.unregister(listener);
            }
            listener = null;
        }
        handler.removeCallbacksAndMessages(null);
        settings.removeListener(this);
        ServiceRegistry.release(mActivity, 16);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onConnected() {
        // The reply to requestCandidates comes back through the listener's addListener, which
        // builds the list.
        if (visible) {
            registerListener();
            if (settings.isConnected()) {
                try {
                    settings.remoteService.requestCandidates();
                } catch (RemoteException e) {
                }
            }
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onHide() {
        visible = false;
        // The list is pushed only if the screen still needs a refresh; an unready service produces
        // the toast instead.
        if (needsRefresh) {
            if (!settings.isReady()) {
                ToastUtils.show(mActivity, R.string.setting_custom_cand_summary, true);
            } else if (candidates != null) {
                settings.applyCandidates(candidates);
            }
        }
    }

    @Override
    public void show2(Intent intent) {
        visible = true;
        needsRefresh = true;
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ItemSet content = (ItemSet) msg.obj;
                    if (!loading) {
                        loading = true;
                        // The copy gets a new list of only the non-null valid items, so the
                        // adapter never shows invalid entries; an ItemSet with null items leaves
                        // candidates null.
                        candidates = content.copy();
                        List<Item> items = content.items;
                        if (items == null) {
                            candidates = null;
                        } else {
                            List<Item> newList = new ArrayList<Item>();
                            for (Item ci : items) {
                                if (ci != null && ci.valid) {
                                    newList.add(ci);
                                }
                            }
                            candidates.items = newList;
                        }
                        adapter.candidates = candidates;
                        // A 30-pixel footer in the tab background colour is added before
                        // setAdapter, which older ListView versions require for footers.
                        ImageView imageView = new ImageView(mActivity);
                        imageView.setBackgroundColor(mActivity.getResources().getColor(
                                R.color.setting_tab_background_color));
                        imageView.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, 30));
                        listView.addFooterView(imageView);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void drop(int from, int to) {
        // The item is taken out and inserted at the target index. For example, in [A, B, C] a drop
        // from 0 to 2 first gives [B, C] and then [B, C, A].
        if (from == to) {
            return;
        }
        Item item = candidates.getItem(from);
        // Invalid items cannot be dragged; the user gets a toast and the order stays the same.
        if (!item.valid) {
            showToast(R.string.validcustomCand);
            return;
        }
        if (from >= candidates.size() || to >= candidates.size()
                || from < 0 || to < 0) {
            return;
        }
        remove(candidates, item);
        if (candidates.items == null) {
            candidates.items = new ArrayList<Item>();
        }
        candidates.items.add(to, item);
        adapter.notifyDataSetChanged();
    }

    private static void remove(ItemSet set, Item item) {
        if (item != null && !set.isEmpty()) {
            set.items.remove(item);
        }
    }

    @Override
    public float getScale() {
        return settings.getCandidateScale();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getViewType() {
        return 4096;
    }
}
