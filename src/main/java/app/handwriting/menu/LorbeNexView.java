/*
 * Drives a network-backed phrase list that switches between a wait view, an error view, an empty
 * view and the list itself. The constructor builds the views and then either starts a fetch or
 * shows the error view at once. onResult hands results to the handler as messages, so the static
 * handleResult and handleError run on the handler's thread. Pull-to-refresh and taps on the error
 * view retry when a network is available. The static accessors let the handler and item click
 * listener read dataLoaded, config and phrases.
 */
package app.handwriting.menu;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.assist.binder.AssistCallback;
import app.util.UiUtils;
import app.device.info.TitledItem;
import app.download.ipc.ResultListener;
import app.ime.callbacks.ImeKeyHandler;
import app.net.request.ApiResponse;
import app.refresh.RefreshListView;
import app.vibrate.NetworkUtils;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;

public class LorbeNexView implements ResultListener, RefreshListView.OnDropRefreshListener, View.OnClickListener {

    public LorbeNexAdapter adapter;
    public Context context;
    public boolean dataLoaded;
    /**
     * Created at field initialization, before the constructor body runs, so it exists before any
     * fetch the constructor starts; it binds to the Looper of the thread that constructs this
     * view.
     */
    public final Handler handler = new LorbeNexHandler(this);
    public MenuHost config;
    public ArrayList<TitledItem> phrases;
    public View emptyView;
    public LinearLayout errorView;
    public RefreshListView listView;
    public View rootView;
    public Toast toast;
    public View waitView;

    public LorbeNexView(Context context, ImeKeyHandler settings, AssistCallback l) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.greetings_network_view, null);
        this.listView = (RefreshListView) this.rootView.findViewById(R.id.lorbenex_detail_listview);
        // An 8dip footer row in the list content color adds space below the last phrase; since it
        // is a list row, item clicks can land on it too.
        LinearLayout nullView = new LinearLayout(context);
        nullView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.DIP_8)));
        nullView.setBackgroundColor(context.getResources().getColor(R.color.custom_listview_content_bg_color));
        this.listView.addFooterView(nullView);
        this.listView.setDivider(null);
        // The list stays hidden until showPhrases first runs.
        this.listView.setVisibility(View.GONE);
        this.waitView = this.rootView.findViewById(R.id.lorbenex_detail_waitview);
        this.errorView = (LinearLayout) this.rootView.findViewById(R.id.lorbenex_detail_errview);
        this.emptyView = this.rootView.findViewById(R.id.lorbenex_detail_nocontentview);
        this.errorView.setOnClickListener(this);
        this.listView.setOnDropRefreshListener(this);
        this.listView.setOnItemClickListener(new LorbeNexItemClickListener(this));
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            fetchPhrases();
        } else {
            showError();
        }
    }

    public final void fetchPhrases() {
    }

    /**
     * The adapter is created on the first call with this list and showArrow; later calls only
     * notify it and ignore both arguments, which works because handleResult always passes
     * v.phrases, the same list object the adapter already holds.
     */
    public final void showPhrases(ArrayList<TitledItem> list, boolean showArrow) {
        if (this.adapter == null) {
            this.adapter = new LorbeNexAdapter(this.context, list, showArrow);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        this.listView.setRefreshDate(System.currentTimeMillis());
        this.listView.finishRefresh();
        this.listView.setVisibility(View.VISIBLE);
        this.waitView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }

    /**
     * Leaves the list's visibility as it was.
     */
    public final void showError() {
        this.waitView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Offline pull-to-refresh stops the refresh indicator and toasts. With a connection
        // the phrases are fetched again.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            this.listView.finishRefresh();
            this.toast = UiUtils.showToast(this.context, this.toast, R.string.tip_connection_network_fail_dialog);
        } else {
            fetchPhrases();
        }
    }

    @Override
    public void onLoadMore(int from) {
    }

    @Override
    public void onClick(View view) {
        // With no network only a toast appears; otherwise the wait view replaces the error and
        // empty views and a fetch starts.
        if (view.getId() == R.id.lorbenex_detail_errview) {
            if (NetworkUtils.isNetworkAvailable(this.context)) {
                this.waitView.setVisibility(View.VISIBLE);
                this.errorView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    fetchPhrases();
                } else {
                    this.listView.finishRefresh();
                    this.toast = UiUtils.showToast(this.context, this.toast, R.string.tip_connection_network_fail_dialog);
                }
            } else {
                this.toast = UiUtils.showToast(this.context, this.toast, R.string.tip_connection_network_fail_dialog);
            }
        }
    }

    @Override
    public void onResult(int statusCode, ApiResponse response, int errorCode) {
        // A successful response posts what 1 with its data, the phrase list, which the handler
        // routes to handleResult; any other result posts what 0, routed to handleError.
        if (response != null && response.success) {
            this.handler.obtainMessage(1, response.data).sendToTarget();
        } else {
            this.handler.sendEmptyMessage(0);
        }
    }

    /**
     * First load (phrases null): an empty result shows the error view, otherwise the list is
     * created and shown. Later loads show a no-update toast when the result is empty or has the
     * same size and first title, and otherwise replace the list in place. Example: 10 held phrases
     * and 10 new ones with the same first title count as unchanged even if later titles differ.
     */
    public static void handleResult(LorbeNexView v, ArrayList<TitledItem> list) {
        // Stopping the refresh indicator first covers every branch below.
        v.listView.finishRefresh();
        if (v.phrases == null) {
            if (list == null || list.size() == 0) {
                v.showError();
                return;
            }
            if (v.phrases == null) {
                v.phrases = new ArrayList();
            }
            v.phrases.addAll(list);
            v.showPhrases(v.phrases, true);
        } else if (list == null || list.size() == 0 || (v.phrases.size() == list.size() && v.phrases.get(0).title.equals(list.get(0).title))) {
            v.toast = UiUtils.showToast(v.context, v.toast, R.string.no_latest_sms);
        } else {
            // Clearing and refilling in place keeps the adapter's list reference valid.
            v.phrases.clear();
            v.phrases.addAll(list);
            v.showPhrases(v.phrases, true);
            v.toast = UiUtils.showToast(v.context, v.toast, R.string.get_latest_sms);
        }
    }

    /**
     * Before any phrases have loaded, a failure shows the empty view; once phrases exist they stay
     * on screen and only a toast reports the error.
     */
    public static void handleError(LorbeNexView v) {
        v.listView.finishRefresh();
        if (v.phrases == null) {
            v.emptyView.setVisibility(View.VISIBLE);
            v.waitView.setVisibility(View.GONE);
            v.errorView.setVisibility(View.GONE);
            return;
        }
        v.toast = UiUtils.showToast(v.context, v.toast, R.string.http_error_network_exception);
    }

    public static boolean isDataLoaded(LorbeNexView view) {
        return view.dataLoaded;
    }

    public static MenuHost getConfig(LorbeNexView view) {
        return view.config;
    }

    public static ArrayList getPhrases(LorbeNexView view) {
        return view.phrases;
    }
}
