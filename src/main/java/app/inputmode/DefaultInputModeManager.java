/*
 * Tracks keyboard mode state as integer values keyed by single bit flags, and reports changes as
 * the OR of the keys whose values moved, so one integer tells the listener what changed. Writes go
 * through putModeBits, either directly or through entries queued in mModeChanges that
 * consoleModeChanges folds in. notifyInputModeChange then passes the mask to the ImeManager behind
 * the listener, which refreshes popups, the status icon and the input mode. Temporary modes are
 * kept as a stack of {key 8, key 128, key 64} snapshots, which toggleModeStack pushes and
 * popModeState or toggleModeStack restores. Layouts chosen per input method are saved to and read
 * from InnerPreferences by orientation and editor type, and checked against the sorted list of
 * layout types the skin supports.
 */
package app.inputmode;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.inputmethod.EditorInfo;

import app.report.util.ReportUtils;
import app.log.Logger;
import app.image.bitmap.StringSplitUtils;
import app.ime.manager.ImeManager;
import app.ime.composing.popup.ComposingPopup;
import app.hcr.swype.ImePopupController;
import app.dict.model.InnerPreferences;
import app.dict.model.PreferenceSettings;
import core.input.ui.util.mode.UiUtils;

import com.valsaro.inputmethod.R;

import java.util.Arrays;
import java.util.Stack;

/**
 * 键盘模式管理器
 */
public class DefaultInputModeManager implements InputModeManager {
    public static final String[] GAME_PACKAGES = {"com.supercell.clashofclans", "com.supercell.hayday", "com.supercell.boombeach"};

    /**
     * Only bit 0 is read here, by isKeyboardFlagSet; it switches initModeState to its keyboardFlag
     * branch and gates the status icon and layout saving.
     */
    public int keyboardFlags;

    /** 横屏状态 */
    public boolean mLandscape;

    /**
     * saveCurrentLayout returns at once unless this is true.
     */
    public boolean mLayoutDirty;

    public boolean mStateFlag;

    /**
     * Layout types the skin supports, kept sorted by setSupportedLayouts because every lookup uses
     * Arrays.binarySearch.
     */
    public int[] mSupportedLayouts;

    /**
     * notifyInputModeChange casts this to ImeManager, so any other implementation fails with
     * ClassCastException once a nonzero change is sent.
     */
    public InputModeListener mInputModeListener;

    public PreferenceSettings mSettings;

    public InnerPreferences mInnerPrefs;

    public boolean mInitialized;

    /**
     * Pending hint text; when it is non-empty, a notification asks the popup layout controller to
     * show it.
     */
    public String mPopHit;

    /**
     * Time in milliseconds of the last stroke hint, or 0 for none; initModeState allows the hint
     * again once 300000 ms (5 minutes) have passed, and 0 always passes.
     */
    public long mTmpTimeForBiHuaPopHint;

    /**
     * 0 writes layout 0 into keys 16 and 1024 in the keyboardFlag branch of initModeState; any
     * other value writes 1.
     */
    public int mDisplayType = 0;

    /**
     * Current value for each flag key; getModeState returns 0 for a missing key, while putModeBits
     * compares against -1, so the first write of any value, even 0, counts as a change.
     */
    public SparseIntArray mModeState = new SparseIntArray();

    /**
     * Queued writes to mModeState, applied and cleared by consoleModeChanges.
     */
    public SparseIntArray mModeChanges = new SparseIntArray();

    /**
     * Each entry is a snapshot {key 8, key 128, key 64} taken before entering a stacked mode;
     * index 0 is the oldest.
     */
    public Stack<int[]> mModeStack = new Stack<int[]>();

    /** 当前配置 */
    public Configuration mConfiguration;

    /**
     * Copies the resources configuration as it is at construction, then reads the orientation.
     */
    public DefaultInputModeManager(Context context) {
        mConfiguration = new Configuration(context.getResources()
                .getConfiguration());
        initLandscape(context);
    }

    /**
     * 生效修改
     */
    public boolean applyPendingChanges() {
        // Applies the queued writes first, so the check below sees the new value of key 32768.
        int changeType = consoleModeChanges();
        // When key 32768 has just become 1, the stroke hint is allowed again, so its timestamp and
        // pending text are dropped.
        if ((changeType & 0x8000) != 0 && getModeState(32768) == 1) {
            mTmpTimeForBiHuaPopHint = 0L;
            mPopHit = null;
        }
        return notifyInputModeChange(changeType);
    }

