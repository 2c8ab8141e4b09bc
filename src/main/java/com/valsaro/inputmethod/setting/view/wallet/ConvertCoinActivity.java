/*
 * Runs the coin conversion screen: once the assist service connects, it requests conversion info,
 * fills a two-column grid of money options along with balance and account labels, and lets the
 * user convert the selected option. Requests go through mOperationManager, which is created in
 * onConnected and is null until then, so loadInfo and the confirm action send nothing before
 * connection. Both replies arrive on operationListener and are told apart by errType: 16 carries
 * the info payload and 18 the conversion result. A successful conversion triggers another info
 * load. The selection is tracked by selectedIndex together with each option's status, where 1
 * marks the selected option and 2 an unselected one.
 */
package com.valsaro.inputmethod.setting.view.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.Label;
import app.core.ConnectionListener;
import app.assist.bridge.AssistServiceProxy;
import app.dialog.NoticeDialog;
import app.wallet.view.UnlockDialog;
import app.wallet.view.MoneyConfigAdapter;
import app.wallet.view.ConvertCoinDialog;
import app.setting.base.BaseInputActivity;
import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.log.Logger;
import app.common.util.CommonUtils;
import app.dict.ImeUtils;
import app.core.ServiceRegistry;
import app.http.request.RemoteRequest;
import app.download.ipc.OperationClient;
import app.download.ipc.ResultListener;
import app.common.UiUtils;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.beidian.BeidianDownloadActivity;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.BalanceInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.BDInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertInfoResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertInfoResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.MoneyConfigs;
import com.valsaro.inputmethod.setting.view.base.CustomRecycleView;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

import java.util.ArrayList;
import java.util.List;

@PageTag(id = true, value = "ConvertCoinActivity")
@Label("settings/convertcoin")
public class ConvertCoinActivity extends BaseInputActivity implements ConnectionListener, MoneyConfigAdapter.OnItemClickListener {

    public TextView tvBeiCoin;
    public TextView tvBdName;

    public TextView tvRegister;
    public TextView tvConvert;

    public TextView tvNowTotalCoin;

    public CustomRecycleView rvChoice;

    public TextView tvBdTel;


    /**
     * The adapter is built over this same list instance, so the info handler clears and refills
     * the list in place instead of assigning a new one.
     */
    public MoneyConfigAdapter adapter;
    public List<MoneyConfigs> moneyConfigs;

    /**
     * Holds the last valid info payload. It stays null until the first accepted load, and the
     * convert click treats null like an unregistered account.
     */
    public ConvertInfoResponse convertInfo;
    /**
     * Account details for the confirm dialog. This can be null for an unregistered account, which
     * is why the click handler reads it only after isBdRegistered() is true.
     */
    public BDInfo bdInfo;

    public NestedScrollView nsConvertInfo;
    public AssistServiceProxy mAssistService;

    /**
     * Coin total from the last info payload, checked against the chosen option's sell price before
     * a conversion request is sent.
     */
    public long totalCoin;

    /**
     * Position of the option whose status is 1, or -1 before any options are loaded. The convert
     * button stays disabled while it is -1.
     */
    public int selectedIndex = -1;

    /**
     * Request client created in onConnected. Every request site checks it for null, because it is
     * null before connection or if creation returns nothing.
     */
    public OperationClient mOperationManager;

