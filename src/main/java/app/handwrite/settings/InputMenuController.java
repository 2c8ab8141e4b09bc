/*
 * Handles the actions behind the input method's keyboard menu and function keys: settings dialogs
 * (cloud input, candidate font size, handwriting area, vibration, volume, keyboard alpha), panel
 * switches, input mode changes and launches of settings, login and web view activities. The
 * constructor sets only the application context and a share presenter, so the other object fields
 * must be assigned before any method that dereferences them runs, and several are cast to concrete
 * types such as ImeManager, ImePopupController, CandidateController and DefaultInputModeManager.
 * Setting changes are written to PreferenceSettings or InnerPreferences first, and the keyboard is
 * then told through keyEventSender event codes or mode manager calls. Dialogs are handed to the
 * host for display; the keyboard alpha dialog is kept in currentDialog so that MenuHandler or
 * dismissDialog can close it later.
 */
package app.handwrite.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.dialog.NoopClickListener;
import app.inputmode.DefaultInputModeManager;
import app.inputmode.InputModeManager;
import app.dict.model.InnerPreferences;
import app.dict.model.PreferenceSettings;
import app.cache.api2.CandidateItem;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.assist.bridge.AssistServiceProxy;
import app.input.listener.ImeCallback;
import app.hcr.swype.ImePopupController;
import app.candidate.view.CandidateController;
import app.candidate.view.CandidateHost;
import app.candidate.view.ScaleProvider;
import app.candidate.view.ConfigSetter;
import app.ime.callbacks.ImeResultHandler;
import ime.editing.EditActions;
import app.emoticon.manage.EmoticonPresenter;
import shop.poster.share.PosterSharePresenter;
import app.update.UpdateController;
import app.module.AppModule;
import app.sound.adjust.VolumeAdjustView;
import app.cache.engine.ImeEngineFacade;
import app.analyse3.EventParams;
import app.analyse3.AnalyseUtils;
import app.notice.RemoteUpdateClient;
import app.assist.binder.AssistBinder;
import app.common.util.CommonUtils;
import app.balloon.FightPanelLayout;
import app.balloon.KeyboardPanel;
import app.balloon.LayoutContainer;
import app.keyboard.candidate.SkinDataImpl;
import app.keyboard.candidate.CustomCandManager;
import app.style.ThemeInfo;
import app.image.bitmap.StringSplitUtils;
import app.common.UiUtils;