    // 取当前输入方式和另一输入方式保存的布局，并换成皮肤支持的布局
    public final int applyMethodLayouts(int method, int lastMethod, int changeType) {
        boolean landscape = mLandscape;
        InnerPreferences prefs = mInnerPrefs;
        // A method with no saved layout reads -1 and falls back to getDefaultLayout below.
        int layout = (landscape ? prefs.inputModeLayoutLandscape : prefs.inputModeLayout).get(method, -1);
        // For editor type 1 the current method uses the URL layout maps; the last method still
        // uses the normal maps.
        if (mModeState.get(1) == 1) {
            InnerPreferences urlPrefs = mInnerPrefs;
            layout = (landscape ? urlPrefs.inputModeUrlLayoutLandscape : urlPrefs.inputModeUrlLayout).get(method, -1);
        }
        InnerPreferences lastPrefs = mInnerPrefs;
        int lastLayout = (landscape ? lastPrefs.inputModeLayoutLandscape : lastPrefs.inputModeLayout).get(lastMethod, -1);
        int resolvedLayout = layout < 0 ? getDefaultLayout(method) : layout;
        int resolvedLastLayout = lastLayout < 0 ? getDefaultLayout(lastMethod) : lastLayout;
        // Both layouts are replaced with ones the skin supports before being stored in key 16
        // (current) and key 1024 (last).
        int supportedLayout = resolveSupportedLayout(method, resolvedLayout);
        return putModeBits(1024, resolveSupportedLayout(lastMethod, resolvedLastLayout),
                putModeBits(16, supportedLayout, changeType));
    }

    public final boolean notifyInputModeChange(int changeType) {
        if (Logger.debugEnabled) {
            Logger.logDebug("DefaultInputModeManager", "notifyInputModeChange changeType: " + changeType);
        }

        InputModeListener listener = mInputModeListener;
        // Returns false when nothing could be told or nothing changed; true means the listener was
        // called.
        if (listener == null) {
            return false;
        }

        if (changeType == 0) {
            return false;
        }

        if (changeType != 0) {
            ImeManager iMode = (ImeManager) listener;

            // 触发popup泡泡
            ImePopupController popupController = iMode.popupManager;
            // The popup layout controller gets every nonzero mask, before any status icon work.
            popupController.layoutController.notifyInputModeChanged(changeType, -1);
            ComposingPopup mPopComposing = popupController.keyboardState.balloonPopup;
            if (mPopComposing != null) {
                mPopComposing.onTouchModeChange(changeType);
            }
            if ((changeType & 0x8000) != 0) {
                iMode.inputModeManager.getModeState(32768);
            }

            // 有待展示的提示时弹出提示
            if (!TextUtils.isEmpty(iMode.inputModeManager.mPopHit)) {
                iMode.popupManager.layoutController.notifyInputDataChanged(2, null);
            }

            // 显示键盘状态
            int keyboardInputChanged = changeType & 4;
            // The status icon is only recomputed when key 4 (mode), key 0x80 (shift) or key 0x100
            // (English mode) changed.
            if (keyboardInputChanged > 0 || (changeType & 0x80) > 0 || (changeType & 0x100) > 0) {
                int status = iMode.inputModeManager.getModeState(4);
                int shiftState = iMode.inputModeManager.getModeState(128);
                int englishMode = iMode.inputModeManager.getModeState(256);

                if (iMode.inputModeManager.isKeyboardFlagSet()) {
                    int statusIconRes;
                    // Icon choice: mode 0 gives pinyin, 2 gives stroke, 4 gives digits; for mode
                    // 1, English mode 2 uses the dict set and 3 the abc set, with shift 2 as lock,
                    // 1 as upper and anything else lower. For example mode 1, English 3, shift 1
                    // gives ime_en_upper_abc; other combinations give 0 and leave the icon
                    // untouched.
                    if (status == 0) {
                        statusIconRes = R.drawable.ime_pinyin;
                    } else if (status == 1) {
                        if (englishMode == 2) {
                            if (shiftState == 2) {
                                statusIconRes = R.drawable.ime_en_upper_lock_dict;
                            } else if (shiftState == 1) {
                                statusIconRes = R.drawable.ime_en_upper_dict;
                            } else {
                                statusIconRes = R.drawable.ime_en_lower_dict;
                            }
                        } else if (englishMode == 3) {
                            if (shiftState == 2) {
                                statusIconRes = R.drawable.ime_en_upper_lock_abc;
                            } else if (shiftState == 1) {
                                statusIconRes = R.drawable.ime_en_upper_abc;
                            } else {
                                statusIconRes = R.drawable.ime_en_lower_abc;
                            }
                        } else {
                            statusIconRes = 0;
                        }
                    } else if (status == 4) {
                        statusIconRes = R.drawable.digit_123;
                    } else if (status == 2) {
                        statusIconRes = R.drawable.ime_bihua;
                    } else {
                        statusIconRes = 0;
                    }

                    if (statusIconRes != 0) {
                        EditorInfo editorInfo = iMode.getCurrentEditorInfo();
                        // The icon is shown only for an editor whose inputType and imeOptions are
                        // both nonzero; otherwise an icon already shown is hidden.
                        boolean canShowStatusIcon = (editorInfo != null) && (editorInfo.inputType != 0)
                                && editorInfo.imeOptions != 0;
                        if (canShowStatusIcon) {
                            iMode.inputService.showStatusIcon(statusIconRes);
                            iMode.statusIconShown = true;
                        } else if (iMode.statusIconShown) {
                            iMode.inputService.hideStatusIcon();
                            iMode.statusIconShown = false;
                        }
                    }
                } else if (iMode.statusIconShown) {
                    iMode.inputService.hideStatusIcon();
                    iMode.statusIconShown = false;
                }
            }

            // 显示状态条
            int currentMode = getModeState(8);
            // By Java precedence this reads (key 4 changed) or (key 16 changed) or (key 0x80
            // changed while no stacked mode is active).
            if (keyboardInputChanged != 0 || (changeType & 0x10) != 0
                    || (changeType & 0x80) != 0 && currentMode == 0) {
                ((ImeManager) mInputModeListener).updateInputMode(changeType);
            }
        }
        return true;
    }

