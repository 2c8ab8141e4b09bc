/*
 * Shows the user's wallet: coin totals at the top and a paged list of earning details below,
 * loaded through a remote service. onCreate binds the views and acquires the assist service.
 * onConnected gets the request client and attaches responseListener, and both it and onResume call
 * refreshLoginState. Once logged in, that loads the wallet info, which refills the list as page
 * one. Scrolling to the bottom asks for further pages that are appended. The loading flag and
 * currentPage are shared between these paths, and requests are only sent after the service has
 * connected.
 */
package com.valsaro.inputmethod.setting.view.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.device.Label;
import app.http.request.RemoteRequest;
import app.download.ipc.OperationClient;
import app.download.ipc.ResultListener;
import app.assist.bridge.AssistServiceProxy;
import app.dict.ImeUtils;
import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.setting.base.BaseInputActivity;
import app.wallet.view.EarningDetailAdapter;
import app.log.Logger;
import app.common.UiUtils;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.EarningDetail;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.GetCoinDetailListResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.GetCoinDetailListResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.WalletInfoResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.WalletInfoResponseInfo;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;
import com.valsaro.inputmethod.setting.view.base.CustomRecycleView;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包界面
 */
@PageTag(id = true, value = "MyWalletActivity")
@Label("settings/mywallet")
public class MyWalletActivity extends BaseInputActivity implements ConnectionListener {

	public CustomRecycleView coinDetailList;
	public TextView getCashButton;
	public TextView getCashRecordButton;
	public TextView totalHistoryCoinView;
	public TextView todayCoinView;
	public TextView beiCoinView;
	public TextView nowTotalCoinView;
	public View helpView;
	public NestedScrollView scrollView;
	public TextView unloginHintView;
	public TextView loginButton;

	public EarningDetailAdapter adapter;
	public LinearLayoutManager layoutManager;
	/**
	 * The same list backs both the first-page refill and later appends, and the adapter is
	 * notified after each change.
	 */
	public List<EarningDetail> dataList;
	/**
	 * Set before any request is sent and cleared when a wallet or detail response arrives, so the
	 * scroll handler and loadCoinDetail never send a second request while one is pending.
	 */
	public boolean loading;
	/**
	 * Highest detail page already shown; the wallet-info response counts as page 1, so the next
	 * scroll request asks for currentPage + 1.
	 */
	public int currentPage = 1;
	public boolean hasMore = true;

	/**
	 * Stays null until onConnected succeeds, and every request path checks it first.
	 */
	public OperationClient mOperationManager;
	public AssistServiceProxy mAssistService;

