/*
 * Shows the full-screen claim dialog opened from the gold strip. onCreate builds the views, starts
 * a looping loading animation, registers the dialog as listener on the app config's money loader
 * and sends a collect-coin request for the given reward type. The answer arrives in onValue, which
 * switches the dialog to an error text, a server-message panel, or the reward content with a task
 * list fed to GoldTaskAdapter. Dismissing removes the listener and cancels the animation. The
 * reward type is the caller's completed-task count, and 0 selects the gray logo and the no-reward
 * layout.
 */
package app.menu.goldtip;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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

public class GoldReceiveDialog
  extends AlertDialog
  implements ValueListener, DialogInterface.OnDismissListener
{
  /**
   * Four animation frames, picked by the animator value modulo the array length.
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
  /**
   * 0 selects the empty-reward layout; any other value shows award amounts.
   */
  public int rewardType;
  public ValueAnimator loadingAnimator;
  
  public GoldReceiveDialog(Context context, ImeKeyHandler input, TipsHost tipsShowService, int rewardType)
  {
    super(context, R.style.GoldDialog);
    this.context = context;
    this.inputHost = input;
    this.launcher = tipsShowService;
    this.rewardType = rewardType;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_gold_receive);
    // Outside taps do not close the dialog while the request is pending or its result is shown.
    setCanceledOnTouchOutside(false);
    // Registering the dialog itself means onDismiss runs whenever the dialog closes, and that is
    // where the loader listener is removed.
    setOnDismissListener(this);
    this.loadingParent = ((LinearLayout)findViewById(R.id.loading_parent));
    this.contentParent = ((LinearLayout)findViewById(R.id.content_parent));
    this.loadingText = ((TextView)findViewById(R.id.text_loading));
    this.closeButton = ((ImageButton)findViewById(R.id.iv_close));
    this.closeButton.setOnClickListener((view) ->
    {
      dismiss();
    });
    this.logoView = ((ImageView)findViewById(R.id.logo));
    this.moreTaskButton = ((LinearLayout)findViewById(R.id.more_task));
    this.moreTaskButton.setOnClickListener((view) ->
    {
      Intent intent = new Intent();
      intent.setClass(this.context, SplashActivity.class);
      intent.putExtra("launch_view_type", 1920);
      // The activity is launched through the tips host rather than the dialog's own context, with
      // launch_view_type set to 1920.
      this.launcher.launchActivity(intent);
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
    this.fullKnowButton.setOnClickListener(view -> dismiss());
    if (this.rewardType == 0) {
      this.logoView.setImageResource(R.drawable.icon_gold_receive_gray);
    } else {
      this.logoView.setImageResource(R.drawable.icon_gold_receive_yellow);
    }
    this.loadingParent.setVisibility(View.VISIBLE);
    this.contentParent.setVisibility(View.GONE);
    this.fullParent.setVisibility(View.GONE);
    this.fullTitle.setVisibility(View.GONE);
    // An animator left from an earlier onCreate is reused; stopLoadingAnimation nulls the field,
    // so a later onCreate builds a new one.
    if (this.loadingAnimator == null)
    {
      // Values run from 0 to 4 over one second, and the modulo maps 4 back to frame 0; for
      // example, value 2 shows the third frame.
      this.loadingAnimator = ValueAnimator.ofInt(new int[] { 0, 4 });
      this.loadingAnimator.setDuration(1000L);
      // Repeats forever until the animator is cancelled.
      this.loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
      this.loadingAnimator.addUpdateListener((animator) ->
      {
        int frame = ((Integer)animator.getAnimatedValue()).intValue();
        this.loadingText.setText(ReportUtils.startBuilder("金币正在到来的路上哦").append(loadingFrames[(frame % loadingFrames.length)]).toString());
      });
    }
    this.loadingAnimator.start();
    this.coinSession = ((CandidateController)this.inputHost).getAppConfig();
    ((UserMoneyMenuLoader)this.coinSession).setListener(this);
    HashMap eventParams = new EventParams();
    eventParams.put("router", "input/coinpopwindow");
    eventParams.put("e_name", "领取金币popup");
    eventParams.put("type", "1");
    MineBexAnalyzer.instance.setEvent("float_start", eventParams);
    int type = this.rewardType;
    UserMoneyMenuLoader loader = (UserMoneyMenuLoader)this.coinSession;
    // Release any previous request before asking the assist service for a new one
    RemoteRequest previousRequest = (RemoteRequest) loader.menuClient;
    if (previousRequest != null)
    {
      previousRequest.detach(loader);
      loader.menuClient = null;
    }
    AssistServiceProxy assistService = ((BusinessHub)loader.options).assistService;
    // Without an assist service the request is null and the failure branch below runs.
    loader.menuClient = assistService != null ? assistService.createCallbackRegistry() : null;
    RemoteRequest request = (RemoteRequest) loader.menuClient;
    if (request == null)
    {
      // Reports event 33554432 with false through the loader's options, then builds a failed
      // response with code -1. That response leaves the loading state through the normal onValue
      // path and shows as error "-1" followed by its message.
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
      // The loader becomes the request's callback, and the type sent is the completed-task count
      // passed in by the caller.
      request.callback = loader;
      request.requestCollectCoin(type);
    }
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    // Removing the listener keeps a late response from reaching the dismissed dialog.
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
    InputMoneyResponseInfo responseInfo = (InputMoneyResponseInfo)response;
    // Responses that arrive after the dialog has closed are dropped.
    if (!isShowing()) {
      return;
    }
    if (responseInfo == null)
    {
      showLoadError("数据为空");
      return;
    }
    // Any failure other than code 220316 shows the code and the message in the loading area.
    if ((!responseInfo.success) && (responseInfo.code != 220316))
    {
      showLoadError(String.valueOf(responseInfo.code) + " " + responseInfo.message);
      return;
    }
    // For code 220316 the loading area, content and logo are hidden and the server message fills
    // the full panel, whose acknowledge button dismisses the dialog.
    if ((!responseInfo.success) && (responseInfo.code == 220316))
    {
      String tipMessage = responseInfo.message;
      this.loadingParent.setVisibility(View.GONE);
      this.contentParent.setVisibility(View.GONE);
      this.logoView.setVisibility(View.GONE);
      this.fullParent.setVisibility(View.VISIBLE);
      this.fullTitle.setVisibility(View.VISIBLE);
      this.fullTipText.setText(tipMessage);
      return;
    }
    InputMoneyResponse moneyResponse = responseInfo.data;
    if (moneyResponse == null)
    {
      showLoadError(String.valueOf(responseInfo.code) + "--数据体为空");
      return;
    }
    // Both branches stop the animation, show the content, fill in the exchange rate and hand the
    // task list to the adapter. They differ only in which title block is visible and whether award
    // amounts are set.
    if (this.rewardType == 0)
    {
      stopLoadingAnimation();
      this.loadingParent.setVisibility(View.GONE);
      this.contentParent.setVisibility(View.VISIBLE);
      this.noMoneyTitle.setVisibility(View.VISIBLE);
      this.moneyAmountParent.setVisibility(View.GONE);
      this.moneyTitleParent.setVisibility(View.GONE);
      this.fullParent.setVisibility(View.GONE);
      this.fullTitle.setVisibility(View.GONE);
      this.exchangeRateView.setText(moneyResponse.getExchangeRate() + "金币=1元");
      this.taskAdapter.setTasks(moneyResponse.getInputMoneyTasks());
      this.taskAdapter.notifyDataSetChanged();
    }
    else
    {
      stopLoadingAnimation();
      this.loadingParent.setVisibility(View.GONE);
      this.contentParent.setVisibility(View.VISIBLE);
      this.fullParent.setVisibility(View.GONE);
      this.fullTitle.setVisibility(View.GONE);
      this.noMoneyTitle.setVisibility(View.GONE);
      this.moneyAmountParent.setVisibility(View.VISIBLE);
      this.moneyTitleParent.setVisibility(View.VISIBLE);
      this.moneyTitle.setText(moneyResponse.getAwardCoinAmt() + "金币");
      this.moneyAmount.setText(moneyResponse.getTotalCoinAmt() + "=" + moneyResponse.getTotalBbAmt() + "元");
      this.exchangeRateView.setText(moneyResponse.getExchangeRate() + "金币=1元");
      this.taskAdapter.setTasks(moneyResponse.getInputMoneyTasks());
      this.taskAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public void show()
  {
    // Attributes are changed after super.show(), once the window exists.
    super.show();
    Window window = getWindow();
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.copyFrom(window.getAttributes());
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    // Makes the dialog fill the screen with its content centered.
    params.gravity = Gravity.CENTER;
    window.setAttributes(params);
  }
  
  public final void stopLoadingAnimation()
  {
    if (this.loadingAnimator != null)
    {
      // Cancel and end stop the loop, and nulling the field makes repeated calls do nothing and
      // lets onCreate build a fresh animator.
      this.loadingAnimator.cancel();
      this.loadingAnimator.end();
      this.loadingAnimator = null;
    }
  }
  
  public final void showLoadError(String errorStr)
  {
    stopLoadingAnimation();
    // The loading area is reused for the error text; its animator, which would overwrite the text,
    // has just been stopped.
    this.loadingParent.setVisibility(View.VISIBLE);
    this.fullParent.setVisibility(View.GONE);
    this.fullTitle.setVisibility(View.GONE);
    this.contentParent.setVisibility(View.GONE);
    this.loadingText.setText("加载失败，请稍后再试: (" + errorStr + ")");
  }
}