    public boolean setInputMode(int inputmode) {
        // Any stacked mode is left first, so the comparison below uses the restored base state.
        if (getModeState(8) != 0) {
            popModeState();
        }

        int mode = getModeState(4);
        int method = getModeState(16);
        // inputmode packs the key 4 value in bits 4 to 7 and the key 16 value in bits 0 to 3; for
        // example 0x13 gives newmode 1 and newmethod 3.
        int newmode = (inputmode >> 4) & 0xf;
        boolean upper = false;
        int newmethod = (inputmode >> 0) & 0xf;
        if (mode == newmode && method == newmethod) {
            // Asking for the current mode and method sends nothing but still returns true.
            return true;
        }

        int changeType;
        if (UiUtils.isChineseMode(mode) == UiUtils.isChineseMode(newmode)) {
            // 中/英文模式变化
            changeType = putModeBits(16, newmethod, putModeBits(4, newmode, 0));
        } else {
            // 中英文切换
            int switchBits = putModeBits(128, 0, putModeBits(1024, method,
                    putModeBits(512, mode, putModeBits(16, newmethod, putModeBits(4, newmode, 0)))));
            if (newmode == 1) {
                boolean abc = Arrays.binarySearch(mSupportedLayouts, 1792) >= 0;
                int editorType = getModeState(1);
                // English mode becomes 2 when layout type 1792 is supported and the editor type is
                // not 1, or with editor type 0 when enDictOn is set; otherwise 3. Modes other than
                // 1 get English mode 0.
                if (editorType != 1 && (editorType == 0 || abc)) {
                    if (abc) {
                        upper = true;
                    } else if (editorType == 0) {
                        upper = mSettings.enDictOn;
                    }
                }
                changeType = putModeBits(256, upper ? 2 : 3, switchBits);
            } else {
                changeType = putModeBits(256, 0, switchBits);
            }
        }

        notifyInputModeChange(changeType);
        return true;
    }

