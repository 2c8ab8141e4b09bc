/*
 * Shows the keyboard's gold progress strip, a bar plus three task items worth 100 points each, so
 * a total of 0 to 300 is spread over them. The constructor loads the total from the app config's
 * money loader. Each advanceProgress call adds one while the strip is visible, every
 * updateProgress writes the split back through saveMoneyInfo, and a successful claim in
 * onRewardResponse subtracts the filled items. Tapping an item opens either a login prompt or a
 * GoldReceiveDialog through the TipsHost, which must be set with setImeShowService before any tap
 * or response arrives.
 */
package app.menu.goldtip;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.candidate.view.CandidateController;
import app.log.Logger;
import app.dict.model.InnerPreferences;
import app.dict.model.UserMoneyMenuLoader;
import app.drawable.TintableDrawable;
import app.hcr.swype.PopupManager;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.TipsHost;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.input.listener.OnCompositionListener;
import app.style.ThemeDataManager;
import app.common.UiUtils;
import app.userdata.remote.ValueListener;

import com.valsaro.minebex.analyse.MineBexAnalyzer;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.impl.gold.GoldProgressBar;
import com.valsaro.inputmethod.input.view.display.impl.gold.GoldTaskItemView;
import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyResponseInfo;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;

import gold.PixelSize;