    @Override
    public int getLayoutXml() {
        return R.layout.activity_convert_coin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvBeiCoin = (TextView) findViewById(R.id.tvBeiCoin);
        tvBdName = (TextView) findViewById(R.id.tvBdName);

        tvRegister = (TextView) findViewById(R.id.tvRegister);

        tvConvert = (TextView) findViewById(R.id.tvConvert);

        tvNowTotalCoin = (TextView) findViewById(R.id.tvNowTotalCoin);

        rvChoice = (CustomRecycleView) findViewById(R.id.rvChoice);

        tvBdTel = (TextView) findViewById(R.id.tvBdTel);

        nsConvertInfo = (NestedScrollView) findViewById(R.id.nsConvertInfo);

        setCenterTitle("立即提现");

        moneyConfigs = new ArrayList<>();

        adapter = new MoneyConfigAdapter(moneyConfigs, mContext);
        adapter.itemClickListener = this;

        // The grid has two columns, and SpacingDecoration supplies the gaps between them.
        rvChoice.setLayoutManager(new GridLayoutManager(mContext, 2));

        rvChoice.addItemDecoration(new SpacingDecoration());

        rvChoice.setupEmptyLayout(null);
        rvChoice.setEmptyHint(getResources().getString(R.string.no_coin_detail_hint));

        // Acquires the assist service under id 48. onDestroy releases the same id and removes this
        // listener, so the two calls must stay paired.
        mAssistService = (AssistServiceProxy) ServiceRegistry.acquire(mContext, 48);
        mAssistService.addListener(this);

        // Disabled until an info load selects an option.
        tvConvert.setEnabled(false);

        tvConvert.setOnClickListener(v -> {
            // Registered accounts get the confirm dialog, and anything else, including a missing
            // payload, gets the registration prompt.
            if (convertInfo != null && convertInfo.isBdRegistered()) {
                final ConvertCoinDialog dialog = new ConvertCoinDialog(mContext);
                dialog.confirmListener = v1 -> {
                    dialog.dismiss();
                    // selectedIndex is valid here because the button is enabled only once an
                    // option is selected. Example: a sell price of 500 against a totalCoin of 300
                    // shows the balance toast and sends no request.
                    if (moneyConfigs.get(selectedIndex).getSellPriceCoin() > totalCoin) {
                        showToast("金币余额不足");
                        return;
                    }

                    if (mOperationManager != null) {
                        // The loading dialog is dismissed by operationListener when the errType 18
                        // reply arrives.
                        showLoadingDialog(R.string.loading_message);
                        ((RemoteRequest) mOperationManager).requestConvert(moneyConfigs.get(selectedIndex).getConfigId());
                    }
                };
                // The dialog is shown first and its views are filled afterwards, using the name,
                // phone and avatar from the last loaded bdInfo.
                showDialog(dialog);

                String name = bdInfo.getName();
                String headUrl = bdInfo.getAvatar();
                String tel = bdInfo.getTel();
                dialog.accountNameView.setText(name);
                dialog.accountTelView.setText(tel);
                CommonUtils.loadImage(dialog.context, (ImageView) dialog.findViewById(R.id.ivHead), headUrl, R.drawable.default_user_icon);
            } else {
                showRegisterDialog();
            }
        });


        // The retry action on the base error page repeats the info request.
        setOnClickRetryListener(v -> {
            loadInfo();
        });

        tvBdTel.setVisibility(View.GONE);

        tvBdName.setText("");

        // The "- -" placeholder is formatted into the total hint until the info reply replaces it
        // with getTotalBbAmt().
        tvBeiCoin.setText(String.format(getResources().getText(R.string.total_beibi_hint).toString(), "- -"));

        tvNowTotalCoin.setText("- -");

        tvRegister.setVisibility(View.GONE);

        tvRegister.setOnClickListener(v -> showRegisterDialog());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on each resume once the base class marks service initialisation as finished.
        // Otherwise the first load comes from onConnected.
        if (mIsServiceInitEnd) {
            loadInfo();
        }
    }

    @Override
    public boolean usePageError() {
        return true;
    }

