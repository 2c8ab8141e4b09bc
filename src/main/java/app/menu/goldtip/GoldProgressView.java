package app.menu.goldtip;

import android.app.AlertDialog;
import android.content.Context;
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

/**
 * Keyboard strip that shows gold progress. Three task items hold 100 each and the bar shows the
 * rest. The running total is kept in goldProgress.
 */
public class GoldProgressView
  extends LinearLayout
  implements TipMarker
{
  public static final String TAG = "p";
  public final Context context;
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
  
  public GoldProgressView(Context paramContext, ImeKeyHandler paramImeKeyHandler)
  {
    super(paramContext);
    this.context = paramContext;
    this.inputHost = paramImeKeyHandler;
    inflate(paramContext, R.layout.inputview_gold_parent, this);
    this.goldParent = findViewById(R.id.gold_parent);
    this.progressBar = ((GoldProgressBar)findViewById(R.id.gold_progressbar));
    this.taskItem1 = ((GoldTaskItemView)findViewById(R.id.gold_task_1));
    this.taskItem2 = ((GoldTaskItemView)findViewById(R.id.gold_task_2));
    this.taskItem3 = ((GoldTaskItemView)findViewById(R.id.gold_task_3));
    this.taskItem1.setOnClickListener(view -> onRewardClick());
    this.taskItem2.setOnClickListener(view -> onRewardClick());
    this.taskItem3.setOnClickListener(view -> onRewardClick());
    this.fullTipParent = findViewById(R.id.gold_full_tip_parent);
    this.fullTipClose = findViewById(R.id.gold_full_tip_close);
    // 8 is View.GONE. The close button only hides the full tip and changes no progress.
    this.fullTipClose.setOnClickListener(view -> this.fullTipParent.setVisibility(8));
    this.progressBar.setMax(100);
    this.fullTipParent.setVisibility(8);
    boolean bool = ((CandidateController)this.inputHost).dataHub.userData.goldSwitch;
    applyVisibility(bool);
    ((UserMoneyMenuLoader)((CandidateController)this.inputHost).getAppConfig()).loadUserMoney((ValueListener<PixelSize>) (paramPixelSize) ->
    {
      int total = 0;
      if (paramPixelSize != null) {
        total = paramPixelSize.width + paramPixelSize.height;
      }
      setGoldProgress(total);
    });
  }
  
  public final void applyVisibility(boolean visible) {
    setVisibility(visible? 0: 8);
  }
  
  private int getCoinNumbers()
  {
    // Counts completed task items, from 0 to 3. The result becomes the dialog's reward type, where
    // 0 selects the empty layout.
    int i = 0 + (this.taskItem1.isCompleted() ? 1: 0);
    return i + (this.taskItem2.isCompleted() ? 1: 0) + (this.taskItem3.isCompleted() ? 1: 0);
  }
  
  private EventParams getInputRouter()
  {
    EventParams localEventParams = new EventParams();
    localEventParams.put("router", "input/menu");
    return localEventParams;
  }
  
  private void setGoldProgress(int i)
  {
    this.goldProgress = i;
    updateProgress(this.goldProgress, false);
    if (getVisibility() == 8) {}
  }
  
  // Splits the total progress over the three task items (100 each) and the bar
  public final void updateProgress(int paramInt, boolean incremental)
  {
    // Worked values: 80 gives bar 80 and no full items. 200 gives item 1 full and bar 100. 250
    // gives items 1 and 2 full and bar 50. 300 or more fills all three items and caps the bar at
    // 100.
    UserMoneyMenuLoader localUserMoneyMenuLoader = (UserMoneyMenuLoader)((CandidateController)this.inputHost).getAppConfig();
    if (paramInt <= 100)
    {
      this.taskItem1.setProgress(0);
      this.taskItem2.setProgress(0);
      this.taskItem3.setProgress(0);
    }
    else if (paramInt > 200)
    {
      if (paramInt < 300)
      {
        paramInt -= 200;
        this.taskItem1.setProgress(100);
        this.taskItem2.setProgress(100);
        this.taskItem3.setProgress(0);
      }
      else
      {
        this.taskItem1.setProgress(100);
        this.taskItem2.setProgress(100);
        this.taskItem3.setProgress(100);
        paramInt = 100;
      }
    }
    else
    {
      paramInt -= 100;
      this.taskItem1.setProgress(100);
      this.taskItem2.setProgress(0);
      this.taskItem3.setProgress(0);
    }
    this.progressBar.setProgress(paramInt);
    int i = this.goldProgress;
    int stage = paramInt;
    // delta is taken from goldProgress, not from the argument. For 250 this saves stage 50 and
    // delta 200.
    int delta = i - paramInt;
    localUserMoneyMenuLoader.saveMoneyInfo(stage, delta);
  }
  
  public void advanceProgress()
  {
    // No progress is counted while the strip is hidden.
    if (getVisibility() == 8) {
      return;
    }
    this.goldProgress += 1;
    // The first time the total reaches 300, the full tip is shown and the flag is persisted, and
    // the method returns without redrawing. Later calls clamp the total to 300 and redraw.
    if (this.goldProgress >= 300)
    {
      if (!((CandidateController)this.inputHost).dataHub.settings.goldFullTipShow)
      {
        this.fullTipParent.setVisibility(0);
        InnerPreferences localInnerPreferences = ((CandidateController)this.inputHost).dataHub.settings;
        // The flag is checked again on the preferences object so the stored value is written only
        // once.
        if (!localInnerPreferences.goldFullTipShow)
        {
          localInnerPreferences.goldFullTipShow = true;
          localInnerPreferences.putValue("key_gold_full_tip_show", Boolean.valueOf(true));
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
  
  public void onVisibilityEvent(int eventType, InputModeManager inputmodemanager)
  {
    // Only event 40960 is handled here. Mode state 0 shows the strip and any other state hides it.
    if (eventType == 40960)
    {
      boolean bool = ((DefaultInputModeManager)inputmodemanager).getModeState(40960) == 0;
      setVisibility(bool ? 0 : 8);
    }
  }
  
  public final void onRewardClick()
  {
    // Claiming requires a login session. Without one, a login prompt is shown instead of the
    // reward dialog.
    if (TextUtils.isEmpty(((CandidateController)this.inputHost).serviceProxy.getLoginSession()))
    {
      // Any current dialog is dismissed first so that only the prompt is on screen.
      this.imeShowService.dismissDialog();
      AlertDialog alertdialog = UiUtils.createAlertDialog(this.context, "登录账号？", "您还未登录输入法账号，登录后才可领取金币哦", "立即登录", (dialogInterface, i) -> {
        this.imeShowService.dismissDialog();
        LoginInputActivity.start(this.context, 3);
      }, "取消", (paramAnonymousDialogInterface, i) -> this.imeShowService.dismissDialog());
      this.imeShowService.showDialog(alertdialog);
      return;
    }
    EventParams localEventParams = getInputRouter();
    localEventParams.put("e_name", "输入法主界面_金币按钮点击");
    AnalyseUtils.sendClickEvent(localEventParams);
    // A new dialog is built on every click, using the completed-item count at the moment of the
    // click.
    this.receiveDialog = new GoldReceiveDialog(this.context, this.inputHost, this.imeShowService, getCoinNumbers());
    this.imeShowService.showDialog(this.receiveDialog);
  }
  
  public void reportShow()
  {
    this.progressBar.invalidate();
    // The reported type is 1 when the strip is visible and 0 otherwise.
    int shown = getVisibility() == 0 ? 1 : 0;
    EventParams localEventParams = new EventParams();
    localEventParams.put("router", "input");
    localEventParams.withType(shown);
    MineBexAnalyzer.instance.setEvent("target_show", localEventParams);
  }
  
  public void setImeShowService(TipsHost paramTipsHost)
  {
    this.imeShowService = paramTipsHost;
  }
  
  /**
   * Handles results flagged with 33554432. The background is refreshed before the response is
   * checked, so it updates even when the response is null.
   */
  public void onRewardResponse(int paramInt, Object response)
  {
    if (UiUtils.hasFlag(paramInt, 33554432))
    {
      CandidateController localCandidateManager1 = (CandidateController)this.inputHost;
      TintableDrawable background = ((ThemeDataManager)localCandidateManager1.dataHub.getUserInfo()).resourceManager.requestCandidates(-1, 20001, localCandidateManager1.isExpanded(), 1);
      if (background != null) {
        this.goldParent.setBackground(background);
      } else {
        this.goldParent.setBackgroundColor(-1);
      }
      InputMoneyResponseInfo localInputMoneyResponseInfo = (InputMoneyResponseInfo)response;
      if (localInputMoneyResponseInfo == null) {
        return;
      }
      // Code 220316 is kept apart from other failures: its server message is shown instead of the
      // generic failure toast.
      if ((!localInputMoneyResponseInfo.success) && (localInputMoneyResponseInfo.code != 220316)) {
        showClaimFailed();
        return;
      }
      if ((!localInputMoneyResponseInfo.success) && (localInputMoneyResponseInfo.code == 220316))
      {
        String tipMessage = localInputMoneyResponseInfo.message;
        // The toast is shown only when the dialog is not on screen, because the dialog displays
        // this response itself.
        if ((this.receiveDialog == null) || (!this.receiveDialog.isShowing())) {
          this.imeShowService.showToastTip(tipMessage);
        }
        return;
      }
      if (localInputMoneyResponseInfo.data == null) {
        showClaimFailed();
        return;
      }
      // If no item was completed, there is nothing to deduct.
      if (getCoinNumbers() == 0) {
        return;
      }
      // While the dialog is open, the completed items' progress is subtracted from the total and
      // the bar shows what remains. Otherwise only a toast appears and the progress is kept.
      if ((this.receiveDialog != null) && (this.receiveDialog.isShowing()))
      {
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
        this.imeShowService.showToastTip("您的金币已收取");
      }
    }
  }
  
  /**
   * Suppressed while the dialog is showing, because the dialog shows its own error.
   */
  public final void showClaimFailed()
  {
    if ((this.receiveDialog != null) && (this.receiveDialog.isShowing())) {
      return;
    }
    this.imeShowService.showToastTip("您的金币领取失败");
  }
}
