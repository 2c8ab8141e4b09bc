package app.menu.goldtip;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analyse3.EventParams;
import app.assist.bridge.AssistServiceProxy;
import app.candidate.view.CandidateController;
import app.dict.BusinessHub;
import app.dict.model.UserMoneyMenuLoader;
import app.http.request.RemoteRequest;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.TipsHost;
import app.net.request.ApiResponse;
import app.report.util.ReportUtils;
import app.userdata.remote.GoldAmountSource;
import app.userdata.remote.ValueListener;

import com.valsaro.minebex.analyse.MineBexAnalyzer;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyResponseInfo;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;

import java.util.HashMap;

/**
 * Dialog that requests the gold reward as soon as it is created. It animates a loading text until
 * the reply arrives, then shows the reward, the no-reward layout or the full message.
 */
public class GoldReceiveDialog
  extends AlertDialog
  implements ValueListener, DialogInterface.OnDismissListener
{
  /**
   * Suffixes appended to the loading text. The animator runs over 0 to 4, and the modulo maps 4
   * back to index 0.
   */
  public static final String[] loadingFrames = { "     ", ".    ", ". .  ", ". . ." };
  public LinearLayout loadingParent;
  public LinearLayout contentParent;
  public Context context;
  public ImeKeyHandler inputHost;
  public TextView loadingText;
  public ImageButton closeButton;
  public GoldTaskAdapter taskAdapter;
  public ImageView logoView;
  public TextView noMoneyTitle;
  public TextView moneyTitle;
  public TextView moneyAmount;
  public TextView exchangeRateView;
  public LinearLayout fullParent;
  public LinearLayout moreTaskButton;
  public LinearLayout moneyTitleParent;
  public LinearLayout moneyAmountParent;
  public ListView taskList;
  public GoldAmountSource coinSession;
  public TextView fullTitle;
  public TextView fullTipText;
  public TextView fullKnowButton;
  public TipsHost launcher;
  public int rewardType;
  public ValueAnimator loadingAnimator;
  
  public GoldReceiveDialog(Context paramContext, ImeKeyHandler input, TipsHost tipsShowService, int rewardType)
  {
    super(paramContext, R.style.GoldDialog);
    this.context = paramContext;
    this.inputHost = input;
    this.launcher = tipsShowService;
    this.rewardType = rewardType;
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.dialog_gold_receive);
    setCanceledOnTouchOutside(false);
    // The dialog listens to its own dismiss so it can detach from the loader and stop the
    // animation.
    setOnDismissListener(this);
    this.loadingParent = ((LinearLayout)findViewById(R.id.loading_parent));
    this.contentParent = ((LinearLayout)findViewById(R.id.content_parent));
    this.loadingText = ((TextView)findViewById(R.id.text_loading));
    this.closeButton = ((ImageButton)findViewById(R.id.iv_close));
    this.closeButton.setOnClickListener((localView) ->
    {
      dismiss();
    });
    this.logoView = ((ImageView)findViewById(R.id.logo));
    this.moreTaskButton = ((LinearLayout)findViewById(R.id.more_task));
    this.moreTaskButton.setOnClickListener((localView) ->
    {
      Intent localIntent = new Intent();
      localIntent.setClass(this.context, SplashActivity.class);
      localIntent.putExtra("launch_view_type", 1920);
      this.launcher.launchActivity(localIntent);
    });
    this.noMoneyTitle = ((TextView)findViewById(R.id.no_money_title));
    this.moneyTitleParent = ((LinearLayout)findViewById(R.id.monet_title_parent));
    this.moneyTitle = ((TextView)findViewById(R.id.money_title));
    this.exchangeRateView = ((TextView)findViewById(R.id.rate));
    this.moneyAmountParent = ((LinearLayout)findViewById(R.id.money_amount_parent));
    this.moneyAmount = ((TextView)findViewById(R.id.money_amount));
    this.taskList = ((ListView)findViewById(R.id.listview_gold_task));
    this.taskAdapter = new GoldTaskAdapter(this.context);
    this.taskList.setAdapter(this.taskAdapter);
    this.fullParent = ((LinearLayout)findViewById(R.id.full_parent));
    this.fullTipText = ((TextView)findViewById(R.id.text_view_full_tip));
    this.fullKnowButton = ((TextView)findViewById(R.id.full_know));
    this.fullTitle = ((TextView)findViewById(R.id.full_title));
    this.fullKnowButton.setOnClickListener(paramAnonymousView -> dismiss());
    // rewardType is the completed-task count. 0 selects the gray logo here and the no-money layout
    // once the reply arrives.
    if (this.rewardType == 0) {
      this.logoView.setImageResource(R.drawable.icon_gold_receive_gray);
    } else {
      this.logoView.setImageResource(R.drawable.icon_gold_receive_yellow);
    }
    this.loadingParent.setVisibility(0);
    this.contentParent.setVisibility(8);
    this.fullParent.setVisibility(8);
    this.fullTitle.setVisibility(8);
    // An existing animator is reused. stopLoadingAnimation sets it to null, so a later create
    // builds a fresh one.
    if (this.loadingAnimator == null)
    {
      this.loadingAnimator = ValueAnimator.ofInt(new int[] { 0, 4 });
      this.loadingAnimator.setDuration(1000L);
      // -1 repeats forever until the animator is cancelled.
      this.loadingAnimator.setRepeatCount(-1);
      this.loadingAnimator.addUpdateListener((localValueAnimator) ->
      {
        int frame = ((Integer)localValueAnimator.getAnimatedValue()).intValue();
        TextView localTextView = this.loadingText;
        StringBuilder localStringBuilder = ReportUtils.startBuilder("金币正在到来的路上哦");
        String[] arrayOfString = loadingFrames;
        int i = arrayOfString.length;
        localTextView.setText(localStringBuilder.append(arrayOfString[(frame % i)]).toString());
      });
    }
    this.loadingAnimator.start();
    this.coinSession = ((CandidateController)this.inputHost).getAppConfig();
    ((UserMoneyMenuLoader)this.coinSession).setListener(this);
    HashMap localHashMap = new EventParams();
    localHashMap.put("router", "input/coinpopwindow");
    localHashMap.put("e_name", "领取金币popup");
    localHashMap.put("type", "1");
    MineBexAnalyzer.instance.setEvent("float_start", localHashMap);
    int type = this.rewardType;
    UserMoneyMenuLoader loader = (UserMoneyMenuLoader)this.coinSession;
    // Release any previous request before asking the assist service for a new one
    RemoteRequest previousRequest = (RemoteRequest) loader.menuClient;
    if (previousRequest != null)
    {
      previousRequest.detach(loader);
      loader.menuClient = null;
    }
    AssistServiceProxy assistService = ((BusinessHub)loader.options).inputCore;
    // Without an assist service there is no request, and the null branch below reports a failure.
    loader.menuClient = assistService != null ? assistService.createCallbackRegistry() : null;
    RemoteRequest request = (RemoteRequest) loader.menuClient;
    if (request == null)
    {
      // Clears state flag 33554432 and sends a synthetic failure with code -1 in place of a server
      // reply.
      loader.options.onEvent(33554432, false);
      if (loader.listener != null)
      {
        ApiResponse errorResponse = new InputMoneyResponseInfo();
        errorResponse.code = -1;
        errorResponse.success = false;
        errorResponse.message = "当前进程异常";
        // Delivered after show() completes, so isShowing() is already true when onValue runs.
        ValueListener failureCallback = (ValueListener)loader.listener;
        this.loadingParent.post(() -> failureCallback.onValue(errorResponse));
      }
    }
    else
    {
      request.callback = loader;
      request.requestCollectCoin(type);
    }
  }
  
  @Override
  public void onDismiss(DialogInterface paramDialogInterface)
  {
    // Removing the listener stops later replies from reaching a dismissed dialog. Cancelling stops
    // the endless repeat.
    if (this.coinSession != null) {
      ((UserMoneyMenuLoader)this.coinSession).removeListener(this);
    }
    if (this.loadingAnimator != null) {
      this.loadingAnimator.cancel();
    }
  }
  
  @Override
  public void onValue(Object response)
  {
    InputMoneyResponseInfo localInputMoneyResponseInfo = (InputMoneyResponseInfo)response;
    // Replies that arrive after the dialog has closed are ignored.
    if (!isShowing()) {
      return;
    }
    if (localInputMoneyResponseInfo == null)
    {
      showLoadError("数据为空");
      return;
    }
    // Every failure except code 220316 ends in the loading-error text. 220316 gets the
    // full-message page instead.
    if ((!localInputMoneyResponseInfo.success) && (localInputMoneyResponseInfo.code != 220316))
    {
      showLoadError(String.valueOf(localInputMoneyResponseInfo.code) + " " + localInputMoneyResponseInfo.message);
      return;
    }
    if ((!localInputMoneyResponseInfo.success) && (localInputMoneyResponseInfo.code == 220316))
    {
      String tipMessage = localInputMoneyResponseInfo.message;
      this.loadingParent.setVisibility(8);
      this.contentParent.setVisibility(8);
      this.logoView.setVisibility(8);
      this.fullParent.setVisibility(0);
      this.fullTitle.setVisibility(0);
      this.fullTipText.setText(tipMessage);
      return;
    }
    InputMoneyResponse localInputMoneyResponse = (InputMoneyResponse)localInputMoneyResponseInfo.data;
    if (localInputMoneyResponse == null)
    {
      showLoadError(String.valueOf(localInputMoneyResponseInfo.code) + "--数据体为空");
      return;
    }
    // With no completed tasks, only the no-money title, the exchange rate and the task list are
    // shown. Otherwise the awarded and total amounts are shown as well.
    if (this.rewardType == 0)
    {
      stopLoadingAnimation();
      this.loadingParent.setVisibility(8);
      this.contentParent.setVisibility(0);
      this.noMoneyTitle.setVisibility(0);
      this.moneyAmountParent.setVisibility(8);
      this.moneyTitleParent.setVisibility(8);
      this.fullParent.setVisibility(8);
      this.fullTitle.setVisibility(8);
      TextView exchangeRate = this.exchangeRateView;
      exchangeRate.setText(localInputMoneyResponse.getExchangeRate() + "金币=1元");
      this.taskAdapter.setTasks(localInputMoneyResponse.getInputMoneyTasks());
      this.taskAdapter.notifyDataSetChanged();
    }
    else
    {
      stopLoadingAnimation();
      this.loadingParent.setVisibility(8);
      this.contentParent.setVisibility(0);
      this.fullParent.setVisibility(8);
      this.fullTitle.setVisibility(8);
      this.noMoneyTitle.setVisibility(8);
      this.moneyAmountParent.setVisibility(0);
      this.moneyTitleParent.setVisibility(0);
      TextView paramMoneyTitle = this.moneyTitle;
      paramMoneyTitle.setText(localInputMoneyResponse.getAwardCoinAmt() + "金币");
      TextView localTextView = this.moneyAmount;
      localTextView.setText(localInputMoneyResponse.getTotalCoinAmt() + "=" + localInputMoneyResponse.getTotalBbAmt() + "元");
      TextView exchangeRate = this.exchangeRateView;
      exchangeRate.setText(localInputMoneyResponse.getExchangeRate() + "金币=1元");
      this.taskAdapter.setTasks(localInputMoneyResponse.getInputMoneyTasks());
      this.taskAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public void show()
  {
    // Attributes are changed after super.show(), once the window exists. -1 is MATCH_PARENT and 17
    // is Gravity.CENTER.
    super.show();
    Window localWindow = getWindow();
    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
    localLayoutParams.copyFrom(localWindow.getAttributes());
    localLayoutParams.width = -1;
    localLayoutParams.height = -1;
    localLayoutParams.gravity = 17;
    localWindow.setAttributes(localLayoutParams);
  }
  
  /**
   * Setting the animator to null lets the null check in onCreate build a new one if the dialog is
   * created again.
   */
  public final void stopLoadingAnimation()
  {
    if (this.loadingAnimator != null)
    {
      this.loadingAnimator.cancel();
      this.loadingAnimator.end();
      this.loadingAnimator = null;
    }
  }
  
  /**
   * Errors reuse the loading area to show the message, so loadingParent is made visible while the
   * content is hidden.
   */
  public final void showLoadError(String errorStr)
  {
    stopLoadingAnimation();
    this.loadingParent.setVisibility(0);
    this.fullParent.setVisibility(8);
    this.fullTitle.setVisibility(8);
    this.contentParent.setVisibility(8);
    this.loadingText.setText("加载失败，请稍后再试: (" + errorStr + ")");
  }
}
