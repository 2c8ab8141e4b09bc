/*
 * Keeps the settings pages of one activity on a back stack and switches which one the PageHost
 * shows. switchTo finds or builds the target page, using createSettingView to map the high byte of
 * a view type to a page class. Depending on the switch mode it either pushes the current page or
 * clears the whole stack before attaching the target. goBack destroys the shown page and
 * re-attaches the one below it, handleIntent passes a new intent to the shown page or relaunches
 * settings, and onLowMemory trims the middle of the stack.
 */
package app.setting.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import app.page.contract.Page;
import app.page.contract.PageHost;
import app.page.contract.PageMarker;
import app.setting.candidate.CandidateSettingsPrefs;
import app.setting.candidate.CustomCandidateSettings;
import app.setting.listener.WizardPresenter;
import app.setting.listener.WizardView;
import app.setting.more.VersionSettingTab;
import app.splash.SplashController;
import app.main.MainController;
import app.settings.page.InputSettingsPage;
import app.settings.page.LayoutSettingsPage;
import app.settings.page.handwrite.HandwriteSettingsPage;
import app.ime.settings.pages.BasicSettings;
import app.ime.settings.pages.CustomSymbolGuide;
import app.ime.settings.pages.CustomSymbolSettings;
import app.ime.settings.pages.FuzzySettings;
import app.settings.notification.NotificationPreferences;
import app.settings.traffic.TrafficStatisticsPreferences;
import app.settings.traffic.UserWordPage;
import app.webhelp.HelpPage;
import app.common.UiUtils;
import app.dict.ImeUtils;
import app.report.util.ReportUtils;
import app.log.Logger;

import java.util.Iterator;
import java.util.Stack;

/**
 * 统一创建setting相关的界面，对外暴露goBack/switchTo/handleIntent接口
 */
public class SettingViewManager implements PageMarker {
    /**
     * Incremented by each constructor call and shared by all instances.
     */
    public static int instanceCount = 0;

    public Activity activity;
    /**
     * The page attached to viewSwitchListener; null before the first switchTo that yields a page.
     */
    public Page currentView;//当前显示的界面
    //要用stack来保持各界面用来返回上一界面
    public Stack<Page> settingStack;//保持setting view-stack
    public PageHost viewSwitchListener;

    public SettingViewManager(Activity context, PageHost viewSwitchListener) {
        this.activity = context;
        this.viewSwitchListener = viewSwitchListener;
        instanceCount++;
    }

    public void onLowMemory() {
        if (Logger.DEBUG) {
            StringBuilder builder = ReportUtils.startBuilder("onLowMemory stack size");
            ReportUtils.appendAndLog(builder, settingStack == null ? 0 : settingStack.size(), "SettingViewManager");
        }

        if (settingStack == null) {
            return;
        }

        final int size = settingStack.size();
        // 保留栈底两个和栈顶一个界面，其余销毁
        if (size <= 3) {
            return;
        }
        // Each pass removes whatever sits at index 2. With size 6 the loop runs three times,
        // destroying original pages 2, 3 and 4 and leaving pages 0, 1 and 5.
        for (int i = 0, max = size - 3; i < max; i++) {
            Page pageView = settingStack.get(2);
            if (pageView != null) {
                // Trimmed pages get onStart and then destroy, the same teardown goBack uses.
                pageView.onStart();
                pageView.destroy();
            }
            settingStack.remove(2);
        }
    }

