/*
 * Runs the page where the user picks and orders custom candidates. The constructor obtains the
 * input service client and listens for connection; on connection or a preview click,
 * registerCallback attaches a CustomCandidateCallback to the service's event dispatcher. A layout
 * that arrives through CustomCandidateHandler is filtered to valid items by applyCandidates and
 * shared with the adapter. Item clicks toggle selection with a cap of four, drops reorder the same
 * list, and preview sends the edited layout back with dispatchCommand. The connected flag gates
 * onConnected: set in the constructor and onNewIntent, cleared by onStart.
 */
package app.setting.candidate;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import app.common.UiUtils;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.setting.base.BaseSettingView;
import app.setting.container.SettingViewManager;
import app.userdata.remote.CustomCandListener;
import ime.keyboard.layout.KeyboardLayout;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.base.list.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class CustomCandidateSettings extends BaseSettingView implements ConnectionListener, AdapterView.OnItemClickListener, DragSortListView.DropListener, CandidateListAdapter.AdapterCallback, View.OnClickListener {

    public CandidateListAdapter adapter;

    public CustomCandListener callback;

    public KeyboardLayout candidates;

    public DragSortListView listView;

    public View rootView;

    public boolean active;

    public boolean connected;

    /**
     * Guards applyCandidates; nothing here resets it.
     */
    public boolean loaded;

    public Button previewButton;

    public Button backspaceButton;
    public SettingViewManager pageMarker;

    public ImeServiceClient service;

    /**
     * Created with the default constructor, so it uses the looper of the thread that builds this
     * view and applyCandidates runs on that thread.
     */
    public Handler handler = new CustomCandidateHandler(this);

    public CustomCandidateSettings(Activity activity, SettingViewManager pageMarker) {
        super(activity);
        this.pageMarker = pageMarker;
        active = true;
        service = (ImeServiceClient) ServiceRegistry.acquire(this.activity, 16);
        connected = true;
        service.addListener(this);
    }

    /**
     * Detaches the callback from the dispatcher before dropping it, then clears queued messages so
     * a pending layout cannot reach applyCandidates after teardown.
     */
    public void destroy() {
        if (callback != null) {
            if (service.isConnected() && callback != null) {
                if (service.serviceEvents != null) {
                    service.serviceEvents.remove(callback);
                }
            }
            callback = null;
        }
        handler.removeCallbacksAndMessages(null);
        service.removeListener(this);
        ServiceRegistry.release(activity, 16, false);
    }

    public View getView() {
        return rootView;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.custom_backspace) {
            pageMarker.goBack(null);
        } else if (id == R.id.custom_preview) {
            boolean shown = false;
            if (service.isConnected()) {
                try {
                    shown = service.service.isActive();
                } catch (RemoteException unused) {
                }
            }
            // The hint is shown when the service reports it is not active, but the callback is
            // still registered and the layout still sent.
            if (!shown) {
                UiUtils.showToast(activity, R.string.setting_custom_cand_summary, true);
            }
            registerCallback();
            if (service.isConnected()) {
                try {
                    service.service.dispatchCommand(candidates);
                } catch (RemoteException unused) {
                }
            }
        }
    }

    /**
     * Acts only between construction or onNewIntent and the next onStart.
     */
    public void onConnected() {
        if (connected) {
            registerCallback();
            if (service.isConnected()) {
                try {
                    service.service.flush();
                } catch (RemoteException unused) {
                }
            }
        }
    }

    public void onDisconnected() {
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        KeyboardLayout.KeyItem keyItem = null;
        // Clicks at or past the item count, such as on the footer row added in applyCandidates,
        // are ignored.
        if (position >= ((adapter.candidates == null || adapter.candidates.isEmpty()) ? 0 : adapter.candidates.size())) {
            return;
        }
        if (adapter.candidates != null) {
            keyItem = adapter.candidates.getItem(position);
        }
        if (keyItem != null) {
            // Only selecting is capped; deselecting always goes through.
            if (!keyItem.selected) {
                boolean full = false;
                if (candidates != null && !candidates.isEmpty()) {
                    int selectedCount = 0;
                    if (!candidates.isEmpty()) {
                        // Counts selected valid items in this view's list, the same object the
                        // adapter holds; with four already selected, selecting a fifth shows a
                        // toast and changes nothing.
                        for (KeyboardLayout.KeyItem item : candidates.items) {
                            if (item.selected && item.valid) {
                                selectedCount++;
                            }
                        }
                    }
                    if (selectedCount >= 4) {
                        full = true;
                    }
                }
                if (full) {
                    UiUtils.showToast(activity, R.string.max_custom_cand, true);
                    return;
                }
            }
            // Toggles the flag on the shared item, so a later preview sends the new selection.
            keyItem.selected = keyItem.selected ? false : true;
            adapter.notifyDataSetChanged();
        }
    }

    public void onNewIntent(Intent intent) {
        connected = true;
        active = true;
    }

    public void onCreatePage(Intent intent) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.custom_cand, null);
        listView = (DragSortListView) rootView.findViewById(R.id.custom_cand_listview);
        listView.setDropListener(this);
        listView.setOnItemClickListener(this);
        adapter = new CandidateListAdapter(activity, this);
        previewButton = (Button) rootView.findViewById(R.id.custom_preview);
        backspaceButton = (Button) rootView.findViewById(R.id.custom_backspace);
        previewButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
    }

    /**
     * Clears connected so that later onConnected calls do nothing, then sends the loaded layout
     * back if the service is active.
     */
    public void onStart() {
        connected = false;
        if (active) {
            boolean shown = false;
            if (service.isConnected()) {
                try {
                    shown = service.service.isActive();
                } catch (RemoteException unused) {
                }
            }
            if (!shown) {
                UiUtils.showToast(activity, R.string.setting_custom_cand_summary, true);
            } else if (candidates != null) {
                if (service.isConnected()) {
                    try {
                        service.service.dispatchCommand(candidates);
                    } catch (RemoteException unused) {
                    }
                }
            }
        }
    }

    public int getViewType() {
        return 4096;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void setPageFlag(int flag) {
    }

    /**
     * Does nothing when a callback already exists or the service is disconnected.
     */
    public final void registerCallback() {
        if (callback == null && service.isConnected()) {
            callback = new CustomCandidateCallback(this);
            if (service.isConnected() && callback != null) {
                // The dispatcher lives on the shared client, so it is created and registered with
                // the remote service only the first time; later callbacks are just added to it.
                if (service.serviceEvents == null) {
                    service.serviceEvents = new ImeServiceClient.ServiceEventDispatcher();
                    try {
                        service.service.addSessionListener(service.serviceEvents);
                    } catch (RemoteException unused) {
                    }
                }
                service.serviceEvents.add(callback);
            }
        }
    }

    // Drop callback of the list: moves a valid candidate to its new position
    public void drop(int from, int to) {
        if (from == to) {
            return;
        }
        KeyboardLayout.KeyItem item = candidates.getItem(from);
        if (!item.valid) {
            UiUtils.showToast(activity, R.string.validcustomCand, true);
        } else if (from < candidates.size() && to < candidates.size() && from >= 0) {
            if (to >= 0) {
                // to is applied after removal, so it is the item's index in the final list:
                // dropping from 0 to 2 in A,B,C,D gives B,C,A,D.
                candidates.removeItem(item);
                // Guards against a null items list before inserting.
                if (candidates.items == null) {
                    candidates.items = new ArrayList<>();
                }
                candidates.items.add(to, item);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Shows the valid items of the first received layout only
    public static void applyCandidates(CustomCandidateSettings customCandidateSettings, KeyboardLayout keyboardLayout) {
        // Later layouts are ignored because loaded stays true.
        if (!customCandidateSettings.loaded) {
            customCandidateSettings.loaded = true;
            // Works on a clone so the received layout keeps its items; for example, items valid,
            // invalid, null, valid give two rows.
            KeyboardLayout cloned = keyboardLayout.clone();
            List<KeyboardLayout.KeyItem> list = keyboardLayout.items;
            // With no items list, candidates become null and the adapter shows no rows.
            if (list == null) {
                cloned = null;
            } else {
                List<KeyboardLayout.KeyItem> arrayList = new ArrayList<>();
                for (KeyboardLayout.KeyItem keyItem : list) {
                    if (keyItem != null) {
                        if (keyItem.valid) {
                            arrayList.add(keyItem);
                        }
                    }
                }
                cloned.items = arrayList;
            }
            customCandidateSettings.candidates = cloned;
            // The adapter shares this list, so clicks and drops edit exactly what preview sends.
            customCandidateSettings.adapter.candidates = customCandidateSettings.candidates;
            View imageView = new ImageView(customCandidateSettings.activity);
            imageView.setBackgroundColor(customCandidateSettings.activity.getResources().getColor(R.color.setting_tab_background_color));
            // A full-width footer 30 px tall. It is added before setAdapter,
            // which older platform versions require.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
            customCandidateSettings.listView.addFooterView(imageView);
            customCandidateSettings.listView.setAdapter(customCandidateSettings.adapter);
            customCandidateSettings.adapter.notifyDataSetChanged();
        }
    }
}