    /**
     * 堆栈模式
     */
    public void toggleModeStack(int modes) {
        // Requesting the mode already active on key 8 does nothing, not even the transient reset.
        if (modes == getModeState(8)) {
            return;
        }

        // Queues key 32768 = 1 and drops the hint; the queued write is applied by a later
        // consoleModeChanges call.
        resetTransientState();

        int changeType;
        if (modes == 0) {
            int[] iStack = null;
            if (!mModeStack.isEmpty()) {
                iStack = mModeStack.get(0);
            }
            // Returning to mode 0 restores the oldest snapshot only when it was taken in mode 0;
            // in that case the whole stack is dropped.
            if (iStack == null || iStack[0] != 0) {
                return;
            }
            changeType = applyModeState(iStack, 0);
            mModeStack.clear();
        } else {
            int[] iStack = null;
            int iModes = 0;
            int size = mModeStack.size();
            // Searches from the oldest snapshot upward for one taken in the requested mode.
            for (iModes = 0; iModes < size; iModes++) {
                iStack = mModeStack.get(iModes);
                if (iStack[0] == modes) {
                    break;
                }
            }
            if (iModes < size) {
                changeType = applyModeState(mModeStack.get(iModes), 0);
                // Returning to a mode already on the stack restores that snapshot and discards it
                // and everything pushed after it.
                mModeStack.subList(iModes, size).clear();
            } else {
                iStack = new int[3];
                iStack[0] = getModeState(8);
                int currentMode = getModeState(8);
                int disabledFlags = 0;
                // Entering a stacked mode from the base mode 0 sets key 32 to 0, unless the new
                // mode is 1 or 8.
                if (currentMode == 0 && modes != 1 && modes != 8) {
                    disabledFlags = putModeBits(32, 0, 0);
                }
                iStack[0] = currentMode;
                iStack[1] = getModeState(128);
                iStack[2] = getModeState(64);
                mModeStack.push(iStack);

                // The new stacked mode starts with key 128 and key 64 cleared.
                changeType = putModeBits(64, 0, putModeBits(128, 0, putModeBits(8, modes, disabledFlags)));
            }
        }
        notifyInputModeChange(changeType);
    }

    /**
     * 重置以下几个状态
     */
    public final void resetTransientState() {
        // Queued, not written, so the change to key 32768 reaches the listener through the next
        // consoleModeChanges.
        mModeChanges.put(32768, 1);
        mTmpTimeForBiHuaPopHint = 0L;
        mPopHit = null;
    }

    // 保存当前输入方式对应的布局
    public final void saveCurrentLayout() {
        if (!mLayoutDirty) {
            return;
        }
        int editorType = getModeState(1);
        // In editor type 1, only the URL layout map for the current orientation is updated, and it
        // is stored only when the value actually changed.
        if (editorType == 1) {
            InnerPreferences prefs = mInnerPrefs;
            int method = getModeState(4);
            int layout = getModeState(16);
            String value;
            String key;
            if (mLandscape) {
                if (prefs.inputModeUrlLayoutLandscape.get(method, -1) == layout) {
                    return;
                }
                prefs.inputModeUrlLayoutLandscape.put(method, layout);
                value = StringSplitUtils.sparseArrayToString(prefs.inputModeUrlLayoutLandscape);
                key = "input_mode_url_layout_landcape";
            } else {
                if (prefs.inputModeUrlLayout.get(method, -1) == layout) {
                    return;
                }
                prefs.inputModeUrlLayout.put(method, layout);
                value = StringSplitUtils.sparseArrayToString(prefs.inputModeUrlLayout);
                key = "input_mode_url_layout";
            }
            prefs.putValue(key, value);
            return;
        }
        // Editor types other than 0 and 1, and the keyboardFlags bit 0 case, save nothing.
        if (editorType != 0) {
            return;
        }
        if (isKeyboardFlagSet()) {
            return;
        }
        int layout = getModeState(16);
        int lastLayout = getModeState(1024);
        int method = getModeState(4);
        int lastMethod = getModeState(512);
        boolean chinese = UiUtils.isChineseMode(method);
        // The rest runs only when the current and last methods differ in being Chinese, since the
        // pair is stored Chinese first.
        if (chinese == UiUtils.isChineseMode(lastMethod)) {
            return;
        }
        InnerPreferences prefs = mInnerPrefs;
        if (prefs.chineseMethodMode != chinese) {
            prefs.chineseMethodMode = chinese;
            prefs.putValue("is_chinese_method_mode", Boolean.valueOf(chinese));
        }
        if (chinese) {
            mInnerPrefs.setInputModeMethod(method, lastMethod);
        } else {
            mInnerPrefs.setInputModeMethod(lastMethod, method);
        }
        // When key 32768 is 0, the current time is stamped so the stroke hint stays suppressed for
        // the next 5 minutes.
        if (getModeState(32768) == 0) {
            mTmpTimeForBiHuaPopHint = System.currentTimeMillis();
        }
        boolean landscape = mLandscape;
        mInnerPrefs.setInputModeLayout(method, layout, landscape);
        mInnerPrefs.setInputModeLayout(lastMethod, lastLayout, landscape);
        InnerPreferences layoutPrefs = mInnerPrefs;
        // The key 16 value is passed to toLayoutType with a third argument of 0, and the result is
        // persisted only if it differs from the stored one.
        int layoutType = UiUtils.toLayoutType(method, layout, 0);
        if (layoutPrefs.currentLayoutType != layoutType) {
            layoutPrefs.currentLayoutType = layoutType;
            layoutPrefs.putValue("current_layout_type", Integer.valueOf(layoutPrefs.currentLayoutType));
        }
    }

