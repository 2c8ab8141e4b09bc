/*
 * Lists the user's installed expression packs in a drag-sortable list, with an edit mode for
 * reordering, select-all and batch delete. Callbacks from the IME service are posted to a handler
 * on the main looper. The handler adds, replaces or removes entries in expressions, the display
 * list the adapter shares, and in expressionMap, keyed by emojiId. Selection is tracked both in
 * selectedExpressions and in each item's hidden flag, and onExpressionChanged and the select-all
 * button keep the two in step. saveExpressions sends the current order to the service on leaving
 * edit mode and on destroy. It does so only after onEmojiRefresh has marked the fragment
 * initialized.
 */
package com.valsaro.inputmethod.setting.view.tab.expression;

import app.common.UiUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.Logger;
import app.ime.install.ImeServiceClient;
import app.assist.bridge.AssistServiceProxy;
import app.userdata.remote.EmojiCallback;
import emoji.table.EmojiInfo;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.main.setting.base.list.dslv.DragSortController;
import app.expression.ui.ExpressionAdapter;
import app.report.util.ReportUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.base.list.NetListView;
import com.valsaro.inputmethod.setting.base.list.dslv.DragSortListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 我的表情
 */
public class LocalExpressionFragment extends Fragment
    implements ConnectionListener, EmojiCallback, ExpressionAdapter.OnExpressionCheckedListener,
    DragSortListView.DropListener {
    public static final String TAG = LocalExpressionFragment.class.getSimpleName();

    // message
    private static final int MSG_UPDATE = 1;
    /**
     * Each message code is handled in MessageHandler.handleMessage: update runs
     * addOrUpdateExpression, remove runs removeExpression, and initialized runs markInitialized.
     */
    private static final int MSG_REMOVE = 2;
    private static final int MSG_INITIALIZED = 3;

    public ImeServiceClient serviceConnector;

    public AssistServiceProxy operationManager;

    public DragSortListView dragListView;

    /**
     * Display order of packs. This same instance is assigned to adapter.items, so changes appear
     * after notifyDataSetChanged.
     */
    public List<EmojiInfo> expressions;

    /**
     * Maps emojiId to the instance currently in expressions. It is used to find which entry to
     * replace or remove.
     */
    public TreeMap<String, EmojiInfo> expressionMap;

    public ExpressionAdapter adapter;

    public NetListView listView;

    public TextView goToDownloadView;

    public LinearLayout emptyLayout;

    public LinearLayout bottomLayout;
    public TextView tipView;

    /**
     * 全选按钮
     */
    public TextView selectAllView;

    /**
     * 删除按钮
     */
    public TextView deleteView;

    /**
     * 被选中的表情
     */
    public List<EmojiInfo> selectedExpressions;

    public Dialog deleteDialog;

    public LinearLayout editLayout;
    // edit mode
    public boolean editMode = false;
    // is all selected
    public boolean allSelected = false;

    /**
     * Set by MSG_INITIALIZED. Before that, new packs are appended in arrival order and
     * saveExpressions does nothing. After it, new packs go to the top.
     */
    public boolean initialized;

    public MessageHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_expression, container, false);
    }

    public void refreshService() {
        // Refresh is requested only while connected. A RemoteException is dropped, so the tap
        // simply has no effect.
        if (serviceConnector.isConnected()) {
            try {
                serviceConnector.service.refresh();
            } catch (RemoteException e) {
            }
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        selectedExpressions = new ArrayList<>();

        handler = new MessageHandler(this);

        listView = (NetListView) view.findViewById(R.id.expression_list_view);
        goToDownloadView = (TextView) view.findViewById(R.id.go_to_download);
        // The download screen is reached by closing this activity.
        goToDownloadView.setOnClickListener(v -> getActivity().finish());
        tipView = (TextView) view.findViewById(R.id.expression_tip);

        // The drag list is created in code and placed inside NetListView through setBaseListView
        // below.
        dragListView = new DragSortListView(getContext(), null);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dragListView.setLayoutParams(lp);

        dragListView.setDragEnabled(true);
        dragListView.setDragScrollStart(0.33f);

        // Item removal is disabled and sorting enabled. The controller acts as both float view
        // manager and touch listener, so it decides when a drag starts.
        DragSortController controller = new DragSortController(dragListView, R.id.drag_handle,
            0, 1, 0, 0);
        controller.removeEnabled = false;
        controller.sortEnabled = true;
        controller.backgroundColor = getResources().getColor(R.color.gray_f5f5f5);
        dragListView.setFloatViewManager(controller);
        dragListView.setOnTouchListener(controller);

        dragListView.setDropListener(this);

        listView.setBaseListView(dragListView);

        listView.setListState(4);
        adapter = new ExpressionAdapter(getContext(), this);
        dragListView.setAdapter(adapter);
        dragListView.setDivider(getContext().getResources().getDrawable(R.drawable.divider));

        emptyLayout = (LinearLayout) view.findViewById(R.id.rlEmpty);
        editLayout = (LinearLayout) view.findViewById(R.id.expression_edit_parent);

        selectAllView = (TextView) view.findViewById(R.id.expression_all_select);
        deleteView = (TextView) view.findViewById(R.id.expression_delete);
        bottomLayout = (LinearLayout) view.findViewById(R.id.expression_bottom_parent);

        expressionMap = new TreeMap<>();
        expressions = new ArrayList<>();
        // From here on, the adapter and this fragment share one list instance.
        adapter.items = expressions;

        // Acquired under 48 and 16, and released under the same keys in onDestroy.
        operationManager = (AssistServiceProxy)
            ServiceRegistry.acquire(getContext(), 48);
        serviceConnector = (ImeServiceClient)
            ServiceRegistry.acquire(getContext(), 16);
        operationManager.addListener(this);
        serviceConnector.addListener(this);

        // editMode starts false, so this hides the edit bar and makes the adapter non-editable.
        updateEditViews();

        // The hidden flag serves as each item's checked mark. With three packs, the first tap sets
        // all three flags and fills selectedExpressions with them. The next tap clears every flag
        // and empties the selection.
        selectAllView.setOnClickListener(v -> {
            if (expressions == null || expressions.isEmpty()) {
                return;
            }

            allSelected = !allSelected;
            selectedExpressions.clear();
            selectAllView.setText(allSelected ? "取消全选" : "全选");
            for (EmojiInfo x : expressions) {
                x.hidden = allSelected;
                if (allSelected) {
                    selectedExpressions.add(x);
                }
            }
            adapter.notifyDataSetChanged();
        });

        // After confirmation, the service is asked to remove each selected pack, and a wait dialog
        // opens. removeExpression, reached through MSG_REMOVE, dismisses that dialog once the
        // selection is empty.
        deleteView.setOnClickListener(v -> {
            if (selectedExpressions.isEmpty()) {
                return;
            }
            UiUtils.createConfirmDialog(getActivity(), "温馨提示", "确认删除当前选中的表情吗？", "删除",
                (dialog, which) -> {
                    dialog.dismiss();
                    deleteDialog = UiUtils.buildDialog(getActivity(),
                        getContext().getString(R.string.setting_expression_delete_wait_dialog_title),
                        getContext().getString(R.string.setting_expression_delete_wait_dialog_content),
                        null, getContext().getString(R.string.button_text_cancel));

                    for (EmojiInfo expressionInfo : selectedExpressions) {
                        if (serviceConnector.isConnected()) {
                            try {
                                serviceConnector.service.removeExpression(expressionInfo.emojiId);
                            } catch (RemoteException e) {
                            }
                        }
                    }
                    if (deleteDialog != null) {
                        deleteDialog.show();
                    }
                }, "取消", (dialog, which) -> dialog.dismiss()).show();
        });

        bottomLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        updateDeleteButton();
        tipView.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Saving runs after the toggle, and saveExpressions returns while editMode is true, so only
     * leaving edit mode pushes the order.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        updateEditViews();
        updateDeleteButton();
        tipView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        saveExpressions();
    }

    public boolean isListEmpty() {
        return expressions == null || expressions.isEmpty();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceConnector.removeTaskListener(this);
        serviceConnector.removeListener(this);
        operationManager.removeListener(this);
        ServiceRegistry.release(getContext(), 16, false);
        ServiceRegistry.release(getContext(), 48, false);
        saveExpressions();
    }

    public final void updateDeleteButton() {
        deleteView.setEnabled(!selectedExpressions.isEmpty());
    }

    /**
     * When the list is empty, this hides the host's right button. The cast requires the host
     * activity to be MyExpressionActivity.
     */
    public final void updateListVisibility() {
        if (isListEmpty()) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            ((MyExpressionActivity) getActivity()).refreshRightButton();
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void updateEditViews() {
        if (!editMode) {
            editLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
        }
        adapter.editable = editMode;
        adapter.notifyDataSetChanged();
    }

    public final void saveExpressions() {
        if (!initialized) {
            return;
        }
        if (editMode) {
            return;
        }
        // The service gets a separate ArrayList holding the current order rather than the
        // fragment's own list.
        ArrayList<EmojiInfo> items = new ArrayList<>();
        items.addAll(expressions);
        if (serviceConnector != null && serviceConnector.isConnected()) {
            try {
                serviceConnector.service.updateItems(items);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onEmojiAdded(EmojiInfo emojiInfo) {
        if (emojiInfo != null) {
            if (Logger.DEBUG) {
                ReportUtils.appendAndLogBuilder(ReportUtils.startBuilder("onUpdate"), emojiInfo.name, TAG);
            }
            // Posting moves the list change onto the main looper, where the adapter's list is also
            // read.
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE, emojiInfo));
        }
    }

    @Override
    public void onEmojiRemoved(EmojiInfo emojiInfo) {
        if (emojiInfo != null) {
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE, emojiInfo));
        }
    }

    @Override
    public void onEmojiRefresh() {
        handler.sendEmptyMessage(MSG_INITIALIZED);
    }



    @Override
    public void onEmojiCategoryChanged(String packageId, int type) {
        if (Logger.DEBUG) {
            Logger.log(TAG, "onFinish");
        }
        // The packageId is used as the emojiId key when the handler looks up the entry to remove.
        handler.sendMessage(handler.obtainMessage(MSG_REMOVE, packageId));
    }

    @Override
    public void drop(int from, int to) {
        // Drops count only in edit mode, and only when both indexes lie inside the list.
        if (from == to || !editMode || expressions == null || expressions.isEmpty()) {
            return;
        }
        final int len = expressions.size();
        if (from >= len || to >= len) {
            return;
        }
        if (from < 0 || to < 0) {
            return;
        }
        EmojiInfo f = expressions.get(from);
        EmojiInfo t = expressions.get(to);
        long temp = f.updateTime;
        f.updateTime = t.updateTime;
        t.updateTime = temp;
        // The moved item is removed by identity and reinserted at the target index. The loop then
        // renumbers updateTime to 0, -1, -2 and so on by position. Moving index 2 to 0 in [A, B,
        // C] gives [C, A, B] with times 0, -1 and -2.
        expressions.remove(f);
        expressions.add(to, f);
        for (int i = 0; i < len; i++) {
            expressions.get(i).updateTime = -i;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConnected() {
        // This runs once per connection callback, but the task listener is added only when both
        // services are connected.
        if (operationManager.isConnected() && serviceConnector.isConnected()) {
            serviceConnector.addTaskListener(this);
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onExpressionChanged(EmojiInfo expressionInfo) {
        // The adapter's hidden flag is mirrored into selectedExpressions, with no duplicate
        // entries.
        if (expressionInfo.hidden && !selectedExpressions.contains(expressionInfo)) {
            selectedExpressions.add(expressionInfo);
        } else if (!expressionInfo.hidden && selectedExpressions.contains(expressionInfo)) {
            selectedExpressions.remove(expressionInfo);
        }
        updateDeleteButton();
        // The selection is compared with the number of distinct packs in expressionMap to decide
        // the select-all label.
        if (selectedExpressions.size() == expressionMap.size()) {
            allSelected = true;
            selectAllView.setText(allSelected ? "取消全选" : "全选");
        } else {
            allSelected = false;
            selectAllView.setText(allSelected ? "取消全选" : "全选");
        }
    }

    /**
     * Static, and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment alive. Messages are dropped once the fragment has been collected.
     */
    private static class MessageHandler extends Handler {
        public WeakReference<LocalExpressionFragment> fragmentRef;

        public MessageHandler(LocalExpressionFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalExpressionFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE:
                    EmojiInfo info = (EmojiInfo) msg.obj;
                    addOrUpdateExpression(fragment, info);
                    break;
                case MSG_REMOVE:
                    removeExpression(fragment, (String) msg.obj);
                    break;
                case MSG_INITIALIZED:
                    markInitialized(fragment);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A known emojiId is replaced at the same index, so [A, B] updated with B' becomes [A, B']. A
     * new pack is appended before initialization and inserted at the top afterwards, so C then
     * gives [C, A, B'].
     */
    public static void addOrUpdateExpression(LocalExpressionFragment fragment, EmojiInfo info) {
        int index;
        EmojiInfo temp = fragment.expressionMap.get(info.emojiId);
        if (temp != null) {
            index = fragment.expressions.indexOf(temp);
            fragment.expressions.remove(temp);
            fragment.expressions.add(index, info);
        } else {
            if (!fragment.initialized) {
                fragment.expressions.add(info);
            } else {
                fragment.expressions.add(0, info);
            }
        }
        fragment.listView.setListState(2);
        fragment.expressionMap.put(info.emojiId, info);
        fragment.adapter.notifyDataSetChanged();
    }

    public static void removeExpression(LocalExpressionFragment fragment, String emojiId) {
        // For an unknown id, info is null, and the list removals below then find nothing to
        // remove.
        EmojiInfo info = fragment.expressionMap.get(emojiId);
        fragment.expressions.remove(info);
        fragment.expressionMap.remove(emojiId);
        fragment.selectedExpressions.remove(info);
        // Once nothing is selected, the select-all label is reset, delete is disabled and the wait
        // dialog is closed.
        if (fragment.selectedExpressions.isEmpty()) {
            fragment.adapter.notifyDataSetChanged();
            fragment.selectAllView.setText("全选");
            fragment.selectedExpressions.clear();
            fragment.updateDeleteButton();
            if (fragment.deleteDialog != null) {
                fragment.deleteDialog.dismiss();
            }
        }
        fragment.updateListVisibility();
    }

    /**
     * Runs after the service's refresh callback. From now on saves are allowed and new packs go to
     * the top.
     */
    public static void markInitialized(LocalExpressionFragment fragment) {
        fragment.initialized = true;
        fragment.updateListVisibility();
    }
}