import com.valsaro.inputmethod.LauncherActivity;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class InputMenuController {

    public static final String tag = "r";

    /**
     * Application context from the constructor, used for resources, dialogs, system services and
     * activity launches.
     */
    public Context context;
    public AppModule themeConfig;
    public PreferenceSettings settings;
    public InnerPreferences usageState;
    public AssistServiceProxy configManager;
    public EmoticonPresenter menuPanel;
    public PanelHost mainView;
    public TipsHost host;
    public InputModeManager imeState;
    public ImeEngineFacade inputConnection;
    /**
     * Replaced by a new UpdateController on every checkUpdate call.
     */
    public UpdateController popupWindow;
    /**
     * Created lazily by ensureHandler and null until then.
     */
    public MenuHandler messageHandler;
    public PosterSharePresenter layoutPresenter;
    /**
     * The keyboard alpha dialog while it is open; dismissDialog dismisses it and sets this field
     * back to null.
     */
    public Dialog currentDialog;

    /**
     * Volume dialog built by showVolumeDialog, also readable through getAlertDialog.
     */
    public AlertDialog alertDialog;

    /**
     * Sent as the string value of the type parameter in every click event that buildEventParams
     * builds.
     */
    public int menuType;
    public ImeCallback keyEventSender;
    /**
     * Copy of the stored vibration duration, taken when the vibration dialog opens; the static
     * setVibrateDuration and getVibrateDuration work on it.
     */
    public int vibrateDuration;

    public CandidateHost imeService;

    public boolean active;
    /**
     * Created on first use in moveDirection and reused after that.
     */
    public EditActions keyboardHelper;

    public InputMenuController(Context context) {
        // Keeping the application context means the controller does not hold on to the context it
        // was given.
        this.context = context.getApplicationContext();
        layoutPresenter = new PosterSharePresenter(this.context);
    }

    public final void closeKeyboard() {
        // Forwards event code 2048 with no argument to the keyboard callback.
        keyEventSender.onEvent(2048, null);
    }

    public final void setInputDisplayStyle(int style) {
        PreferenceSettings prefs = settings;
        // An unchanged style returns early, so selecting the same style again resets nothing and
        // shows no toast.
        int current = prefs.inputDisplayStyle;
        if (current == style) {
            return;
        }
        if (current != style) {
            // Both the in-memory field and the stored preference take the new style.
            prefs.inputDisplayStyle = style;
            prefs.putValue("setting_input_display_style_key", Integer.valueOf(style));
        }
        ((ImePopupController) keyEventSender).resetKeyboard();
        ((CandidateController) imeService).updateLayoutScale();
        ((ImePopupController) keyEventSender).showPopup();
        // Event 2097152 is sent after the popup has been reset, rescaled and shown again; the
        // toast appears only when switching to style 0.
        keyEventSender.onEvent(2097152, null);
        if (style == 0) {
            host.showToastTip(R.string.display_left_right_layout_exit);
        }
    }

    public final void toggleNightMode(int keyboardSize) {
        PreferenceSettings prefs = settings;
        boolean enabled = false;
        // Flips the stored flag; enabled ends up true only when night mode was off before the
        // call.
        if (prefs.nightMode) {
            prefs.setNightMode(false);
        } else {
            prefs.setNightMode(true);
            enabled = true;
        }
        ((ImePopupController) keyEventSender).setNightMode(enabled);
        // Both events carry keyboardSize as their argument, 8388608 first and then 2097152.
        keyEventSender.onEvent(8388608, keyboardSize);
        keyEventSender.onEvent(2097152, keyboardSize);
    }

    public final void initMenuPanel() {
        // The presenter is created and attached to the config manager once; later calls reuse it.
        if (menuPanel == null) {
            menuPanel = new EmoticonPresenter(((ImeManager) mainView).inputService, host, keyEventSender, imeService);
            menuPanel.onAttach(configManager);
        }
    }

    public final EventParams buildEventParams() {
        // Every click event shares these two fields, and callers add an e_name for the button;
        // with menuType 3 the type value is the string "3".
        EventParams params = new EventParams();
        params.put("router", "input/menu");
        params.put("type", "" + menuType);
        return params;
    }

    public final void showHandwriteCloudDialog() {
        int handwriteCloud = settings.handwriteCloudKey;

        // The stored int is matched against the entry-values array by its string form, and
        // indexOfValue falls back to entry 0 when nothing matches.
        String[] values = context.getResources().getStringArray(R.array.handwrite_cloud_setting_entry_values);
        int index = indexOfValue(String.valueOf(handwriteCloud), values);
        // The choice listener receives the same values array used to find the preselected index.
        AlertDialog handwriteDialog = (AlertDialog) UiUtils.showChoiceDialog(context,
                context.getString(R.string.handwrite_cloud_setting_title),
                context.getResources().getStringArray(R.array.handwrite_cloud_setting_entries),
                index,
                new StrokeWidthResetListener(this, values));
        ((ImeManager) host).presentDialog(handwriteDialog, true);
    }

    /** 拼音云输入设置*/
    public final void showPinyinCloudDialog() {
        int pinyinCloudService = settings.pinyinCloudKey;
        // The value -2 makes the setting come from the config manager under key 110018 instead of
        // the stored setting.
        if (pinyinCloudService == -2) {
            pinyinCloudService = configManager.queryInt("110018");
        }
        // Any negative value, stored or queried, is clamped to 0; for example a queried -1
        // preselects the entry whose value is "0", or entry 0 if there is none.
        if (pinyinCloudService < 0) {
            pinyinCloudService = 0;
        }

        // Uses the same entries and values as showHandwriteCloudDialog, with its own title and
        // listener.
        String[] values = context.getResources().getStringArray(R.array.handwrite_cloud_setting_entry_values);
        int index = indexOfValue(String.valueOf(pinyinCloudService), values);
        AlertDialog pinyinDialog = (AlertDialog) UiUtils.showChoiceDialog(context,
                context.getString(R.string.setting_pinyin_cloud),
                context.getResources().getStringArray(R.array.handwrite_cloud_setting_entries),
                index,
                new StrokeWidthChoiceListener(this, values));
        ((ImeManager) host).presentDialog(pinyinDialog, true);
    }

    public final void openCustomCandidate() {
        // 未安装时给出提示
        CustomCandManager customCandManager = (CustomCandManager)
                ((ScaleProvider) ((CandidateController) imeService).actionListener)
                        .state.dataHub.getCustomCandManager();
        // The manager is reached through the candidate controller's action listener state, and the
        // casts assume those concrete types; when isEnabled(1) is false, only a toast is shown and
        // nothing is launched.
        if (!customCandManager.isEnabled(1)) {
            host.showToastTip(R.string.setting_custom_cand_summary);
            return;
        }
        ((ImeManager) host).launchWithExtras(null, 4096);
    }

    /** 为 candidate 调整字体大小*/
    public final void showCandidateFontSizeDialog() {
        Resources res = context.getResources();
        // Entry values are parsed into ints so that a seek bar position maps directly to a size
        // ratio.
        String[] fontSizeStringArr = res.getStringArray(R.array.candidate_text_size_entry_values);
        int[] progressArr = UiUtils.toIntArray(fontSizeStringArr);

        float sysCandTextSize = CommonUtils.getCandidateTextSize(context);
        // The middle entry is the reference position: with 5 entries docentry is 2, with 6 it is
        // 3.
        int docentry = progressArr.length / 2;
        int displayStyle = settings.inputDisplayStyle;
        // The system candidate size is multiplied by the CommonUtils scale before any ratio is
        // applied.
        float scale = 1 * CommonUtils.getScale(context);
        sysCandTextSize = sysCandTextSize * scale;

        // 设置 dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View candidateSizeLayout = inflater.inflate(R.layout.menu_adjust_font_size, null);
        CheckBox checkBox = (CheckBox) candidateSizeLayout.findViewById(R.id.candidate_font_size_preview_checkbox);
        TextView textView = (TextView) candidateSizeLayout.findViewById(R.id.candidate_font_size_preview_text);
        SeekBar seekbar = (SeekBar) candidateSizeLayout.findViewById(R.id.candidate_font_size_preview_seekbar);
        // One seek bar step per entry, so positions run from 0 to length - 1.
        seekbar.setMax(fontSizeStringArr.length - 1);
        int candidateTextSize = settings.candidateTextSizeRatio;
        int index = UiUtils.indexOfValue(candidateTextSize, progressArr);
        // The checkbox is cleared when the stored ratio is not at the middle entry; otherwise it
        // keeps the state from the layout.
        if (index != docentry) {
            checkBox.setChecked(false);
        }
        seekbar.setProgress(index);
        // candidateTextSize is a percentage of the scaled system size: 40 px at 110 gives
        // 40 * 110 / 100 = 44 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sysCandTextSize * candidateTextSize /100.0f);
        // Both listeners get the same ratio table, scaled base size and middle index that the
        // preview here was computed from.
        seekbar.setOnSeekBarChangeListener(new FontSizeSeekListener(this, progressArr, candidateTextSize, textView, sysCandTextSize, docentry, checkBox));
        checkBox.setOnCheckedChangeListener(new FontSizeSwitchListener(this, seekbar, docentry, textView, progressArr, sysCandTextSize));
        AlertDialog mFontSizeTipDialog = (AlertDialog) UiUtils.buildViewDialog(context,
                null,
                candidateSizeLayout,
                context.getString(R.string.button_text_confirm),
                null,
                null,
                null);
        mFontSizeTipDialog.setTitle(R.string.candidate_text_tip_title);
        ((ImeManager) host).popupManager.showDialog(mFontSizeTipDialog, true);
    }

    /** 手写区域切换选择*/
    public final void showHandwriteAreaDialog() {
        int handwriteAreaKeyMapToInt = settings.handwriteKeyMapToInt;
        // A stored 2 is treated as 1, so both values preselect the same dialog entry.
        if (handwriteAreaKeyMapToInt == 2) {
            handwriteAreaKeyMapToInt = 1;
        }

        String[] values = context.getResources().getStringArray(R.array.handwrite_area_setting_entry_values);
        int index = indexOfValue(String.valueOf(handwriteAreaKeyMapToInt), values);
        AlertDialog mHwAreaDialog = ((AlertDialog) UiUtils.showChoiceDialog(
                context,
                context.getString(R.string.handwrite_area_setting_title),
                context.getResources().getStringArray(R.array.handwrite_area_setting_entries),
                index,
                new WriteAreaChoiceListener(this, values)));
        ((ImeManager) host).presentDialog(mHwAreaDialog, true);
    }

    public final void openSharePanel() {
        ((ImePopupController) keyEventSender).showPanel(9);
    }

    /** 振动时长设置*/
    public final void showVibrateDurationDialog() {
        // Refreshed from settings on every call, so the dialog opens on the stored duration.
        vibrateDuration = settings.vibrateDuration;
        String currentValue = String.valueOf(vibrateDuration);
        String[] values = context.getResources().getStringArray(R.array.vibrate_duration_entry_values);
        int index = indexOfValue(currentValue, values);

        String title = context.getString(R.string.setting_vibrate_duration_title);
        StrokeFileChoiceListener choiceListener = new StrokeFileChoiceListener(this, values);
        ClickConfirmListener confirmListener = new ClickConfirmListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Items come from the entries array, while the index was found in the entry-values array,
        // so the two arrays must list their items in the same order.
        builder.setSingleChoiceItems(R.array.vibrate_duration_entries, index, choiceListener);
        builder.setPositiveButton(context.getString(R.string.button_text_confirm), confirmListener);
        builder.setNegativeButton(context.getString(R.string.button_text_cancel), new NoopClickListener());
        AlertDialog alertDialog = builder.create();
        ((ImeManager) host).presentDialog(alertDialog, true);
    }

    /** 音量设置*/
    public final void showVolumeDialog() {
        // The volume view is built from the theme config, usage state and config manager, and its
        // dialog is kept in alertDialog.
        final VolumeAdjustView view = new VolumeAdjustView(context, false, themeConfig, usageState, configManager);
        alertDialog = (AlertDialog) UiUtils.buildViewDialog(context,
                null,
                view.getView(),
                context.getString(R.string.candidate_text_tip_confirm),
                null,
                null,
                null);
        alertDialog.setTitle(R.string.setting_sound_type_adjust);
        ((ImeManager) host).presentDialog(alertDialog, true);
        // The dismiss listener is set on the view only after the dialog has been presented.
        view.setOnDialogDismissListener(new StrokeCallback(this));
    }

    /** 设置键盘透明度*/
    public final void showKeyboardAlphaDialog() {
        LinearLayout backgroundImageAlphaLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.setting_keyboard_alpha_dialog_layout, null);
        PreferenceSettings prefs = settings;
        // Reads the per-theme alpha for the current theme id.
        int alpha = prefs.getThemeAlpha(prefs.themeId);
        if (alpha == -1) {
            // 未单独设置时使用当前主题的透明度
            ThemeInfo themeInfo = ((SkinDataImpl) ((CandidateController) imeService).dataHub.getSkinData())
                    .themeManager.themeInfo;
            if (themeInfo != null) {
                alpha = themeInfo.alpha;
            } else {
                alpha = -1;
            }
        }
        SeekBar alphaSeekBar = (SeekBar) backgroundImageAlphaLayout.findViewById(R.id.setting_keyboard_alpha_seekbar);
        // The progress is inverted as 255 - alpha, so alpha 255 gives 0 and alpha 26 gives the
        // maximum, 229.
        alphaSeekBar.setMax(229);
        alphaSeekBar.setProgress(255 - alpha);
        alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekListener(this));
        currentDialog = UiUtils.buildViewDialog(context,
                null,
                backgroundImageAlphaLayout,
                null,
                null, // listener
                null,
                null); // listener
        currentDialog.setTitle(R.string.setting_keyboard_alpha_dialog_title);
        currentDialog.setOnCancelListener(new TimeoutCancelListener(this));
        int[] windowSize = new int[2];
        // windowSize[1] is the screen height used for the vertical offset below.
        UiUtils.getScreenSize(context, windowSize);
        View popupView = ((ImePopupController) keyEventSender).popupView;
        Window window = currentDialog.getWindow();
        WindowManager.LayoutParams windowAttrs = window.getAttributes();
        if (popupView != null) {
            // Moves the dialog by a third of the gap between popup height and screen height: popup
            // 800 and screen 2400 give (800 - 2400) * 1 / 3 = -533 in integer arithmetic.
            windowAttrs.y = (popupView.getHeight() - windowSize[1]) * 1 / 3;
            window.setAttributes(windowAttrs);
            // The dialog is shown only when the popup view exists.
            host.showDialog(currentDialog);
        }
    }

    /** 键盘菜单*/
    public final void openKeyboardMenu() {
        EventParams params = buildEventParams();
        params.put("e_name", "输入法主界面_键盘菜单按钮点击");
        AnalyseUtils.sendClickEvent(params);
        // Whether a new notice exists decides if event 512 follows opening the menu panel.
        RemoteUpdateClient taskManager = configManager.getTaskManager();
        // A local flag, separate from the field of the same name.
        boolean active = false;
        if (taskManager != null) {
            // 远程调用失败时忽略
            AssistBinder binder = taskManager.remote;
            // Each remote call reads taskManager.remote again and is skipped when it is null; a
            // RemoteException is swallowed so that the menu still opens.
            if (binder != null) {
                try {
                    binder.checkNotices();
                } catch (RemoteException e) {
                }
            }
            binder = taskManager.remote;
            if (binder != null) {
                try {
                    // active stays false when the binder is missing or the call throws.
                    active = binder.hasNewNotice();
                } catch (RemoteException e) {
                }
            }
            // Notices are reset only after a new one was reported.
            if (active) {
                binder = taskManager.remote;
                if (binder != null) {
                    try {
                        binder.resetNotices();
                    } catch (RemoteException e) {
                    }
                }
            }
        }
        ((ImePopupController) keyEventSender).showPanel(1);
        // Event 512 is sent after panel 1 is shown, and only when a new notice was found.
        if (active) {
            keyEventSender.onEvent(512, null);
        }
    }

    /** 键盘设置*/
    public final void openKeyboardSetting() {
        EventParams params = buildEventParams();
        params.put("e_name", "输入法主界面_键盘设置按钮点击");
        AnalyseUtils.sendClickEvent(params);
        ((ImePopupController) keyEventSender).showPanel(2);
    }

    public final void openFeedback() {
        ((ImeManager) mainView).hideInput();

        // Input is hidden before the click event is sent and the web view activity starts.
        EventParams params = buildEventParams();
        params.put("e_name", "输入法主界面_意见反馈按钮点击");
        AnalyseUtils.sendClickEvent(params);
        // Starts the web view with the feedback page and the feedback title; the last argument is
        // false.
        WebViewInputActivity.start(context,
                "https://ime.example/service/inputEditor/feedback",
                context.getResources().getString(R.string.setting_suggestion_feedback),
                false);
    }

    public final void resetKeyboardLayout(int keyCode) {
        ((ImeManager) mainView).clearComposing();
        // The focused candidate index is passed to inputText with a null first argument, and the
        // engine is then reset before the symbol table is chosen.
        inputConnection.inputText(null, ((ImePopupController) keyEventSender).getFocusedCandidateIndex(), 0);
        inputConnection.reset();
        ImeResultHandler resultHandler = ((CandidateController) imeService).touchListener;
        // 根据按键和当前输入模式选择键盘类型
        int type;
        // Explicit keys take priority: -1205 gives 5 and -1204 gives 4. Otherwise mode state 1
        // equal to 1 gives 5, equal to 2 gives 17, then mode state 8 equal to 7 or a non-Chinese
        // mode state 4 gives 3, and anything else gives 20.
        if (keyCode == -1205) {
            type = 5;
        } else if (keyCode == -1204) {
            type = 4;
        } else if (((DefaultInputModeManager) imeState).getModeState(1) == 1) {
            type = 5;
        } else if (((DefaultInputModeManager) imeState).getModeState(1) == 2) {
            type = 17;
        } else if (((DefaultInputModeManager) imeState).getModeState(8) == 7
                || !core.input.ui.util.mode.UiUtils.isChineseMode(((DefaultInputModeManager) imeState).getModeState(4))) {
            type = 3;
        } else {
            type = 20;
        }
        // The type is the symbol table that the panel opens on (the table's MODE, 20 the recent
        // symbols), which the symbol views read back from the symbol loader.
        ((ConfigSetter) resultHandler).setMode(type);
        // State 4 is not 0, 1 or 8, so resetAndSetState resets the engine again before toggling
        // the mode stack.
        resetAndSetState(4);
        // Flag 64 is staged as 1 unless the keyboard flag is clear and the type is 5; for example
        // key -1205 with the flag clear stages 0.
        if (((DefaultInputModeManager) imeState).isKeyboardFlagSet() || type != 5) {
            ((DefaultInputModeManager) imeState).mModeChanges.put(64, 1);
        } else {
            ((DefaultInputModeManager) imeState).mModeChanges.put(64, 0);
        }
        ((DefaultInputModeManager) imeState).applyPendingChanges();
    }

    /**
     * 简繁体切换
     */
    public final void toggleTraditionalChinese(int keyboardSize) {
        // mode is the new state; the toast reflects it, and then both the settings and the engine
        // receive it.
        boolean mode = !settings.traditionalChinese;
        if (mode) {
            host.showToastTip(R.string.toast_settings_traditional_chinese_opened);
        } else {
            host.showToastTip(R.string.toast_settings_traditional_chinese_closed);
        }
        settings.setTraditionalChinese(mode);
        inputConnection.setTraditional(mode);
        // Events go out in the reverse order of toggleNightMode: 2097152 with no argument, then
        // 8388608 with keyboardSize.
        keyEventSender.onEvent(2097152, null);
        keyEventSender.onEvent(8388608, keyboardSize);
    }

    public final void checkUpdate() {
        // A fresh controller is built on each call from the candidate data hub's settings, and
        // dialogHost is assigned before checkUpdate runs.
        popupWindow = new UpdateController(context.getApplicationContext(),
                ((CandidateController) imeService).dataHub.settings);
        popupWindow.dialogHost = host;
        popupWindow.checkUpdate(true, true, true);
    }

    public final void openSplashPage() {
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        // The splash activity receives launch_view_type 1824, while openMoreSettings sends 1920 to
        // LauncherActivity.
        intent.putExtra("launch_view_type", 1824);
        host.launchActivity(intent);
    }

    public final void openMoreSettings() {
        EventParams params = buildEventParams();
        params.put("e_name", "输入法主界面_更多设置按钮点击");
        AnalyseUtils.sendClickEvent(params);
        Intent intent = new Intent();
        intent.putExtra("launch_view_type", 1920);
        intent.setClass(context, LauncherActivity.class);
        host.launchActivity(intent);
    }

    /** Mode change key (-2): back to the method and layout that the last Chinese/English switch left. */
    public final void onModeChange() {
        DefaultInputModeManager modes = (DefaultInputModeManager) imeState;
        // Shift binds tighter than OR, so the mode is (state 512 << 4) | state 1024; states 2 and
        // 3 give 0x23 = 35.
        modes.setInputMode(modes.getModeState(512) << 4 | modes.getModeState(1024));
    }

    /** Alt key (-6): opens the symbol state, or leaves it when it is open. */
    public final void onAltKey() {
        // Targets 0 and 1 are both in the set that resetAndSetState does not reset, so the engine
        // is left as it is.
        resetAndSetState(((DefaultInputModeManager) imeState).getModeState(8) == 1 ? 0 : 1);
    }

    /** Cancel key (-3): hides the keyboard. */
    public final void onCancel() {
        ((ImeManager) mainView).hideSelf();
    }

    /** Done key (-4): sends the editor's action. */
    public final void onDone() {
        ((ImeManager) mainView).inputService.sendDefaultEditorAction(true);
    }

    /** Input switch key (-10): the system input method picker. */
    public final void openInputSwitch() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
    }

    public final void openInputMethodSettings() {
        // Both system settings screens are opened through the host, not started directly from the
        // context.
        host.launchActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
    }

    public final void openLanguageSettings() {
        host.launchActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
    }

    /** 常用语*/
    public final void openCommonPhrases() {
        ((ImePopupController) keyEventSender).showPanel(10);

        // The click event is sent after panel 10 is shown.
        EventParams params = buildEventParams();
        params.put("e_name", "输入法主界面_常用语按钮点击");
        AnalyseUtils.sendClickEvent(params);
    }

    public final boolean showHandwriteScreenKeyTip() {
        // 手写屏幕键提示弹框，只显示一次
        if (!usageState.handwriteScreenKeyDialog
                && ((DefaultInputModeManager) imeState).buildLayoutKey() == 52) {
            // The flag is stored before the dialog is built, so every later call returns false;
            // the tip also requires layout key 52.
            usageState.handwriteScreenKeyDialog = true;
            usageState.putValue("handwrite_screen_key_dialog", Boolean.valueOf(usageState.handwriteScreenKeyDialog));
        } else {
            return false;
        }
        // The button listener only asks the host to dismiss the dialog.
        AlertDialog alertDialog = (AlertDialog) UiUtils.buildAlertDialog(context,
                context.getString(R.string.setting_ref_title),
                context.getString(R.string.handwrite_area_setting_title_toast),
                context.getString(R.string.button_text_iknown),
                (dialog, which) -> host.dismissDialog());
        ((ImeManager) host).popupManager.showDialog(alertDialog, true);
        // true means the tip dialog was handed to the popup manager.
        return true;
    }

    public final boolean canUseSingleMode() {
        int tipRes;
        // Landscape always ends with a toast and a false result.
        if (((DefaultInputModeManager) imeState).mLandscape) {
            tipRes = R.string.land_support_single_mode;
        } else {
            // In portrait outside mode state 3, the answer depends only on screen width and no
            // toast is shown: a width of 720 gives true, 320 gives false.
            if (((DefaultInputModeManager) imeState).getModeState(4) != 3) {
                int[] screenSize = new int[2];
                UiUtils.getScreenSize(context, screenSize);
                return screenSize[0] >= 480;
            }
            // Portrait with mode state 3 gets its own toast and a false result.
            tipRes = R.string.donot_support_single_mode;
        }
        host.showToastTip(tipRes);
        return false;
    }

    public final void markShareClicked() {
        InnerPreferences prefs = usageState;
        // Written only once, so later calls skip the preference write.
        if (!prefs.shareClicked) {
            prefs.shareClicked = true;
            prefs.putValue("share_clicked", Boolean.valueOf(prefs.shareClicked));
        }
    }

    public final void openLogin() {
        EventParams params = buildEventParams();
        params.put("e_name", "输入法主界面_登录按钮点击");
        AnalyseUtils.sendClickEvent(params);

        ((ImePopupController) keyEventSender).resetKeyboard();
        ((ImeManager) mainView).hideInput();
        // The keyboard is reset and input hidden before the login activity starts with argument 3.
        LoginInputActivity.start(context, 3);
    }

    public final boolean moveDirection(int direction) {
        boolean isPopupShowing = false;
        // Direction 4 is taken by the popup when it is showing; other directions are taken when
        // the compose grid can select that position.
        if (direction == 4) {
            isPopupShowing = ((ImePopupController) keyEventSender).isPopupShowing();
        } else {
            FightPanelLayout gridView = ((ImePopupController) keyEventSender).layoutController.keyboardView;
            if (gridView != null) {
                LayoutContainer layoutContainer = gridView.getLayoutContainer();
                KeyboardPanel keyboardPanel = layoutContainer.content;
                if (keyboardPanel != null && keyboardPanel.composeGrid != null ) {
                    isPopupShowing = keyboardPanel.composeGrid.isPositionSelectable(direction);
                }
            }
        }
        // Directions that nothing took go to the lazily created keyboard helper as a direction
        // key.
        if (!isPopupShowing) {
            if (keyboardHelper == null) {
                keyboardHelper = support.ui.UiUtils.createKeyboardHelper(mainView, imeState);
            }
            keyboardHelper.sendDirectionKey(direction);
        }
        // Returns true whether or not the helper was used.
        return true;
    }

    public final void showPunctuationCandidates(boolean fullWidth) {
        int mode = ((DefaultInputModeManager) imeState).getModeState(32);
        // Any other value of mode state 32 leaves the candidate bar unchanged.
        if (mode == 0 || mode == 2) {
            ArrayList<String> candList = new ArrayList<>(8);
            // fullWidth picks eight full-width marks, otherwise eight ASCII marks, matching the
            // capacity of 8 given to the list.
            if (fullWidth) {
                candList.add("！");
                candList.add("？");
                candList.add("…");
                candList.add("～");
                candList.add("：");
                candList.add("、");
                candList.add("-");
                candList.add("@");
            } else {
                candList.add("!");
                candList.add("?");
                candList.add("@");
                candList.add("_");
                candList.add(":");
                candList.add("'");
                candList.add("-");
                candList.add("~");
            }

            // The strings are wrapped as candidate items and set on the input view with 0 as the
            // second argument.
            ArrayList<CandidateItem> candWords = StringSplitUtils.toItemList(candList);
            ((ImeManager) mainView).inputView.setCandidateWords(candWords, 0);
        }
    }

    public void openExplorePanel() {
        ((ImePopupController) keyEventSender).showPanel(20);
    }

    /** 剪贴板*/
    public void openClipboard() {
        ((ImePopupController) keyEventSender).showPanel(16);
    }

    public final void updateSubGrid(int keyboardSize, int layoutSize) {
        FightPanelLayout gridView = ((ImePopupController) keyEventSender).layoutController.keyboardView;
        if (gridView != null) {
            LayoutContainer layoutContainer = gridView.getLayoutContainer();
            KeyboardPanel keyboardPanel = layoutContainer.content;
            if (keyboardPanel != null) {
                // The arguments go in as layoutSize then keyboardSize, the reverse of this
                // method's parameter order.
                keyboardPanel.updateSubGrid(layoutSize, keyboardSize);
            }
            // The keyboard's current page gets the same update whether or not content was null.
            keyboardPanel = layoutContainer.keyboard.currentPage;
            if (keyboardPanel != null) {
                keyboardPanel.updateSubGrid(layoutSize, keyboardSize);
            }
        }
    }

    public void onConfigChanged(int width, int height, int screenWidth, int screenHeight, int topMargin, int inputViewHeight, int keyboardViewHeight) {

    }

    public final void resetAndSetState(int keyboardSize) {
        // States 0, 1 and 8 skip the engine reset; any other state resets the engine before the
        // mode stack is toggled.
        if (keyboardSize != 0
                && keyboardSize != 1
                && keyboardSize != 8) {
            inputConnection.reset();
        }
        ((DefaultInputModeManager) imeState).toggleModeStack(keyboardSize);
    }


    /** 为键盘菜单构造的 handler*/
    static class MenuHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the controller reachable;
         * handleMessage simply returns once the controller has been collected.
         */
        public WeakReference<InputMenuController> controller;

        public MenuHandler(InputMenuController controller) {
            // Bound to the main looper, so messages are handled on the main thread.
            super(Looper.getMainLooper());
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            InputMenuController controller = this.controller.get();
            if (controller == null) {
                return;
            }
            // Only what 0 is handled, and it dismisses currentDialog; other codes are ignored.
            if (msg.what == 0) {
                InputMenuController.dismissDialog(controller);
            }
        }
    }

    public static void dismissDialog(InputMenuController controller) {
        // The field is cleared after dismiss, so a second call does nothing.
        Dialog dialog = controller.currentDialog;
        if (dialog != null) {
            dialog.dismiss();
            controller.currentDialog = null;
        }
    }

    public static void ensureHandler(InputMenuController controller) {
        // Creates at most one handler per controller.
        if (controller.messageHandler == null) {
            controller.messageHandler = new MenuHandler(controller);
        }
    }

    /**
     * Returns the first index whose entry equals value, or 0 when value is null or absent: "3" in
     * {"0","3","5"} gives 1, while "9" gives 0.
     */
    public final int indexOfValue(String value, String[] values) {
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            if (value != null && value.equals(values[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    public final String getString2(int keyboardSize) {
        // The argument is used as a string resource id.
        return context.getResources().getString(keyboardSize);
    }

    public static void run(Runnable runnable) {
        // Runs the task synchronously on the caller's thread.
        runnable.run();
    }

    /**
     * From here on, static accessors take the controller as an argument and read or write its
     * fields.
     */
    public static PreferenceSettings getSettings(InputMenuController controller) {
        return controller.settings;
    }

    public static AlertDialog getAlertDialog(InputMenuController controller) {
        return controller.alertDialog;
    }

    public static AssistServiceProxy getConfigManager(InputMenuController controller) {
        return controller.configManager;
    }

    public static InputModeManager getImeState(InputMenuController controller) {
        return controller.imeState;
    }

    public static ImeEngineFacade getInputConnection(InputMenuController controller) {
        return controller.inputConnection;
    }

    public static MenuHandler getMessageHandler(InputMenuController controller) {
        return controller.messageHandler;
    }

    public static CandidateHost getImeService(InputMenuController controller) {
        return controller.imeService;
    }

    public static InnerPreferences getUsageState(InputMenuController controller) {
        return controller.usageState;
    }

    public static Context getContext(InputMenuController controller) {
        return controller.context;
    }

    public static TipsHost getHost(InputMenuController controller) {
        return controller.host;
    }

    /**
     * Stores the duration and returns it, so the call can be used as an expression.
     */
    public static int setVibrateDuration(InputMenuController controller, int duration) {
        controller.vibrateDuration = duration;
        return duration;
    }

    public static int getVibrateDuration(InputMenuController controller) {
        return controller.vibrateDuration;
    }
}
