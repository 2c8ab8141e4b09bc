/*
 * Lists the user's conversion records page by page. After the assist service connects, it requests
 * page 1 with 20 records, and it requests each further page when the scroll view reaches its
 * bottom while the server reports more. Replies arrive on responseListener as errType 17, which
 * appends records, advances page and updates hasMore. The loading flag is set in loadRecords and
 * cleared after each 17 reply, which stops repeated scroll events from sending overlapping
 * requests. Records only accumulate: nothing here resets page or the list.
 */
package com.valsaro.inputmethod.setting.view.wallet;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;

import app.device.Label;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.assist.bridge.AssistServiceProxy;
import app.setting.base.BaseInputActivity;
import app.http.request.RemoteRequest;
import app.download.ipc.OperationClient;
import app.download.ipc.ResultListener;
import app.log.Logger;
import app.wallet.view.ConvertRecordAdapter;
import app.common.UiUtils;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertRecord;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertRecordResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertRecordResponseInfo;
import com.valsaro.inputmethod.setting.view.base.CustomRecycleView;

import java.util.ArrayList;
import java.util.List;

@PageTag(id = true, value = "ConvertRecordActivity")
@Label("settings/convertrecord")
public class ConvertRecordActivity extends BaseInputActivity implements ConnectionListener {


    public CustomRecycleView rvRecord;
    public ConvertRecordAdapter recordAdapter;
    public List<ConvertRecord> records;
    public NestedScrollView nsConvertInfo;

    /**
     * Next page to request, starting at 1. It advances only after a reply with data, so a failed
     * page is requested again on the next trigger.
     */
    public int page = 1;
    /**
     * Taken from the last accepted reply, and checked before the scroll listener requests another
     * page.
     */
    public boolean hasMore = true;
    /**
     * True while a request is outstanding. loadRecords refuses to send while it is set.
     */
    public boolean loading;

    public AssistServiceProxy mAssistService;

    public OperationClient mOperationManager;

    @Override
    public int getLayoutXml() {
        return R.layout.activity_convert_record;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        rvRecord = (CustomRecycleView) findViewById(R.id.rvRecord);

        setCenterTitle("提现记录");


        records = new ArrayList<>();

        recordAdapter = new ConvertRecordAdapter(records, mContext);

        rvRecord.setLayoutManager(new LinearLayoutManager(mContext));

        // The empty layout's retry action requests the current page again.
        rvRecord.setupEmptyLayoutWithIcon(v -> loadRecords(), true);

        nsConvertInfo = (NestedScrollView) findViewById(R.id.nsConvertInfo);

        nsConvertInfo.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // A false result for canScrollVertically(1) means the view is at its bottom. Scroll
            // events can repeat there, and the loading flag absorbs the duplicates.
            if (!nsConvertInfo.canScrollVertically(1)) {
                if (hasMore) {
                    loadRecords();
                }
            }
        });

        // Acquires service id 48, which onDestroy releases together with the listener and
        // callback.
        mAssistService = (AssistServiceProxy) ServiceRegistry.acquire(mContext, 48);
        mAssistService.addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConnected() {
        if (mAssistService.isConnected()) {
            // The callback is attached before the first loadRecords so that the reply reaches
            // responseListener.
            mOperationManager = mAssistService.createCallbackRegistry();
            if (mOperationManager != null) {
                ((RemoteRequest) mOperationManager).callback = responseListener;
            }
            loadRecords();
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAssistService.removeListener(this);
        if (mOperationManager != null) {
            ((RemoteRequest) mOperationManager).detach(responseListener);
        }
        ServiceRegistry.release(mContext, 48, false);
    }

    public ResultListener responseListener = (requestId, result, errType) -> {
        switch (errType) {
            case 17:

                ConvertRecordResponseInfo info = (ConvertRecordResponseInfo) result;


                dismissLoadingDialog();
                Logger.info("ConvertRecordActivity", "result" + UiUtils.toJson(info));
                if (info != null) {
                    if (info.success) {
                        ConvertRecordResponse data = info.data;
                        // A successful reply without a record list is handled like a load failure.
                        if (data == null || data.getConvertRecords() == null) {
                            showLoadError();
                        } else {
                            // The page counter moves on before the new records are appended, so
                            // the next request asks for the following page.
                            page++;
                            records.addAll(data.getConvertRecords());

                            if (rvRecord.getAdapter() == null) {
                                rvRecord.setAdapter(recordAdapter);
                            } else {
                                recordAdapter.notifyDataSetChanged();
                            }

                            hasMore = data.isHasMore();
                            // With no records at all, the empty hint is set. Otherwise, a "no
                            // more" state appears once the server reports no further pages.
                            if (records.size() == 0) {
                                rvRecord.setEmptyHint(getResources().getString(R.string.no_coin_record_detail_hint));
                            } else {
                                if (!hasMore) {
                                    rvRecord.showEmptyState(getResources().getString(R.string.general_load_no_more_text));
                                }
                            }
                        }
                    } else {
                        // If nothing is shown yet, the full failed state is used. Otherwise the
                        // loaded list stays, and the message goes in the empty-state area.
                        if (records.size() == 0) {
                            rvRecord.showFailedState(getResources().getString(R.string.general_load_fail_text2)
                                    + info.message);
                        } else {
                            rvRecord.showEmptyState(getResources().getString(R.string.general_load_fail_text2)
                                    + info.message);
                        }

                    }

                } else {
                    showLoadError();
                }

                // Cleared after every errType 17 reply, whatever the outcome, so the next scroll
                // or retry can request again.
                loading = false;

                break;
            default:
                Logger.error("ConvertRecordActivity", "error type ");
                break;
        }
    };


    public final void loadRecords() {
        // Example: after two accepted replies, page is 3, so the next call requests page 3 with 20
        // records.
        if (mOperationManager != null && !loading) {
            showLoadingDialog(R.string.loading_message);
            loading = true;
            ((RemoteRequest) mOperationManager).requestConvertRecords(page, 20);
        }
    }

    public final void showLoadError() {
        // An empty list gets the full failed state, while a non-empty list keeps its rows and
        // shows the failure text in the empty-state area.
        if (records.size() == 0) {
            rvRecord.showFailedState(getResources().getString(R.string.general_load_fail_text));
        } else {
            rvRecord.showEmptyState(getResources().getString(R.string.general_load_fail_text));
        }
    }
}
