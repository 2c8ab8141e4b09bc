/*
 * Shows a paged list of expression packages fetched from a remote service and keeps each row's
 * download button in step with download tasks and installed packages. Once both the assist service
 * and the IME client report connected, loadPage requests a page through a fresh OperationClient,
 * and subscribe registers the download callback and the IME task listener. onResult turns each
 * response into LocalExpressionItem objects held in items. applyDownloadStatus then merges three
 * sources into each item: the task snapshot in downloadTasks, the installed packages in
 * downloadStates, and the item's own version. Emoji callbacks are posted to a main-looper handler,
 * so state changes run on the UI thread.
 */
package app.expression.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.log.Logger;
import app.vibrate.PermissionChecker;
import app.refresh.RefreshListView;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.assist.bridge.AssistServiceProxy;
import app.download.ui.DownloadCallback;
import app.download.ui.DownloadHelper;
import app.download.ui.TaskInfo;
import app.download.api.DownloadProvider;
import app.http.request.RemoteRequest;
import app.download.ipc.OperationClient;
import app.download.ipc.ResultListener;
import app.net.request.ApiResponse;
import app.ime.install.ImeServiceClient;
import app.dict.ImeUtils;
import app.userdata.remote.EmojiCallback;
import emoji.table.EmojiInfo;
import app.expression.ui.model.LocalExpressionItem;
import app.report.util.ReportUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.PageInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.expression.ExpressionNetInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.expression.ExpressionNetInfoItem;
import com.valsaro.inputmethod.service.assist.http.request.model.expression.ExpressionResponseInfo;
import com.valsaro.inputmethod.setting.base.list.NetListView;
import com.valsaro.inputmethod.setting.view.tab.expression.ExpressionDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ExpressionFragment extends Fragment implements
        ConnectionListener, ResultListener, EmojiCallback, RefreshListView.OnDropRefreshListener {
    /**
     * Log tag shared with ExpressionDownloadCallback.
     */
    public static final String TAG = "E";

    /**
     * Message codes for FragmentHandler: MSG_ADDED stores an EmojiInfo, MSG_REMOVED drops one by
     * id, and MSG_RETRY calls onRetry.
     */
    private static final int MSG_ADDED = 0x01;
    private static final int MSG_REMOVED = 0x02;
    private static final int MSG_RETRY = 0x03;

    /**
     * Sent with every list request; together with page it selects which slice of the list the
     * server returns.
     */
    private static final int PAGE_SIZE = 10;

    public ExpressionListAdapter adapter;
    /**
     * All rows loaded so far across pages. A page 1 response clears it and later pages append to
     * it, and the adapter is pointed at this same list object.
     */
    public List<LocalExpressionItem> items;

    /**
     * One-based number of the page being requested. onRefresh and the empty-view click reset it to
     * 1, and onLoadMore advances it only while it is below the total page count.
     */
    public int page = 1;
    public FragmentHandler handler;

    /**
     * Fetched from the assist service in subscribe, or lazily on the first download click; every
     * use casts it to DownloadHelper.
     */
    public DownloadProvider taskManager;

    public AssistServiceProxy assistService;

    /**
     * Request client for the current page. loadPage detaches the previous client before creating a
     * new one and giving it this fragment as callback.
     */
    public OperationClient expressionLoader;

    public ImeServiceClient imeClient;
    /**
     * Snapshot of download tasks taken once in subscribe and read by applyDownloadStatus; live
     * progress reaches rows through updateDownloadStatus instead.
     */
    public List<TaskInfo> downloadTasks;

    public NetListView listView;
    public RefreshListView refreshLayout;
    public LinearLayout emptyLayout;

    public PageInfo pageInfo;
    /**
     * Installed packages keyed by emoji id, matched against each item's rid in
     * applyDownloadStatus.
     */
    public TreeMap<String, EmojiInfo> downloadStates;


    /**
     * Created with the fragment, so the same callback instance is registered with the download
     * helper and passed to dispatchRequestInfo in onDestroy.
     */
    public DownloadCallback listener = new ExpressionDownloadCallback(this);

    public static ExpressionFragment newInstance() {
        Bundle arguments = new Bundle();
        ExpressionFragment fragment = new ExpressionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Finds the first item whose download URL equals the task's extra, copies the task status into
     * startIndex and its percent through setSortOrder, and clears the update flag so the row shows
     * the status rather than the update button. The list is redrawn even when no item matches.
     * Example: a task with status 2 sets that row's startIndex to 2, which the adapter draws as a
     * progress button.
     */
    public static void updateDownloadStatus(ExpressionFragment view, TaskInfo task) {
        for (LocalExpressionItem expressionItem : view.items) {
            if (expressionItem.getDownloadUrl().equals(task.extra)) {
                expressionItem.startIndex = task.priority;
                expressionItem.setSortOrder(task.getPercent());
                expressionItem.setSelected(false);
                break;
            }
        }
        view.adapter.notifyDataSetChanged();
    }

    /**
     * Records an installed package under its id, replacing any earlier entry with the same id.
     * Statuses are re-applied only when rows are already loaded; otherwise the state is used when
     * the next response arrives.
     */
    public static void putDownloadState(ExpressionFragment fragment, EmojiInfo emojiInfo) {
        fragment.downloadStates.put(emojiInfo.emojiId, emojiInfo);
        if (!fragment.items.isEmpty()) {
            fragment.applyDownloadStatus(fragment.items);
        }
    }

    /**
     * Forgets a package by id, so rows with that rid fall back to -1 unless a task in the snapshot
     * still marks them as downloading.
     */
    public static void removeDownloadState(ExpressionFragment fragment, String emojiId) {
        fragment.downloadStates.remove(emojiId);
        if (!fragment.items.isEmpty()) {
            fragment.applyDownloadStatus(fragment.items);
        }
    }

    public static void retryLoad(ExpressionFragment fragment) {
        fragment.onRetry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here rather than in onViewCreated, so loaded rows and package
        // states survive when the view is recreated and can be reused there.
        items = new ArrayList<>();
        downloadStates = new TreeMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expression, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        handler = new FragmentHandler(this);
        listView = view.findViewById(R.id.expression_list_view);
        refreshLayout = new RefreshListView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.setLayoutParams(layoutParams);
        refreshLayout.setOnDropRefreshListener(this);
        listView.setBaseListView(refreshLayout);
        listView.setListState(4);
        adapter = new ExpressionListAdapter(getContext());
        refreshLayout.setAdapter(adapter);
        // Download action for list rows. When storage permission is missing it is requested and
        // the click is dropped, so the user has to tap again after granting it.
        adapter.listener = item -> {
            if (!PermissionChecker.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
                return;
            }

            // The download helper may have been unavailable when subscribe ran, so it is fetched
            // again here and the callback is registered at that point.
            if (taskManager == null) {
                taskManager = assistService.getInfoProvider();
                if (taskManager != null) {
                    ((DownloadHelper) taskManager).addCallback(15, listener);
                }
            }
            // A download starts only with a helper and a non-empty URL. The file is saved in the
            // expression directory as the rid plus ".exp", and when a request client exists the
            // download count for the rid is reported first.
            if (taskManager != null && !TextUtils.isEmpty(item.getDownloadUrl())) {
                if (expressionLoader != null) {
                    String extraId = item.getRid();
                    ((RemoteRequest) expressionLoader).requestEmojiDownloadCount(extraId);
                }
                ((DownloadHelper) taskManager).download(15,
                        item.getName(), item.getDesc(), item.getDownloadUrl(),
                        ImeUtils.getExpressionDownloadDir() + item.getRid() + ".exp", 2490378);
            } else {
                // Shown when there is no download helper or the item has no URL.
                Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
            }
        };
        refreshLayout.setOnItemClickListener((parent, view1, position, id) -> {
            // Row positions are offset by one from items, so the row at position 1 opens items[0].
            LocalExpressionItem expressionItem = items.get(position - 1);
            ExpressionDetailActivity.start(getContext(), expressionItem);
        });
        emptyLayout = view.findViewById(R.id.rlEmpty);
        assistService = (AssistServiceProxy) ServiceRegistry.acquire(getContext(), 48);
        imeClient = (ImeServiceClient) ServiceRegistry.acquire(getContext(), 16);
        // On first display, loading waits until both services are connected: each one not yet
        // connected gets this fragment as listener, and onConnected tries again. When rows are
        // already loaded, only their statuses are re-applied.
        if (items.isEmpty()) {
            if (!assistService.isConnected()) {
                assistService.addListener(this);
            }
            if (!imeClient.isConnected()) {
                imeClient.addListener(this);
            }
            if (assistService.isConnected() && imeClient.isConnected()) {
                loadPage();
                subscribe();
            }
        } else {
            applyDownloadStatus(items);
        }
    }

    public final void onRetry() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown detaches the request client, unhooks the download callback and all listeners,
        // then releases both registry entries acquired in onViewCreated.
        if (expressionLoader != null) {
            ((RemoteRequest) expressionLoader).detach(this);
            expressionLoader = null;
        }
        if (taskManager != null) {
            ((DownloadHelper) taskManager).dispatchRequestInfo(listener);
        }
        imeClient.removeTaskListener(this);
        imeClient.removeListener(this);
        assistService.removeListener(this);
        ServiceRegistry.release(getContext(), 48, false);
        ServiceRegistry.release(getContext(), 16, false);
    }

    public final void subscribe() {
        // Registers the download callback and takes the current task list, so rows already
        // downloading are marked in the next applyDownloadStatus, then adds this fragment as task
        // listener on the IME client.
        taskManager = assistService.getInfoProvider();
        if (taskManager != null) {
            ((DownloadHelper) taskManager).addCallback(15, listener);
            downloadTasks = ((DownloadHelper) taskManager).getDownloadInfo(15);
        }
        imeClient.addTaskListener(this);
    }

    @Override
    public void onResult(int type, ApiResponse response, int tag) {
        // Only responses tagged 20 are handled; any other tag is ignored.
        if (tag == 20) {
            ExpressionResponseInfo responseInfo = (ExpressionResponseInfo) response;
            refreshLayout.finishRefresh();
            // A missing or empty response shows the empty view only when nothing is loaded yet.
            // With rows present, a toast reports that loading more failed and the current list
            // stays as it is.
            if ((responseInfo == null) && items.isEmpty()) {
                showEmptyView();
                return;
            }
            ExpressionNetInfo netInfo = responseInfo == null ? null : responseInfo.data;
            if ((netInfo == null || netInfo.isEmpty()) && (items.isEmpty())) {
                showEmptyView();
                return;
            } else if ((netInfo == null || netInfo.isEmpty()) && !items.isEmpty()) {
                Toast.makeText(getContext(), "加载更多表情失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // A page 1 response replaces the list, so a pull-to-refresh does not duplicate rows;
            // later pages append.
            if (netInfo.getPageInfo().getPageNo() == 1) {
                items.clear();
            }
            // Kept so onLoadMore can compare page against the total page count.
            pageInfo = netInfo.getPageInfo();
            List<ExpressionNetInfoItem> zippyInfoItems = netInfo.getExpressionNetInfoItems();
            List<LocalExpressionItem> expressionItems = new ArrayList<>();
            // Each network item is copied field by field into a new LocalExpressionItem; its
            // download status is set afterwards by applyDownloadStatus.
            for (ExpressionNetInfoItem expressionNetInfoItem : zippyInfoItems) {
                LocalExpressionItem item = new LocalExpressionItem();
                item.setDetail(expressionNetInfoItem.getDetail());
                item.setImgUrls(expressionNetInfoItem.getImgUrls());
                item.setDownloadCount(expressionNetInfoItem.getDownloadCount());
                item.setPackageSize(expressionNetInfoItem.getPackageSize());
                item.setSource(expressionNetInfoItem.getSource());
                item.setTime(expressionNetInfoItem.getTime());
                item.setDownloadUrl(expressionNetInfoItem.getDownloadUrl());
                item.setRid(expressionNetInfoItem.getRid());
                item.setName(expressionNetInfoItem.getName());
                item.setPreUrl(expressionNetInfoItem.getPreUrl());
                item.setAuthorUrl(expressionNetInfoItem.getAuthorUrl());
                item.setDesc(expressionNetInfoItem.getDesc());
                item.setAuthor(expressionNetInfoItem.getAuthor());
                item.setPlatform(expressionNetInfoItem.getPlatform());
                item.setVersion(expressionNetInfoItem.getVersion());
                item.setGif(expressionNetInfoItem.isGif());
                item.setNew(expressionNetInfoItem.isNew());
                expressionItems.add(item);
            }
            items.addAll(expressionItems);
            showListView();
            applyDownloadStatus(items);
        }
    }

    @Override
    public void onConnected() {
        // Called for each service that connects; loading and subscribing run only once both report
        // connected.
        if (imeClient.isConnected() && assistService.isConnected()) {
            loadPage();
            subscribe();
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onEmojiAdded(EmojiInfo emojiInfo) {
        // Null events are dropped; the rest are posted to the main-looper handler, so
        // downloadStates and the list are changed on the UI thread.
        if (emojiInfo != null) {
            handler.sendMessage(handler.obtainMessage(MSG_ADDED, emojiInfo));
        }
    }

    @Override
    public void onEmojiRemoved(EmojiInfo emojiInfo) {
        if (emojiInfo != null) {
            if (Logger.DEBUG) {
                ReportUtils.appendAndLogBuilder(ReportUtils.startBuilder("onUpdate"), emojiInfo.name, TAG);
            }
            handler.sendMessage(handler.obtainMessage(MSG_ADDED, emojiInfo));
        }
    }

    @Override
    public void onEmojiCategoryChanged(String emojiId, int index) {
        if (Logger.DEBUG) {
            Logger.log(TAG, "onFinish");
        }
        // The id travels as the message object and is removed from downloadStates by the handler.
        handler.sendMessage(handler.obtainMessage(MSG_REMOVED, emojiId));
    }

    @Override
    public void onEmojiRefresh() {
        // Handled by retryLoad, which calls onRetry on the main thread.
        handler.sendEmptyMessage(MSG_RETRY);
    }

    /**
     * Shows the list, then gives each item the status and percent of the last matching task in the
     * snapshot before the installed state overrides them. A finished task with status 4 or more
     * and no installed entry also resets the row to -1. The update flag is set here but never
     * cleared. Example: an item of version 3 with version 2 installed ends with status 4 and
     * selected true, so the adapter shows the update button.
     */
    public final void applyDownloadStatus(List<LocalExpressionItem> items) {
        showListView();
        for (LocalExpressionItem item : items) {
            boolean downloading = false;
            if (downloadTasks != null) {
                for (TaskInfo taskInfo : downloadTasks) {
                    if (item.getDownloadUrl().equals(taskInfo.extra)) {
                        Logger.log(TAG, ReportUtils.startBuilder("download info status: ").append(taskInfo.priority).append(" item: ").append(item.getName()).toString());
                        item.startIndex = taskInfo.priority;
                        item.sortOrder = taskInfo.getPercent();
                        // Statuses 0 to 3 (wait, start, response, data) mean it is still downloading.
                        downloading = taskInfo.priority < 4;
                    }
                }
            }
            // -1 when not installed and not downloading; installed packages get 4, and an older installed version also gets the update flag
            EmojiInfo emojiInfo = downloadStates.get(item.getRid());
            if (emojiInfo == null) {
                if (!downloading) {
                    item.startIndex = -1;
                }
            } else if (emojiInfo.version < item.getVersion()) {
                item.startIndex = 4;
                item.selected = true;
            } else {
                item.startIndex = 4;
            }
        }
        // The adapter shares this list object, so later changes to items appear on the next
        // redraw.
        adapter.items = items;
        listView.setListState(2);
    }

    @Override
    public void onRefresh() {
        // A refresh always reloads from page 1, and onResult then replaces the list.
        page = 1;
        loadPage();
    }

    @Override
    public void onLoadMore(int position) {
        // Without pageInfo the total counts as 1, so nothing more loads before the first response.
        // Example: with totalPage 3, page 2 moves to page 3 and loads it; at page 3 the toast
        // appears instead.
        int totalPage = pageInfo != null ? (int) pageInfo.getTotalPage() : 1;
        if (page >= totalPage) {
            Toast.makeText(getContext(), "暂无更多表情", Toast.LENGTH_SHORT).show();
        } else {
            page++;
            loadPage();
        }
    }

    public final void loadPage() {
        // The old client is detached first so its response no longer reaches this fragment.
        if (expressionLoader != null) {
            ((RemoteRequest) expressionLoader).detach(this);
        }
        expressionLoader = assistService.createCallbackRegistry();
        if (expressionLoader != null) {
            ((RemoteRequest) expressionLoader).callback = this;
            ((RemoteRequest) expressionLoader).requestExpressionList(page, PAGE_SIZE);
        }
    }

    public final void showListView() {
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Tapping the empty view restarts from page 1, shows the list again with the same list state
     * set in onViewCreated, and reloads.
     */
    public final void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setOnClickListener(v -> {
            page = 1;
            showListView();
            listView.setListState(4);
            loadPage();
        });
    }

    /**
     * Holds the fragment weakly so pending messages do not keep it alive; messages that arrive
     * after it is collected are dropped.
     */
    private static class FragmentHandler extends Handler {

        public WeakReference<ExpressionFragment> fragment;

        public FragmentHandler(ExpressionFragment fragment) {
            super(Looper.getMainLooper());
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ExpressionFragment view = fragment.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REMOVED:
                    removeDownloadState(view, (String) msg.obj);
                    break;

                case MSG_ADDED:
                    putDownloadState(view, (EmojiInfo) msg.obj);
                    break;

                case MSG_RETRY:
                    retryLoad(view);
                    break;
            }
        }
    }
}