	@SuppressWarnings("rawtypes")
	public ResultListener responseListener = (requestId, result, errorType) -> {
		switch (errorType) {
			case 14:
				WalletInfoResponseInfo walletInfoResponseInfo = (WalletInfoResponseInfo) result;
				dismissLoadingDialog();
				Logger.debug("MyWalletActivity", "result" + UiUtils.toJson(walletInfoResponseInfo));
				// A null result, or a success with missing data, blanks the totals back to "- -"
				// and puts the list into its failed state, whose retry reloads the wallet info.
				if (walletInfoResponseInfo == null) {
					resetWalletInfo();
					coinDetailList.showFailedState(getResources()
							.getString(R.string.general_load_fail_text));
				} else if (walletInfoResponseInfo.success) {
					WalletInfoResponse walletInfoResponse = walletInfoResponseInfo.data;
					if (walletInfoResponse == null || walletInfoResponse.getEarningDetails() == null) {
						coinDetailList.showFailedState(getResources()
								.getString(R.string.general_load_fail_text));
						resetWalletInfo();
					} else {
						// A fresh wallet load restarts paging: hasMore is set back to true, the
						// list is replaced rather than appended, and currentPage goes back to 1.
						hasMore = true;
						if (walletInfoResponse.getEarningDetails().size() == 0) {
							coinDetailList.setEmptyHint(getResources().getString
									(R.string.no_coin_detail_hint));
						}
						currentPage = 1;
						dataList.clear();
						dataList.addAll(walletInfoResponse.getEarningDetails());
						// The adapter is attached on the first successful load and only notified
						// on later ones.
						if (coinDetailList.getAdapter() == null) {
							coinDetailList.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// Totals are shown as plain string concatenations of the response values,
						// and the bei-coin total is inserted into a formatted resource string.
						totalHistoryCoinView.setText("" + walletInfoResponse.getAllAwardAmt());
						beiCoinView.setText(String.format(getResources().getText
										(R.string.total_beibi_hint).toString(),
								"" + walletInfoResponse.getTotalBbAmt()));
						todayCoinView.setText("" + walletInfoResponse.getTodayCoinAmt());
						nowTotalCoinView.setText("" + walletInfoResponse.getTotalCoinAmt());
					}
				} else {
					resetWalletInfo();
					coinDetailList.showFailedState(getResources()
							.getString(R.string.general_load_fail_text2)
							+ walletInfoResponseInfo.message);
				}
				// The flag is cleared on every wallet-info outcome (null, failure or success) so a
				// retry can be sent.
				loading = false;
				break;
			case 15:
				GetCoinDetailListResponseInfo coinDetailListResponseInfo = (GetCoinDetailListResponseInfo) result;
				dismissLoadingDialog();
				Logger.debug("MyWalletActivity", "result" + UiUtils.toJson(coinDetailListResponseInfo));
				// Detail-page failures only set a hint and leave the list and currentPage
				// unchanged, so the next scroll asks for the same page again.
				if (coinDetailListResponseInfo == null) {
					coinDetailList.setEmptyHint(getResources()
							.getString(R.string.general_load_fail_text));
				} else if (coinDetailListResponseInfo.success) {
					GetCoinDetailListResponse detailListResponse = coinDetailListResponseInfo.data;
					if (detailListResponse == null || detailListResponse.getEarningDetails() == null) {
						coinDetailList.setEmptyHint(getResources()
								.getString(R.string.general_load_fail_text));
					} else {
						// Example: after the wallet load currentPage is 1, the scroll requests
						// page 2 with 20 items, and success here moves currentPage to 2.
						currentPage++;
						dataList.addAll(detailListResponse.getEarningDetails());
						adapter.notifyDataSetChanged();
						// When the server reports no more pages, the scroll handler stops
						// requesting and the hint shows the no-more text.
						hasMore = detailListResponse.isHasMore();
						if (!hasMore) {
							coinDetailList.setEmptyHint(getResources()
									.getString(R.string.general_load_no_more_text));
						}
					}
				} else {
					coinDetailList.setEmptyHint(getResources()
							.getString(R.string.general_load_fail_text2)
							+ coinDetailListResponseInfo.message);
				}
				loading = false;
				break;
			default:
				Logger.error("MyWalletActivity", "error type ");
				break;
		}
	};

	@Override
	public int getLayoutXml() {
		return R.layout.activity_my_wallet;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coinDetailList = (CustomRecycleView) findViewById(R.id.rvCoinDetail);
		getCashButton = (TextView) findViewById(R.id.tvGetCash);
		getCashRecordButton = (TextView) findViewById(R.id.tvGetCashRecord);
		totalHistoryCoinView = (TextView) findViewById(R.id.tvTotalHistoryCoin);
		todayCoinView = (TextView) findViewById(R.id.tvTodayCoin);
		beiCoinView = (TextView) findViewById(R.id.tvBeiCoin);
		nowTotalCoinView = (TextView) findViewById(R.id.tvNowTotalCoin);
		helpView = findViewById(R.id.vHelp);
		scrollView = (NestedScrollView) findViewById(R.id.nsWalletInfo);
		unloginHintView = (TextView) findViewById(R.id.tvUnloginHint);
		loginButton = (TextView) findViewById(R.id.tvLogin);

		setCenterTitle("我的钱包");
		// Shows the "- -" placeholders until the first wallet response arrives.
		resetWalletInfo();
		dataList = new ArrayList<EarningDetail>();
		adapter = new EarningDetailAdapter(dataList, mContext);
		layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL,
				false);
		coinDetailList.setLayoutManager(layoutManager);
		// Tapping the empty or failed layout retries the full wallet load.
		coinDetailList.setupEmptyLayout(view -> loadCoinDetail());

		loginButton.setOnClickListener(view -> LoginInputActivity.start(mContext, 2));

		scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view
				, scrollX, scrollY, oldScrollX, oldScrollY) -> {
			// canScrollVertically(1) is false once the scroll view has reached its bottom edge, so
			// this fires on every scroll event at the end of the content while more pages remain.
			if (!scrollView.canScrollVertically(1) && hasMore) {
				Logger.debug("MyWalletActivity", "loadMoreDetail: execute");
				if (mOperationManager != null && !loading) {
					loading = true;
					showLoadingDialog(R.string.loading_message);
					((RemoteRequest) mOperationManager).requestCoinDetails(currentPage + 1, 20);
				}
			}
		});
		getCashButton.setOnClickListener(view -> {
			EventParams params = new EventParams();
			params.put("e_name", "我的钱包_提现点击");
			AnalyseUtils.sendClickEvent(params);
			// Clicks do nothing until the service is connected; the analytics event is still sent
			// first.
			if (mAssistService == null || mAssistService.isConnected() == false) {
				return;
			}
			// Missing or anonymous logins are sent to the login screen instead of the target page.
			if (mAssistService.getLoginInfo() == null || mAssistService.getLoginInfo().isAnonLogin()) {
				LoginInputActivity.start(mContext, 2);
			} else {
				ImeUtils.launchActivity(MyWalletActivity.this, ConvertCoinActivity.class);
			}
		});
		getCashRecordButton.setOnClickListener(view -> {
			EventParams params = new EventParams();
			params.put("e_name", "我的钱包_提现记录点击");
			AnalyseUtils.sendClickEvent(params);
			if (mAssistService == null || mAssistService.isConnected() == false) {
				return;
			}
			if (mAssistService.getLoginInfo() == null || mAssistService.getLoginInfo().isAnonLogin()) {
				LoginInputActivity.start(mContext, 2);
			} else {
				ImeUtils.launchActivity(MyWalletActivity.this, ConvertRecordActivity.class);
			}
		});
		helpView.setOnClickListener(view -> WebViewInputActivity.start(mContext,
				"https://mp.example/hms/srf/txsm.html",
				"提现说明", true));

		// The service is acquired under key 48 and released under the same key in onDestroy, and
		// this activity is registered for its connection callbacks.
		mAssistService = (AssistServiceProxy) ServiceRegistry.acquire(mContext, 48);
		mAssistService.addListener(this);
	}

	@Override
	public void onConnected() {
		// The request client is only created once the proxy reports itself connected.
		if (mAssistService.isConnected() == false) {
			return;
		}
		mOperationManager = mAssistService.createCallbackRegistry();
		if (mOperationManager != null) {
			((RemoteRequest) mOperationManager).callback = responseListener;
		}
		// Checks the login state right away, which starts the first wallet load if the user is
		// logged in.
		refreshLoginState();
	}

	@Override
	public void launchActivity(Intent intent) {

	}

	@Override
	public void launchActivity(Intent intent, Runnable runnable) {

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onResume() {
		super.onResume();

		// Rechecks login on every return to this screen, for example after the login page, and
		// reloads the wallet when logged in.
		refreshLoginState();
	}

	public final void refreshLoginState() {
		// onResume can run before the service connects, so this returns early and onConnected
		// repeats the call later.
		if (mAssistService.isConnected() == false) {
			return;
		}

		// Only a null login info counts as logged out here; an anonymous login still loads the
		// wallet.
		if (mAssistService.getLoginInfo() == null) {
			unloginHintView.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
		} else {
			unloginHintView.setVisibility(View.GONE);
			loginButton.setVisibility(View.GONE);
			loadCoinDetail();
		}
	}

	public final void resetWalletInfo() {
		// Only the text views are touched, which is why onCreate can call this before the list and
		// adapter exist.
		totalHistoryCoinView.setText("- -");
		beiCoinView.setText(String.format(getResources().getText(R.string.total_beibi_hint)
				.toString(), "- -"));
		todayCoinView.setText("- -");
		nowTotalCoinView.setText("- -");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener and response callback are detached before the service is released, so later
		// responses no longer reach this activity.
		mAssistService.removeListener(this);
		if (mOperationManager != null) {
			((RemoteRequest) mOperationManager).detach(responseListener);
		}
		ServiceRegistry.release(mContext, 48, false);
	}

	public final void loadCoinDetail() {
		if (mAssistService.isConnected() == false) {
			return;
		}
		// Skipped while a request is pending or before onConnected has supplied the client.
		if (mOperationManager != null && !loading) {
			loading = true;
			showLoadingDialog(R.string.loading_message);
			((RemoteRequest) mOperationManager).requestWalletInfo();
		}
	}
}