    // 按编辑框类型重新计算整套模式状态，返回 changeType
    public final int initModeState(int changeType, int editorType, boolean keyboardFlag) {
        int abcState = 3;
        int result;
        // Fixed state: editor type 0 gives mode 0 with last method 1 and English mode from
        // hardKeyboardEnglishInput (2 if set, else 3); other editor types give mode 1 with last
        // method 0 and English mode 3.
        if (keyboardFlag) {
            int wide;
            if (mDisplayType == 0) {
                wide = 0;
            } else {
                wide = 1;
            }
            boolean englishPrediction;
            int lastMethod;
            if (editorType == 0) {
                englishPrediction = mSettings.hardKeyboardEnglishInput;
                lastMethod = 1;
            } else {
                lastMethod = 0;
                englishPrediction = false;
            }
            result = putModeBits(128, 0,
                    putModeBits(256, englishPrediction ? 2 : abcState,
                    putModeBits(32, 0, putModeBits(2, 0, putModeBits(1, 0, putModeBits(512, lastMethod,
                    putModeBits(1024, wide, putModeBits(8, 0, putModeBits(16, wide,
                    putModeBits(4, lastMethod ^ 1, changeType))))))))));
        } else {
            // Supported layout type 1792 decides whether the editor types below start Chinese with
            // stacked modes pushed, or non-Chinese with English mode forced to 3.
            boolean abc = Arrays.binarySearch(mSupportedLayouts, 1792) >= 0;
            boolean chinese;
            int[] pendingModes;
            boolean forceAbc;
            if (editorType != 0) {
                // Editor types 2 and 5 push stack mode 7; types 3 and 4 push 7 then 3, or only 3
                // when 1792 is unsupported; any other nonzero type is non-Chinese and pushes
                // nothing.
                if (editorType != 2 && editorType != 5) {
                    if (editorType != 3 && editorType != 4) {
                        chinese = false;
                        pendingModes = null;
                        forceAbc = true;
                    } else if (!abc) {
                        pendingModes = new int[]{3};
                        chinese = false;
                        forceAbc = true;
                    } else {
                        pendingModes = new int[]{7, 3};
                        chinese = true;
                        forceAbc = false;
                    }
                } else if (!abc) {
                    chinese = false;
                    pendingModes = null;
                    forceAbc = true;
                } else {
                    pendingModes = new int[]{7};
                    chinese = true;
                    forceAbc = false;
                }
            } else {
                chinese = mInnerPrefs.chineseMethodMode;
                pendingModes = null;
                forceAbc = false;
            }
            int[] methodPair = mInnerPrefs.inputModeMethod;
            int method;
            int lastMethod;
            // The saved pair is ordered Chinese first; it is ignored when missing or when either
            // entry is 4, which falls back to methods 0 and 1.
            if (methodPair != null && methodPair[0] != 4 && methodPair[1] != 4) {
                if (chinese) {
                    method = methodPair[0];
                    lastMethod = methodPair[1];
                } else {
                    method = methodPair[1];
                    lastMethod = methodPair[0];
                }
            } else if (chinese) {
                lastMethod = 1;
                method = 0;
            } else {
                lastMethod = 0;
                method = 1;
            }
            int layoutBits = applyMethodLayouts(method, lastMethod,
                    putModeBits(512, lastMethod, putModeBits(4, method, changeType)));
            // Key 2048 is written as 0 first and then as 1 when associativeWordOpenUp is set;
            // non-Chinese English mode is 3 if forced, else 2 when 1792 is supported or enDictOn
            // is set, else 3.
            int stateBits = putModeBits(2048, 0, chinese ? putModeBits(256, 0, layoutBits)
                    : putModeBits(256, forceAbc ? 3 : abc ? 2 : mSettings.enDictOn ? 2 : 3, layoutBits));
            // Stacked mode, keys 32, 64 and 128 are reset and key 8192 set to 1 before any pending
            // modes are pushed.
            int modeBits = putModeBits(8192, 1, putModeBits(128, 0, putModeBits(64, 0, putModeBits(32, 0,
                    putModeBits(8, 0, mSettings.associativeWordOpenUp ? putModeBits(2048, 1, stateBits) : stateBits)))));
            int hintBits;
            // 提示超过 5 分钟后重新允许弹出
            if (System.currentTimeMillis() - mTmpTimeForBiHuaPopHint > 300000L) {
                hintBits = putModeBits(32768, 1, modeBits);
                mPopHit = null;
            } else {
                // Within 5 minutes of the last hint, the hint stays allowed only when no hint text
                // is pending.
                hintBits = putModeBits(32768, TextUtils.isEmpty(mPopHit) ? 1 : 0, modeBits);
            }
            // Key 40960 is 0xA000, so a change here sets both bits 0x8000 and 0x2000 in the mask.
            result = putModeBits(40960, !mSettings.goldSwitch ? 1 : 0, hintBits);
            if (pendingModes != null) {
                int length = pendingModes.length;
                for (int index = 0; index < length; index++) {
                    // Each push notifies the listener on its own, separately from the mask
                    // returned.
                    toggleModeStack(pendingModes[index]);
                }
            }
        }
        return result;
    }