public class GoldProgressView
  extends LinearLayout
  implements TipMarker
{
  public static final String TAG = "p";
  public final Context context;
  /**
   * Running total across the three task items and the bar; advanceProgress holds it at 300 once
   * the full tip has been shown.
   */
  public int goldProgress;
  public View fullTipClose;
  public View goldParent;
  public TipsHost imeShowService;
  public final ImeKeyHandler inputHost;
  public GoldProgressBar progressBar;
  public GoldTaskItemView taskItem1;
  public GoldTaskItemView taskItem2;
  public GoldTaskItemView taskItem3;
  public View fullTipParent;
  public GoldReceiveDialog receiveDialog;
  
  public GoldProgressView(Context context, ImeKeyHandler inputHost)
  {
    super(context);
    this.context = context;
    this.inputHost = inputHost;
    inflate(context, R.layout.inputview_gold_parent, this);
    this.goldParent = findViewById(R.id.gold_parent);
    this.progressBar = ((GoldProgressBar)findViewById(R.id.gold_progressbar));
    this.taskItem1 = ((GoldTaskItemView)findViewById(R.id.gold_task_1));
    this.taskItem2 = ((GoldTaskItemView)findViewById(R.id.gold_task_2));
    this.taskItem3 = ((GoldTaskItemView)findViewById(R.id.gold_task_3));
    // All three items share one handler, so which item was tapped makes no difference; only how
    // many are completed matters.
    this.taskItem1.setOnClickListener(view -> onRewardClick());
    this.taskItem2.setOnClickListener(view -> onRewardClick());
    this.taskItem3.setOnClickListener(view -> onRewardClick());
    this.fullTipParent = findViewById(R.id.gold_full_tip_parent);
    this.fullTipClose = findViewById(R.id.gold_full_tip_close);
    // The close button only hides the full tip and changes no progress.
    this.fullTipClose.setOnClickListener(view -> this.fullTipParent.setVisibility(View.GONE));
    // The bar shows only the part of the total above the filled items, so it stays between 0 and
    // 100.
    this.progressBar.setMax(100);
    this.fullTipParent.setVisibility(View.GONE);
    applyVisibility(((CandidateController)this.inputHost).dataHub.userData.goldSwitch);
    ((UserMoneyMenuLoader)((CandidateController)this.inputHost).getAppConfig()).loadUserMoney((ValueListener<PixelSize>) (moneyInfo) ->
    {
      // The total is the sum of the returned value's width and height fields, or 0 when the loader
      // delivers null; for example, width 120 and height 30 give 150.
      int total = 0;
      if (moneyInfo != null) {
        total = moneyInfo.width + moneyInfo.height;
      }
      setGoldProgress(total);
    });
  }
  
  public final void applyVisibility(boolean visible) {
    setVisibility(visible? View.VISIBLE: View.GONE);
  }
  
  private int getCompletedTaskCount()
  {
    // Counts the completed items, giving 0 to 3; the result becomes the dialog's reward type,
    // where 0 selects the empty-reward layout.
    int i = 0 + (this.taskItem1.isCompleted() ? 1: 0);
    return i + (this.taskItem2.isCompleted() ? 1: 0) + (this.taskItem3.isCompleted() ? 1: 0);
  }
  
  private EventParams getInputRouter()
  {
    EventParams params = new EventParams();
    params.put("router", "input/menu");
    return params;
  }
  
  private void setGoldProgress(int progress)
  {
    // The field is stored before updateProgress runs, because updateProgress reads it to compute
    // the saved remainder.
    this.goldProgress = progress;
    updateProgress(this.goldProgress, false);
    if (getVisibility() == View.GONE) {}
  }
  
  // Splits the total progress over the three task items (100 each) and the bar
  public final void updateProgress(int progress, boolean incremental)
  {
    UserMoneyMenuLoader moneyLoader = (UserMoneyMenuLoader)((CandidateController)this.inputHost).getAppConfig();
    // The lower stage takes its boundary value: 100 leaves every item empty with a full bar, 200
    // fills item 1 with a full bar, and 300 or more fills all three with the bar pinned at 100.
    // For example, 250 fills items 1 and 2 and leaves 50 on the bar.
    if (progress <= 100)
    {
      this.taskItem1.setProgress(0);
      this.taskItem2.setProgress(0);
      this.taskItem3.setProgress(0);
    }
    else if (progress > 200)
    {
      if (progress < 300)
      {
        progress -= 200;
        this.taskItem1.setProgress(100);
        this.taskItem2.setProgress(100);
        this.taskItem3.setProgress(0);
      }
      else
      {
        this.taskItem1.setProgress(100);
        this.taskItem2.setProgress(100);
        this.taskItem3.setProgress(100);
        progress = 100;
      }
    }
    else
    {
      progress -= 100;
      this.taskItem1.setProgress(100);
      this.taskItem2.setProgress(0);
      this.taskItem3.setProgress(0);
    }
    this.progressBar.setProgress(progress);
    // The stage is the bar portion after the split, and the delta is the stored total minus it; a
    // total of 250 saves stage 50 and delta 200.
    int stage = progress;
    int delta = this.goldProgress - progress;
    moneyLoader.saveMoneyInfo(stage, delta);
  }
  
  public void advanceProgress()
  {
    if (getVisibility() == View.GONE) {
      return;
    }
    this.goldProgress += 1;
    // On first reaching 300, the full tip is shown, the flag is set in memory and in preferences,
    // and the method returns without updating the display. Later calls pull the total back to 300
    // before updating, so the tip appears only once.
    if (this.goldProgress >= 300)
    {
      if (!((CandidateController)this.inputHost).dataHub.settings.goldFullTipShow)
      {
        this.fullTipParent.setVisibility(View.VISIBLE);
        InnerPreferences settings = ((CandidateController)this.inputHost).dataHub.settings;
        if (!settings.goldFullTipShow)
        {
          settings.goldFullTipShow = true;
          settings.putValue("key_gold_full_tip_show", Boolean.valueOf(true));
        }
        return;
      }
      this.goldProgress = 300;
    }
    updateProgress(this.goldProgress, true);
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent motionEvent)
  {
    Logger.debug(TAG, "dispatchTouchEvent: " + motionEvent);
    return super.dispatchTouchEvent(motionEvent);
  }
  
  public int getGoldProgress()
  {
    return this.goldProgress;
  }
  
  public void onStateChanged(PopupManager popupManager, OnCompositionListener onCompositionListener) {}
  
  public void onVisibilityEvent(int eventType, InputModeManager inputModeManager)
  {
    // Only event type 40960 is handled; the strip is shown when the mode manager reports state 0
    // for that type and hidden for any other state.
    if (eventType == 40960)
    {
      boolean shown = ((DefaultInputModeManager)inputModeManager).getModeState(40960) == 0;
      setVisibility(shown ? View.VISIBLE : View.GONE);
    }
  }
  
  public final void onRewardClick()
  {
    if (TextUtils.isEmpty(((CandidateController)this.inputHost).serviceProxy.getLoginSession()))
    {
      // Any dialog the host already shows is dismissed first, so the login prompt replaces it.
      this.imeShowService.dismissDialog();
      AlertDialog loginDialog = UiUtils.createAlertDialog(this.context, "登录账号？", "您还未登录输入法账号，登录后才可领取金币哦", "立即登录", (dialogInterface, i) -> {
        this.imeShowService.dismissDialog();
        // Both buttons dismiss the host's dialog; only the confirm button also opens the login
        // screen, passing 3.
        LoginInputActivity.start(this.context, 3);
      }, "取消", (dialogInterface, i) -> this.imeShowService.dismissDialog());
      this.imeShowService.showDialog(loginDialog);
      return;
    }
    EventParams params = getInputRouter();
    params.put("e_name", "输入法主界面_金币按钮点击");
    AnalyseUtils.sendClickEvent(params);
    // The completed count is fixed for the dialog's lifetime. The reference is kept so that
    // onRewardResponse and showClaimFailed can check whether the dialog is still showing.
    this.receiveDialog = new GoldReceiveDialog(this.context, this.inputHost, this.imeShowService, getCompletedTaskCount());
    this.imeShowService.showDialog(this.receiveDialog);
  }
  
  public void reportShow()
  {
    this.progressBar.invalidate();
    int shown = getVisibility() == View.VISIBLE ? 1 : 0;
    EventParams params = new EventParams();
    params.put("router", "input");
    params.withType(shown);
    MineBexAnalyzer.instance.setEvent("target_show", params);
  }
  
  public void setImeShowService(TipsHost tipsHost)
  {
    this.imeShowService = tipsHost;
  }
  
  public void onRewardResponse(int flags, Object response)
  {
    // Only calls carrying this flag bit are handled; any other call does nothing.
    if (UiUtils.hasFlag(flags, 33554432))
    {
      CandidateController controller = (CandidateController)this.inputHost;
      // The background is refreshed from the theme before the response is examined, so it changes
      // even when the response is null or a failure.
      TintableDrawable background = ((ThemeDataManager)controller.dataHub.getThemeManager()).resourceManager.requestCandidates(-1, 20001, controller.isExpanded(), 1);
      if (background != null) {
        this.goldParent.setBackground(background);
      } else {
        this.goldParent.setBackgroundColor(Color.WHITE);
      }
      InputMoneyResponseInfo responseInfo = (InputMoneyResponseInfo)response;
      if (responseInfo == null) {
        return;
      }
      if ((!responseInfo.success) && (responseInfo.code != 220316)) {
        showClaimFailed();
        return;
      }
      // An unsuccessful response with code 220316 shows its message as a toast, and only when the
      // dialog is not showing, because the open dialog renders that message in its own panel.
      if ((!responseInfo.success) && (responseInfo.code == 220316))
      {
        String tipMessage = responseInfo.message;
        if ((this.receiveDialog == null) || (!this.receiveDialog.isShowing())) {
          this.imeShowService.showToastTip(tipMessage);
        }
        return;
      }
      if (responseInfo.data == null) {
        showClaimFailed();
        return;
      }
      // With no completed items there is nothing to deduct.
      if (getCompletedTaskCount() == 0) {
        return;
      }
      if ((this.receiveDialog != null) && (this.receiveDialog.isShowing()))
      {
        // Removes the claimed items from the total; for example, a total of 250 with items at 100,
        // 100 and 0 leaves 50, which goes straight to the bar.
        this.goldProgress -= this.taskItem1.getBarProgress();
        this.goldProgress -= this.taskItem2.getBarProgress();
        this.goldProgress -= this.taskItem3.getBarProgress();
        this.taskItem1.setProgress(0);
        this.taskItem2.setProgress(0);
        this.taskItem3.setProgress(0);
        this.progressBar.setProgress(this.goldProgress);
      }
      else
      {
        // When the dialog is no longer showing, the deduction is skipped and only a notice toast
        // appears.
        this.imeShowService.showToastTip("您的金币已收取");
      }
    }
  }
  
  public final void showClaimFailed()
  {
    // An open dialog shows its own error, so the toast appears only when no dialog is showing.
    if ((this.receiveDialog != null) && (this.receiveDialog.isShowing())) {
      return;
    }
    this.imeShowService.showToastTip("您的金币领取失败");
  }
}