    public boolean goBack(Intent intent) {
        // Hides any soft keyboard open in this window, even when there turns out to be nothing to
        // go back to.
        InputMethodManager imm =
                (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

        // With no earlier page, or no page shown, the host detaches the page and false reports
        // that no back step happened here.
        if (settingStack == null || (settingStack.isEmpty()) || (settingStack.size() == 0)) {
            if (viewSwitchListener != null) {
                viewSwitchListener.detachPage();
            }
            return false;
        }

        if (currentView == null) {
            if (viewSwitchListener != null) {
                viewSwitchListener.detachPage();
            }
            return false;
        }

        if (currentView != null) {
            currentView.onStart();
            currentView.destroy();
        }

        currentView = settingStack.pop();
        // A popped page of type 12288 with no view ends navigation: it is already off the stack,
        // the host detaches, and false is returned.
        if (currentView.getView() == null) {
            if (currentView.getViewType() == 12288) {
                if (viewSwitchListener != null) {
                    viewSwitchListener.detachPage();
                }
                return false;
            }
        }
        // Returning pages are re-attached without onCreatePage; they only get flag 1 and the new
        // intent.
        viewSwitchListener.attachPage(currentView);
        currentView.setPageFlag(1);
        currentView.onNewIntent(intent);

        return true;
    }

    public int getCurrentViewType() {
        if (currentView != null) {
            return currentView.getViewType();
        }
        // -1 marks that no page is shown.
        return -1;
    }

    public void handleIntent(Intent intent) {
        if (currentView == null) {
            return;
        }
        int currentViewType = getCurrentViewType();
        // Types 512 and 9216, or this IME in use (state 2), take the intent in place. Any other page
        // relaunches settings with a copy of the extras.
        boolean isKeyboardView = (currentViewType == 512);
        boolean isHandwriteView = (currentViewType == 9216);
        if (isKeyboardView || isHandwriteView || UiUtils.getInputMethodState(activity) == 2) {
            currentView.onNewIntent(intent);
        } else {
            // Extras are copied into a new Bundle. A null intent, or one without extras,
            // relaunches with a null bundle.
            Bundle bundle = null;
            if (intent != null) {
                Bundle intentBundle = intent.getExtras();
                if (intentBundle != null) {
                    bundle = new Bundle(intentBundle);
                }
            }

            ImeUtils.launchSettings(activity, bundle,
                    256);
        }
    }

    /**
     * 切换到指定界面
     *
     * @param settingDstView 新界面的类型值
     * @param switchMode 与旧界面的交互模式
     * @param intent 上一界面启动时的intent
     */
    public void switchTo(int settingDstView, int switchMode, Intent intent) {
        if (Logger.DEBUG) {
            ReportUtils.logConcat("switchTo settingview: ", settingDstView, "SettingViewManager");
        }
        // The high byte picks the page and the low byte is a variant. For example 2305 & 0xff00 =
        // 2304, so the stack search and createSettingView treat 2305 as 2304, and the full 2305
        // reaches the page as launch_view_type.
        final int settingDstSubView = settingDstView & 0xff00;

        final int preSettingView = getCurrentViewType();

        boolean fromOutside = false;
        if (intent != null) {
            fromOutside = intent.getBooleanExtra("launch_outof_ime", true);
        }

        if (Logger.DEBUG) {
            ReportUtils.logConcat("isSettingExist type: ", settingDstView, "SettingViewManager");
        }
        // -2 means no stacked page has the target's masked type. Otherwise the lowest index that
        // matches is used.
        int index = -2;
        if (settingStack != null && !settingStack.isEmpty()) {
            for (int i = 0, size = settingStack.size(); i < size; i++) {
                Page target = settingStack.get(i);
                if (target.getViewType() == settingDstSubView) {
                    if (Logger.DEBUG) {
                        Logger.debug("SettingViewManager", "isSettingExist type: " + settingDstView + "just in stack index of " + i);
                    }
                    index = i;
                    break;
                }
            }
        }

        Page existSettingView = null;

        // Mode 1 keeps the old page as history and mode 2 drops all history. Any other value
        // leaves the stack and the old page untouched before currentView is replaced.
        switch (switchMode) {
            case 1:
                // 如果发现已经存在一样的界面了，那么就不再增加，而是直接增加到最前面
                if (index >= 0) {
                    // Pages above the match are destroyed from the top down, and then the match is
                    // lifted out for reuse. For example [A, B, C, D] with B at index 1 drops D and
                    // C, takes B, and becomes [A, current] after the push below.
                    for (int i = index + 1, size = settingStack.size(); i < size; i++) {
                        Page originalSettingView = settingStack.get(settingStack.size() - 1);
                        originalSettingView.destroy();
                        settingStack.remove(settingStack.size() - 1);
                    }
                    existSettingView = settingStack.get(index);
                    settingStack.remove(index);
                }

                // The outgoing page gets onStart and flag 2 and is pushed without being destroyed,
                // so goBack can restore it.
                if (currentView != null) {
                    currentView.onStart();
                    currentView.setPageFlag(2);
                    if (settingStack == null) {
                        settingStack = new Stack<Page>();
                    }
                    settingStack.push(currentView);
                }
                break;
            case 2:
                // The shown page and every stacked page are destroyed, except a stacked page with
                // the target's type, which survives for reuse. The stack ends empty.
                if (index >= 0) {
                    existSettingView = settingStack.get(index);
                } else {
                    existSettingView = null;
                }

                if (currentView != null) {
                    currentView.onStart();
                    currentView.destroy();
                    currentView.setPageFlag(2);
                    currentView = null;
                }

                if (settingStack != null && !settingStack.isEmpty()) {
                    Iterator<Page> iterator = settingStack.iterator();
                    while (iterator.hasNext()) {
                        Page existView = iterator.next();
                        if (index >= 0) {
                            if (existView != existSettingView) {
                                existView.destroy();
                            }
                        } else {
                            existView.destroy();
                        }
                    }
                    settingStack.removeAllElements();
                }
                break;
        }

        // Unless the target is type 768, an intent with back_view 12288 pushes a new page of that
        // type beneath the target, so goBack has a page to return to even after mode 2 emptied the
        // stack.
        if (intent != null && settingDstView != 768) {
            int backView = intent.getIntExtra("back_view", -1);
            if (backView == 12288) {
                if (settingStack == null) {
                    settingStack = new Stack<Page>();
                }
                Page backPageView = createSettingView(12288, intent);
                if (backPageView != null) {
                    backPageView.onCreatePage(intent);
                    settingStack.push(backPageView);
                }
            }
        }

        // Only newly built pages get onCreatePage; reused pages skip it and just receive the
        // intent below.
        if (existSettingView == null) {
            existSettingView = createSettingView(settingDstView, intent);
            if (existSettingView != null) {
                existSettingView.onCreatePage(intent);
            }
        }

        // A null result leaves currentView as it was. After mode 2 it is null, so the method
        // returns before attaching anything.
        if (existSettingView != null) {
            currentView = existSettingView;
        }

        // launch_view_type is added only for variants whose low byte is non-zero. An intent is
        // created if none was passed, so the page still receives the value.
        if (settingDstSubView != settingDstView) {
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("launch_view_type", settingDstView);
        }

        if (currentView == null) {
            return;
        }
        // The page is attached first, then marked shown with flag 1, then given the intent, the
        // same order goBack uses.
        viewSwitchListener.attachPage(currentView);
        currentView.setPageFlag(1);
        currentView.onNewIntent(intent);
    }

    /**
     * Builds a fresh page for the masked type, passing the activity and, for some pages, this
     * manager or the intent. An unlisted type yields null and only a debug log. Being final, this
     * mapping cannot be changed by subclasses.
     */
    public final Page createSettingView(int settingView, Intent intent) {
        if (Logger.DEBUG) {
            ReportUtils.logConcat("getSettingView type: ", settingView, "SettingViewManager");
        }
        Page settingViewInner = null;
        switch (settingView & 0xff00) {
            case 512:
                settingViewInner = new WizardView(activity, this);
                break;
            case 768:
                settingViewInner = new SplashController(activity, this, intent);
                break;
            case 1792:
                settingViewInner = new MainController(activity, this, intent);
                break;
            case 2048:
                settingViewInner = new InputSettingsPage(activity, this);
                break;
            case 2304:
                settingViewInner = new BasicSettings(activity, this);
                break;
            case 2560:
                settingViewInner = new CandidateSettingsPrefs(activity, this);
                break;
            case 3072:
                settingViewInner = new HandwriteSettingsPage(activity);
                break;
            case 3328:
                settingViewInner = new NotificationPreferences(activity);
                break;
            case 3584:
                settingViewInner = new FuzzySettings(activity);
                break;
            case 3840:
                settingViewInner = new LayoutSettingsPage(activity);
                break;
            case 4096:
                settingViewInner = new CustomCandidateSettings(activity, this);
                break;
            case 4352:
                settingViewInner = new TrafficStatisticsPreferences(activity);
                break;
            case 4608:
                settingViewInner = new UserWordPage(activity);
                break;
            case 4864:
                settingViewInner = new HelpPage(activity);
                break;
            case 6400:
                settingViewInner = new VersionSettingTab(activity);
                break;
            case 9216:
                settingViewInner = new WizardPresenter(activity, this);
                break;
            case 9728:
                settingViewInner = new CustomSymbolSettings(activity);
                break;
            case 9984:
                settingViewInner = new CustomSymbolGuide(activity, this);
                break;
            default:
                if (Logger.DEBUG) {
                    Logger.debug("SettingViewManager", "getSettingView type: " + settingView + "illegal");
                }
                break;
        }
        return settingViewInner;
    }
}