    public void handleModeFlagChange(int modeFlag) {
        // Flag 64 leaves the stacked mode when one is active and key 64 is nonzero; flag 128
        // clears a shift of 1 through the queue and applies it at once.
        if (modeFlag == 64) {
            int mode = getModeState(8);
            int flagState = getModeState(64);
            if (mode != 0 && flagState != 0) {
                popModeState();
            }
        } else if (modeFlag == 128 && getModeState(128) == 1) {
            mModeChanges.put(128, 0);
            applyPendingChanges();
        }
    }

    public void setSupportedLayouts(int[] supportedLayouts) {
        if (Logger.debugEnabled) {
            ReportUtils.appendAndLog(ReportUtils.newBuilder("setSupportLayout "),
                    supportedLayouts == null ? "is null"
                            : ReportUtils.newBuilder("length is ").append(supportedLayouts.length).toString(),
                    "DefaultInputModeManager");
        }
        // A null or empty array is ignored and the previous list stays.
        if (supportedLayouts != null && supportedLayouts.length != 0) {
            // Sorts the caller's array in place and keeps that same array, so later binary
            // searches work on it.
            Arrays.sort(supportedLayouts);
            mSupportedLayouts = supportedLayouts;
            if (mInitialized) {
                // changeType 3 marks keys 1 and 2 as changed so the listener hears about them even
                // if the recompute leaves them equal.
                notifyInputModeChange(initModeState(3, mModeState.get(1), isKeyboardFlagSet()));
            }
        }
    }