    @Override
    public void onConnected() {
        if (mAssistService.isConnected()) {
            // The callback is attached before loadInfo so that the info reply reaches
            // operationListener.
            mOperationManager = mAssistService.createCallbackRegistry();
            if (mOperationManager != null) {
                ((RemoteRequest) mOperationManager).callback = operationListener;
            }
            loadInfo();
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
        // Undoes the setup from onCreate and onConnected: removes the listener, detaches the
        // request callback, then releases service id 48.
        mAssistService.removeListener(this);
        if (mOperationManager != null) {
            ((RemoteRequest) mOperationManager).detach(operationListener);
        }
        ServiceRegistry.release(mContext, 48, false);
    }


    @Override
    public void onItemClick(int position) {
        // Only an option with status 2 changes the selection. It becomes 1, the previous option at
        // selectedIndex goes back to 2, and selectedIndex moves. Example: with 0 selected,
        // clicking 3 sets item 3 to 1 and item 0 to 2, and selectedIndex becomes 3. Clicking the
        // selected option, or one with any other status, only redraws.
        MoneyConfigs clickedConfig = moneyConfigs.get(position);
        if (clickedConfig.getStatus() == 2) {
            tvConvert.setEnabled(true);
            clickedConfig.setStatus(1);
            moneyConfigs.get(selectedIndex).setStatus(2);
            selectedIndex = position;
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Handles both request kinds for this screen. Each branch dismisses the loading dialog and
     * logs the payload as JSON before acting on it.
     */
    public ResultListener operationListener = (requestId, result, errType) -> {
        switch (errType) {
            case 16:
                ConvertInfoResponseInfo info = (ConvertInfoResponseInfo) result;
                dismissLoadingDialog();
                Logger.info("ConvertCoinActivity", "result" + UiUtils.toJson(info));
                if (info != null) {
                    if (info.success) {
                        ConvertInfoResponse data = info.data;
                        // The payload is rejected, and the error page shown, when any part the UI
                        // reads is missing. BDInfo is required only for a registered account,
                        // because only that branch reads it.
                        if (data == null || data.getMoneyConfigs() == null
                                || data.getBalanceInfo() == null || (data.isBdRegistered() && data.getBDInfo() == null)) {
                            showContent(false, null);
                        } else {
                            showContent(true, null);
                            this.convertInfo = data;
                            totalCoin = data.getTotalCoinAmt();

                            bdInfo = data.getBDInfo();

                            // This hint appears only when the server returns an empty option list.
                            if (data.getMoneyConfigs().size() == 0) {
                                rvChoice.setEmptyHint("没有更多了");
                            }
                            moneyConfigs.clear();
                            moneyConfigs.addAll(data.getMoneyConfigs());
                            // Every reload resets the selection to the first entry. For an empty
                            // list, selectedIndex returns to -1 and the button is disabled.
                            selectedIndex = -1;
                            tvConvert.setEnabled(false);
                            // After this loop, three options end up with statuses 1, 2, 2 and
                            // selectedIndex 0.
                            for (int i = 0; i < moneyConfigs.size(); i++) {
                                MoneyConfigs moneyConfig = moneyConfigs.get(i);
                                if (i == 0) {
                                    tvConvert.setEnabled(true);
                                    moneyConfig.setStatus(1);
                                    selectedIndex = 0;
                                } else {
                                    moneyConfig.setStatus(2);
                                }
                            }

                            // The adapter is attached on the first accepted load, and later loads
                            // only notify it of changes.
                            if (rvChoice.getAdapter() == null) {
                                rvChoice.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            tvBeiCoin.setText(String.format(getResources().getText(R.string.total_beibi_hint).toString(), new StringBuilder("").append(data.getTotalBbAmt()).toString()));
                            BalanceInfo balanceInfo = data.getBalanceInfo();
                            // Appends the unit name to the balance when one is given, and
                            // otherwise shows the balance alone.
                            tvNowTotalCoin.setText(balanceInfo.getUnitName() != null ? (balanceInfo.getBalance() + balanceInfo.getUnitName()) : balanceInfo.getBalance());

                            // A registered account shows its name and phone and hides the register
                            // link. An unregistered one shows a fixed notice and the register
                            // link.
                            if (data.isBdRegistered()) {
                                tvRegister.setVisibility(View.GONE);
                                tvBdName.setText(data.getBDInfo().getName());
                                tvBdTel.setText(data.getBDInfo().getTel());
                                tvBdTel.setVisibility(View.VISIBLE);
                            } else {
                                tvRegister.setVisibility(View.VISIBLE);
                                tvBdName.setText("当前手机号未注册示例店");
                                tvBdTel.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A reply that is not successful shows the error page with the generic
                        // failure text followed by the server message.
                        showContent(false, getResources().getString(R.string.general_load_fail_text2)
                                + info.message);
                    }
                } else {
                    showContent(false, null);
                }

                break;
            case 18:
                ConvertResponseInfo convertResult = (ConvertResponseInfo) result;
                dismissLoadingDialog();
                Logger.info("ConvertCoinActivity", "result" + UiUtils.toJson(convertResult));

                if (convertResult != null) {
                    // Code 220329 is checked before the success flag. It sends an analytics event
                    // and shows an UnlockDialog, whose positive button opens the invite page in
                    // WebViewInputActivity. No toast is shown for it.
                    if (convertResult.code == 220329) {//未解锁
                        EventParams params = getInputRouter();
                        params.put("e_name", "解锁提现popup");
                        AnalyseUtils.sendClickEvent(params);

                        final NoticeDialog dialog = new UnlockDialog(mContext);
                        showDialog(dialog);

                        dialog.setPositiveListener((dialog1, which) -> {
                            EventParams eventParams = new EventParams();
                            eventParams.put("router", "settings/convertcoin");
                            eventParams.put("e_name", "提现解锁popup_邀请按钮点击");
                            AnalyseUtils.sendClickEvent(eventParams);

                            WebViewInputActivity.start(mContext,
                                    "https://im.shop.example/service/inputEditor/inviteFriend",
                                    getString(R.string.invite_friend), false);

                            dismissDialog();
                        });
                        return;
                    }
                    // Other failures show a toast made of the failure prefix and the server
                    // message.
                    if (!convertResult.success) {
                        showToast(new StringBuilder("提现失败，").append(convertResult.message).toString());
                        return;
                    }
                    ConvertResponse data = convertResult.data;

                    if (data != null) {
                        // On success the server's message is shown, and the info is reloaded so
                        // the balance and options reflect the conversion.
                        showToast(data.getMessage());

                        loadInfo();
                        return;
                    }
                    // A successful reply with no data still counts as a failure.
                    showToast("提现失败，请稍候再试");


                } else {
                    showToast("提现失败，请稍候再试");
                }
                break;
            default:
                // Any other errType is only logged.
                Logger.error("ConvertCoinActivity", "error type ");
                break;
        }
    };


    /**
     * Returns a fresh EventParams on each call, with router set to this page's label path, so
     * callers can add e_name without affecting one another.
     */
    public final EventParams getInputRouter() {//input router id
        EventParams params = new EventParams();
        params.put("router", "settings/convertcoin");
        return params;
    }

    /**
     * Spaces the two-column grid by adapter position. For example, with four options, positions 1
     * and 3 get a 12dp left gap, and positions 0 to 2 get a 12dp bottom gap.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Odd positions are in the right column, so the left gap separates the two columns.
            if (position % 2 != 0) {
                outRect.left = UiUtils.dpToPx(mContext, 12);
            }

            // Every item except the last gets a bottom gap.
            if (position < moneyConfigs.size() - 1) {
                outRect.bottom = UiUtils.dpToPx(mContext, 12);
            }
        }
    }

    /**
     * Switches between the scrolling content and the base class error page. The error hint is
     * replaced only when msg is non-empty, so a null msg leaves the hint as it was.
     */
    public final void showContent(boolean success, String msg) {
        if (success) {
            nsConvertInfo.setVisibility(View.VISIBLE);
            setPageErrorVisibility(View.GONE);
        } else {
            nsConvertInfo.setVisibility(View.GONE);
            setPageErrorVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(msg)) {
                setErrorHint(msg);
            }
        }
    }

    public final void loadInfo() {
        // Sends nothing before connection. The reply comes back on operationListener as errType
        // 16.
        if (mOperationManager != null) {
            showLoadingDialog(R.string.loading_message);
            ((RemoteRequest) mOperationManager).requestConvertInfo();
        }
    }

    /**
     * Asks the user to register before converting. The positive button opens a custom-scheme link
     * through an ACTION_VIEW intent, passing launchActivity a callback that starts
     * BeidianDownloadActivity. The negative button only closes the dialog.
     */
    public final void showRegisterDialog() {
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            dialog.dismiss();

            Intent intent = new Intent(Intent.ACTION_VIEW);

            String url = "shopapp://bb/base/webview?url=https://mp.shop.example/hms/shopzhaomuJan/327.html";

            intent.setData(Uri.parse(url));

            launchActivity(intent, () -> ImeUtils.launchActivity(mContext, BeidianDownloadActivity.class));
        };

        DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.dismiss();

        showDialog(UiUtils.buildConfirmDialog(mContext, "温馨提示？",
                "由于目前仅支持提现到示例币账户，您可以选择注册示例店后进行提现哦~",
                "注册示例店", positiveListener, "稍后提现", negativeListener));
    }
}