    /**
     * Unknown methods fall back to layout 1, the same as method 1.
     */
    public static int getDefaultLayout(int method) {
        switch (method) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 5;
            default:
                return 1;
        }
    }

    // 找到皮肤支持的布局：原布局、备选布局、同一输入方式、同一语言，最后任一布局
    public final int resolveSupportedLayout(int method, int layout) {
        // Fallback order: the layout itself, then 0 and 2 as each other's alternative, then the
        // first supported entry for the same method, then the first entry of the same language,
        // then the first entry at all.
        int layoutType = UiUtils.toLayoutType(method, layout, 0);
        if (Arrays.binarySearch(mSupportedLayouts, layoutType) >= 0) {
            return layout;
        }
        int altLayout = 2;
        if (layout != 0) {
            if (layout == 2) {
                altLayout = 0;
            } else {
                altLayout = -1;
            }
        }
        if (altLayout != -1) {
            int altLayoutType = UiUtils.toLayoutType(method, altLayout, 0);
            if (Arrays.binarySearch(mSupportedLayouts, altLayoutType) >= 0) {
                return altLayout;
            }
        }
        int[] supportedLayouts = mSupportedLayouts;
        int sameLanguageLayout = -1;
        int anyLayout = -1;
        for (int supported : supportedLayouts) {
            // Only entries with bits 8 to 11 clear are considered; for example 0x013 has method 1
            // and layout 3, so method 1 resolves to layout 3.
            if ((supported >> 8 & 0xf) == 0) {
                int supportedMethod = supported >> 4 & 0xf;
                int supportedLayout = supported >> 0 & 0xf;
                if (supportedMethod == method) {
                    // The array is sorted, so this is the smallest supported type for the method.
                    return supportedLayout;
                }
                if (sameLanguageLayout == -1
                        && UiUtils.isChineseMode(supportedMethod) == UiUtils.isChineseMode(method)) {
                    sameLanguageLayout = supportedLayout;
                }
                if (anyLayout == -1) {
                    anyLayout = supportedLayout;
                }
            }
        }
        if (sameLanguageLayout != -1) {
            return sameLanguageLayout;
        }
        if (anyLayout == -1) {
            // Thrown only when no supported entry has bits 8 to 11 clear.
            throw new RuntimeException("the current skin is damaged ?");
        }
        return anyLayout;
    }

    // 记录模式值，值有变化时在 changeType 上加上该位
    public final int putModeBits(int key, int value, int changeType) {
        // Keys of zero or below are ignored and change nothing.
        if (key <= 0) {
            return changeType;
        }
        // Example: with key 4 holding 0, putModeBits(4, 1, 0) stores 1 and returns 4; calling it
        // again returns 0.
        if (mModeState.get(key, -1) != value) {
            mModeState.put(key, value);
            return key | changeType;
        }
        return changeType;
    }

    public final int applyModeState(int[] state, int changeType) {
        mModeState.put(8, state[0]);
        mModeState.put(128, state[1]);
        mModeState.put(64, state[2]);
        // All three keys are reported as changed even if the snapshot holds the current values.
        return changeType | 8 | 0x80 | 0x40;
    }

    /**
     * 获取横屏状态
     *
     * @param context
     */
    public final void initLandscape(Context context) {
        mLandscape = UiUtils.isLandscape(context);
    }

    // 记录模式改变
    public final int consoleModeChanges() {
        int modeChanges = 0;
        int keys = mModeChanges.size();
        if (keys == 0) {
            return modeChanges;
        }
        int i = 0;
        int subKey = 0;
        int subValue = 0;
        while (i < keys) {
            subKey = mModeChanges.keyAt(i);
            subValue = mModeChanges.valueAt(i);
            // Entries are applied in ascending key order, and only those that differ from the
            // current state add bits.
            modeChanges = putModeBits(subKey, subValue, modeChanges);
            i++;
        }
        mModeChanges.clear();
        return modeChanges;
    }

    public int getModeState(int mode) {
        // Missing keys read as 0.
        return mModeState.get(mode);
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public int buildLayoutKey() {
        // Combines mode, key 16 and the stacked mode, so a stacked mode gives a different layout
        // type from the base one.
        return UiUtils.toLayoutType(getModeState(4), getModeState(16), getModeState(8));
    }

    public boolean isKeyboardFlagSet() {
        return (keyboardFlags & 1) > 0;
    }

    /**
     * True only while stacked mode 2 is active.
     */
    public boolean isSecondaryMode() {
        return getModeState(8) == 2;
    }

    // 模式栈模块
    public void popModeState() {
        // An empty stack is a no-op and sends nothing.
        if (!mModeStack.isEmpty()) {
            int oldMode = getModeState(8);
            int changeType = 0;
            // Leaving mode 5 sets key 8192 to 1; leaving any mode other than 1 or 8 sets key 32 to
            // 0.
            if (oldMode == 5) {
                changeType = putModeBits(8192, 1, 0);
            } else if (oldMode != 1 && oldMode != 8) {
                changeType = putModeBits(32, 0, 0);
            }
            changeType = applyModeState(mModeStack.pop(), changeType);
            // Queued writes, such as those from resetTransientState, go out in the same
            // notification as the restore.
            changeType |= consoleModeChanges();
            notifyInputModeChange(changeType);
        }
    }
}
