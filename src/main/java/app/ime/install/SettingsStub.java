/*
 * Serves settings, skin, emoji, symbol, candidate-layout and dictionary requests by forwarding
 * them to objects held by the owning MainAbilityServiceImpl, which it reaches through that class's
 * static accessors. Typed settings are addressed by integer ids, and each setX/getX pair shares
 * one id space. Most setters compare the in-memory field of either the session store
 * (PreferenceSettings) or the config store (InnerPreferences), update it only on a change and
 * persist it with putValue. A few setters also push the value to the data manager. recoverAll and
 * reloadAll rebuild the settings in bulk, re-attach the preference listener, push six
 * engine-facing values again and broadcast action_recover_all. Skin, emoji and candidate work
 * casts the engine's holders to concrete classes and often queues the work asynchronously with a
 * fresh callback, while three listener registries and two lazily created handles live on the
 * service and are paired with remove or release calls.
 */
package app.ime.install;

import android.content.Intent;

import app.ui.base.MutablePair;
import app.util.UiUtils;
import app.cache.decoder.model.DictInfo;
import app.device.info.ConfigCache;
import app.dict.BusinessHub;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuCallbackStub;
import app.dict.model.MenuRequest;
import app.dict.model.PreferenceSettings;
import app.dict.model.PreferenceStore;
import app.dict.model.SymbolCache;
import app.dict.model.SymbolClearTask;
import app.emoji.panel2.EmojiManager;
import emoji.table.EmojiInfo;
import app.engine.api.PluginType;
import app.keyboard.candidate.CustomCandManager;
import app.keyboard.candidate.LayoutSwitcher;
import app.keyboard.candidate.SkinDataImpl;
import app.prefs.async.PrefsStore;
import app.style.ThemeInfo;
import app.userdata.remote.CandidateDataHolder;
import app.userdata.remote.CustomCandFinishListener;
import app.userdata.remote.EmojiCallback;
import app.userdata.remote.EmojiOperationListener;
import app.userdata.remote.RemoteLorbeNex;
import app.userdata.remote.ExpressionStore;
import app.userdata.remote.SkinData;
import app.userdata.remote.SkinOperationListener;
import app.userdata.remote.CustomSymbolStore;
import ime.clipboard.remote.RemoteSignForPaste;
import ime.keyboard.layout.KeyboardLayout;
import com.valsaro.inputmethod.service.main.MainAbilityServiceImpl;
import symbol.store.SymbolItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Besides the service reference the stub keeps no state of its own, so two stubs built on the same
 * service see the same settings, listener registries and cached handles.
 */
public class SettingsStub extends MainAbility.Stub {

    /**
     * Set once by the constructor and read by every method. It is passed to the static
     * MainAbilityServiceImpl accessors (getSessionManager, getConfigManager, getDataManager,
     * getEngine and the callback registries), and it is the outer instance for every inner
     * callback created with service.new.
     */
    public final MainAbilityServiceImpl service;

    /**
     * A null listener is ignored rather than passed on. A non-null one joins the service's message
     * callback registry, the same registry removeSessionListener takes it out of.
     */
    @Override
    public void addSessionListener(CustomCandFinishListener listener) {
        if (listener != null) {
            MainAbilityServiceImpl.getMessageCallbacks(service).register(listener);
        }
    }

    /**
     * Null is ignored here as well. Otherwise the listener is removed from the message callback
     * registry that addSessionListener fills.
     */
    @Override
    public void removeSessionListener(CustomCandFinishListener listener) {
        if (listener != null) {
            MainAbilityServiceImpl.getMessageCallbacks(service).unregister(listener);
        }
    }

    /**
     * Creates the emoji callback lazily, once, and then attaches it to the emoji data holder. The
     * callback is created even when there is no emoji data yet, so a later commit reuses the same
     * instance instead of building another. The holder is cast to EmojiManager, so any other
     * ExpressionStore implementation fails here with ClassCastException.
     */
    @Override
    public void commit() {
        if (MainAbilityServiceImpl.getCandidateListener(service) == null) {
            MainAbilityServiceImpl.setCandidateListener(service, service.new EmojiCallbackImpl());
        }
        ExpressionStore emojiData = MainAbilityServiceImpl.getEngine(service).getEmojiManager();
        if (emojiData != null) {
            // The callback is read back from the service instead of kept in a local, so the
            // instance stored by the first commit is the one registered. Every later commit with
            // emoji data present calls register again with that same instance.
            EmojiCallback callback = MainAbilityServiceImpl.getCandidateListener(service);
            ((EmojiManager) emojiData).register(null, callback);
        }
    }

    /**
     * With a custom candidate manager, flush asks it for a layout and hands over an
     * InstallEnabledCallback tied to this stub. Without one it goes straight to dispatchMessage.
     * dispatchCommand has the same shape with InstallDisabledCallback, and in the no-manager
     * branch flush passes true where dispatchCommand passes false.
     */
    @Override
    public void flush() {
        CandidateDataHolder candidateData = MainAbilityServiceImpl.getEngine(service).getCustomCandManager();
        if (candidateData != null) {
            ((CustomCandManager) candidateData).requestLayout(new InstallEnabledCallback(this));
        } else {
            // No manager means no layout request, so the service is told directly. The null second
            // argument matches the no-manager call in dispatchCommand.
            MainAbilityServiceImpl.dispatchMessage(service, null, true);
        }
    }

    /**
     * initExpressions is called with no null check, so this expects getEmojiManager to return an
     * EmojiManager. commit, by contrast, skips its registration when the manager is null.
     */
    @Override
    public void refresh() {
        ((EmojiManager) MainAbilityServiceImpl.getEngine(service).getEmojiManager()).initExpressions();
    }

    /**
     * Pairs with getClientSession. The cached MenuCallbackStub has its mCallback cleared before
     * the service drops it, so a caller still holding the object handed out earlier no longer
     * reaches that callback through it. With nothing cached the call does nothing, and a later
     * getClientSession builds a new stub.
     */
    @Override
    public void release() {
        if (MainAbilityServiceImpl.getStateListener(service) != null) {
            MainAbilityServiceImpl.getStateListener(service).mCallback = null;
            MainAbilityServiceImpl.setStateListener(service, (MenuCallbackStub) null);
        }
    }

    /**
     * Pairs with getServiceHandle. Both callback and listener of the cached MenuRequest are nulled
     * before the service forgets it, because whoever received it from getServiceHandle may still
     * hold the object. The next getServiceHandle creates a new MenuRequest.
     */
    @Override
    public void releaseServiceHandle() {
        if (MainAbilityServiceImpl.getInputListener(service) != null) {
            MenuRequest request = MainAbilityServiceImpl.getInputListener(service);
            request.callback = null;
            request.listener = null;
            MainAbilityServiceImpl.setInputListener(service, (MenuRequest) null);
        }
    }

    /**
     * Writes one boolean setting chosen by id. Most cases return early when the field already
     * equals value, and otherwise set the field and persist it with putValue under a fixed key.
     * Example: with showSuggestions false, setBoolean(8197, true) sets the field and writes true
     * under setting_show_suggestions, and a second identical call writes nothing. Cases 8196,
     * 8205, 8225 and 20519 hand off to a store setter instead, and 8224 writes on every call.
     */
    @Override
    public void setBoolean(int id, boolean value) {
        // Each case assigns the local it uses before reading it. Which of m2, m3 or m4 a session
        // case picks makes no difference, since all of them receive getSessionManager's result,
        // and the same holds for n6 and n7 with getConfigManager.
        PreferenceSettings m2;
        PreferenceSettings m3;
        PreferenceSettings m4;
        InnerPreferences n6;
        InnerPreferences n7;
        // Ids 8193 to 8209, 8215, 8224, 8229, 8244 and 20519 act on the session store. Ids 8211 to
        // 8213, 8216, 8217, 8225, 8227, 8230, 8231, 8233, 8240 to 8243, 8245 and 20515 act on the
        // config store. getBoolean reads each id back from the store it is written to.
        switch (id) {
            case 8193:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                // Because of the early exit, repeating a call with the same value never reaches
                // putValue, and only a real change is persisted.
                if (m3.handwritePronunciationTips != value) {
                    m3.handwritePronunciationTips = value;
                    // The key string ties the field to what is already saved. Renaming a key stops
                    // this write from updating the value stored under the old name.
                    m3.putValue("handwrite_pronunciation_tips", Boolean.valueOf(value));
                }
                return;
            case 8194:
                m2 = MainAbilityServiceImpl.getSessionManager(service);
                if (m2.gestureEnabled != value) {
                    m2.gestureEnabled = value;
                    m2.putValue("gesture_setting", Boolean.valueOf(value));
                }
                // The engine is updated outside the change check, so it follows value even when
                // the stored value already matched.
                MainAbilityServiceImpl.getDataManager(service).setGestureEnabled(value);
                return;
            case 8195:
                m4 = MainAbilityServiceImpl.getSessionManager(service);
                if (m4.hardKeyboardEnglishInput != value) {
                    m4.hardKeyboardEnglishInput = value;
                    m4.putValue("setting_hardkeyboard_english_input_enable", Boolean.valueOf(value));
                }
                return;
            case 8196:
                // No comparison with the stored field happens here. setTraditionalChinese runs
                // first and the data manager's setTraditional follows, on every call and in that
                // order.
                MainAbilityServiceImpl.getSessionManager(service).setTraditionalChinese(value);
                MainAbilityServiceImpl.getDataManager(service).setTraditional(value);
                return;
            case 8197:
                m4 = MainAbilityServiceImpl.getSessionManager(service);
                if (m4.showSuggestions != value) {
                    m4.showSuggestions = value;
                    m4.putValue("setting_show_suggestions", Boolean.valueOf(value));
                }
                return;
            case 8198:
                m4 = MainAbilityServiceImpl.getSessionManager(service);
                if (m4.spaceSelectCandidate != value) {
                    m4.spaceSelectCandidate = value;
                    m4.putValue("setting_space_select_candidate_enable", Boolean.valueOf(value));
                }
                return;
            case 8199:
                m2 = MainAbilityServiceImpl.getSessionManager(service);
                if (m2.correctionEnabled != value) {
                    m2.correctionEnabled = value;
                    m2.putValue("setting_correction", Boolean.valueOf(value));
                }
                // Like the gesture case, the engine follows value even if the stored value was
                // unchanged.
                MainAbilityServiceImpl.getDataManager(service).setKeyCorrectionEnable(value);
                return;
            case 8200:
                m2 = MainAbilityServiceImpl.getSessionManager(service);
                if (m2.mixInputEnabled != value) {
                    m2.mixInputEnabled = value;
                    m2.putValue("setting_mix_input_enable", Boolean.valueOf(value));
                }
                // As with gesture and correction, setMixEnglishInputEnable is called with value
                // whether or not the stored field changed.
                MainAbilityServiceImpl.getDataManager(service).setMixEnglishInputEnable(value);
                return;
            case 8201:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.memorySingleWord != value) {
                    m3.memorySingleWord = value;
                    m3.putValue("setting_memory_single_word_enable", Boolean.valueOf(value));
                    return;
                }
                return;
            case 8202:
                m4 = MainAbilityServiceImpl.getSessionManager(service);
                if (m4.autoAddSpace != value) {
                    m4.autoAddSpace = value;
                    m4.putValue("setting_auto_add_space_enable", Boolean.valueOf(value));
                }
                return;
            case 8203:
                m4 = MainAbilityServiceImpl.getSessionManager(service);
                if (m4.englishCapitalize != value) {
                    m4.englishCapitalize = value;
                    m4.putValue("setting_english_capitalize_enable", Boolean.valueOf(value));
                }
                return;
            case 8204:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.balloonEnabled != value) {
                    m3.balloonEnabled = value;
                    m3.putValue("setting_balloon_enable", Boolean.valueOf(value));
                }
                return;
            case 8205:
                // Delegated to setLandKeyboardFull. getBoolean reads the result back from the
                // landKeyboardFull field.
                MainAbilityServiceImpl.getSessionManager(service).setLandKeyboardFull(value);
                return;
            case 8206:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.hotwordNotificationEnabled != value) {
                    m3.hotwordNotificationEnabled = value;
                    m3.putValue("setting_hotword_notification_enable", Boolean.valueOf(value));
                }
                return;
            case 8207:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.ignorePeriodSetting != value) {
                    m3.ignorePeriodSetting = value;
                    m3.putValue("ignore_period_setting", Boolean.valueOf(value));
                }
                return;
            case 8208:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.personalizeVoiceOpen != value) {
                    m3.personalizeVoiceOpen = value;
                    m3.putValue("is_open_personalize_voice", Boolean.valueOf(value));
                }
                return;
            case 8209:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.acpVoiceOpen != value) {
                    m3.acpVoiceOpen = value;
                    m3.putValue("is_open_acp_voice", Boolean.valueOf(value));
                }
                return;
            case 8211:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.lastContactsImportDel != value) {
                    n7.lastContactsImportDel = value;
                    n7.putValue("last_contacts_import_del", Boolean.valueOf(value));
                }
                return;
            case 8212:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.offlineSpeechEnabled != value) {
                    n7.offlineSpeechEnabled = value;
                    n7.putValue("offline_speech_enable", Boolean.valueOf(value));
                }
                return;
            case 8213:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.handwriteSettingKeyDialog != value) {
                    n7.handwriteSettingKeyDialog = value;
                    n7.putValue("handwrite_setting_key_dialog", Boolean.valueOf(value));
                }
                return;
            case 8215:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.correctionFlag != value) {
                    m3.correctionFlag = value;
                    m3.putValue("setting_correction_flag", Boolean.valueOf(value));
                }
                return;
            case 8216:
                n6 = MainAbilityServiceImpl.getConfigManager(service);
                if (n6.isTransparentWizard != value) {
                    n6.isTransparentWizard = value;
                    // The field is saved after assignment, so the persisted value is the new one.
                    n6.putValue("is_transparent_wizard", Boolean.valueOf(n6.isTransparentWizard));
                    return;
                }
                return;
            case 8217:
                n6 = MainAbilityServiceImpl.getConfigManager(service);
                if (n6.expressionTip != value) {
                    n6.expressionTip = value;
                    n6.putValue("expression_tip", Boolean.valueOf(value));
                    return;
                }
                return;
            case 8224:
                m2 = MainAbilityServiceImpl.getSessionManager(service);
                // There is no change check in this case. The field is set and putValue runs on
                // every call, even when value already matches what is stored.
                m2.searchNotificationEnabled = value;
                m2.putValue("setting_search_notification_enable", Boolean.valueOf(value));
                return;
            case 8225:
                // Goes through setSkinChangeEnabled. getBoolean reads skinChangeEnabled for the same id.
                MainAbilityServiceImpl.getConfigManager(service).setSkinChangeEnabled(value);
                return;
            case 8227:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.firstEnableSkinChange != value) {
                    n7.firstEnableSkinChange = value;
                    n7.putValue("is_first_enable_skin_change", Boolean.valueOf(n7.firstEnableSkinChange));
                    return;
                }
                return;
            case 8229:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.speechAutoOptimizeContacts != value) {
                    m3.speechAutoOptimizeContacts = value;
                    m3.putValue("speech_auto_optimize_contacts", Boolean.valueOf(value));
                }
                return;
            case 8230:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.tabAppLight != value) {
                    n7.tabAppLight = value;
                    n7.putValue("tab_app_light", Boolean.valueOf(value));
                }
                return;
            case 8231:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.tabAppLightFirstInstall != value) {
                    n7.tabAppLightFirstInstall = value;
                    n7.putValue("tab_app_light_first_install", Boolean.valueOf(value));
                }
                return;
            case 8233:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.isShowDefaultCaidanSuperscriptGuide != value) {
                    n7.isShowDefaultCaidanSuperscriptGuide = value;
                    n7.putValue("is_show_default_caidan_superscript_guide", Boolean.valueOf(value));
                }
                return;
            case 8240:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.showDefCaidanMaxRecordTimeGuide != value) {
                    n7.showDefCaidanMaxRecordTimeGuide = value;
                    n7.putValue("is_show_defcaidan_max_reocrd_time_guide", Boolean.valueOf(value));
                }
                return;
            case 8241:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.showSureRecordAsCaidanGuide != value) {
                    n7.showSureRecordAsCaidanGuide = value;
                    n7.putValue("is_show_sure_record_as_caidan_guide", Boolean.valueOf(value));
                }
                return;
            case 8242:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                // The operands are swapped, with value first, but the test is the same inequality
                // the other cases use.
                if (value != n7.showDefaultCaidanGestureTipGuide) {
                    n7.showDefaultCaidanGestureTipGuide = value;
                    n7.putValue("is_show_default_caidan_gesture_tip_guide", Boolean.valueOf(value));
                    return;
                }
                return;
            case 8243:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.showDefaultCaidanTryTipGuide != value) {
                    n7.showDefaultCaidanTryTipGuide = value;
                    n7.putValue("is_show_default_caidan_try_tip_guide", Boolean.valueOf(value));
                }
                return;
            case 8244:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.lorbeNexShowAll != value) {
                    m3.lorbeNexShowAll = value;
                    // The field is lorbeNexShowAll while the key is user_phrase_show_all.
                    // getBoolean reads the field, so the key name plays no part in reads through
                    // this class.
                    m3.putValue("user_phrase_show_all", Boolean.valueOf(value));
                    return;
                }
                return;
            case 8245:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.showClearAdvertisementItem != value) {
                    n7.showClearAdvertisementItem = value;
                    n7.putValue("is_show_clear_advertisement_item", Boolean.valueOf(value));
                }
                return;
            case 20515:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.showSkinChangeEntranceGuide != value) {
                    n7.showSkinChangeEntranceGuide = value;
                    n7.putValue("is_show_skin_change_entrance_guide", Boolean.valueOf(value));
                    return;
                }
                return;
            case 20519:
                // getBoolean answers 20519 from the clipboardOpen field, so a value set here reads
                // back only if setKeyClipboardOpen updates that field.
                MainAbilityServiceImpl.getSessionManager(service).setKeyClipboardOpen(value);
                return;
            // Any id not listed is ignored without error, including gaps such as 8210 and 8226 and
            // ids belonging to the other typed setters.
            default:
                return;
        }
    }

    /**
     * Writes one int setting chosen by id with the same compare, assign and putValue pattern as
     * setBoolean. Example: with brushSize 10, setInt(4102, 14) stores 14 under brush_size, and a
     * repeat writes nothing. Unlike the gesture case, changing fuzzyRule (4104) or shuangpin
     * (4106) here does not reach the data manager. setFuzzyRules, applyShuangPinType, recoverAll
     * and reloadAll do that.
     */
    @Override
    public void setInt(int id, int value) {
        PreferenceSettings m2;
        PreferenceSettings m3;
        PreferenceSettings m4;
        InnerPreferences n2;
        InnerPreferences n3;
        InnerPreferences n4;
        InnerPreferences n5;
        InnerPreferences n6;
        InnerPreferences n9;
        // Session ids are 4097 to 4111, 4114, 4115, 4119, 4120, 4138 and 4142. Config ids are
        // 4112, 4113, 4117, 4121, 4128, 4132 to 4137, 4140 and 20505. getInt also answers 4118,
        // 4131 and 4141, which have no case here and so cannot be set through setInt.
        switch (id) {
            case 4097:
                m2 = MainAbilityServiceImpl.getSessionManager(service);
                if (m2.brushColor != value) {
                    m2.brushColor = value;
                    m2.putValue("brush_color", Integer.valueOf(value));
                    return;
                }
                return;
            case 4098:
                // 4098, 4099 and 4100 go through session setters with no change test in this
                // class. getInt reads writePortMode, writeSensitive and handwriteKeyMapToInt back
                // as plain fields.
                MainAbilityServiceImpl.getSessionManager(service).setWritePortMode(value);
                return;
            case 4099:
                MainAbilityServiceImpl.getSessionManager(service).setWriteSensitive(value);
                return;
            case 4100:
                MainAbilityServiceImpl.getSessionManager(service).setHandwriteKeyMapToInt(value);
                return;
            case 4101:
                // refreshConfig runs after the session setter and on every call, so it always
                // comes after the new cloud key has been handed to the session store.
                MainAbilityServiceImpl.getSessionManager(service).setHandwriteCloudKey(value);
                MainAbilityServiceImpl.getDataManager(service).refreshConfig();
                return;
            case 4102:
                m2 = MainAbilityServiceImpl.getSessionManager(service);
                if (m2.brushSize != value) {
                    m2.brushSize = value;
                    m2.putValue("brush_size", Integer.valueOf(value));
                    return;
                }
                return;
            case 4103:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.writeDelay != value) {
                    m3.writeDelay = value;
                    m3.putValue("write_delayed", Integer.valueOf(value));
                    return;
                }
                return;
            case 4104:
                m4 = MainAbilityServiceImpl.getSessionManager(service);
                if (value != m4.fuzzyRule) {
                    m4.fuzzyRule = value;
                    m4.putValue("setting_fuzzy_rule", Integer.valueOf(value));
                    return;
                }
                return;
            case 4105:
                // 4105, 4107 and 4109 also delegate, to setPinyinCloudKey,
                // setCandidateTextSizeRatio and setVibrateDuration. getInt reads pinyinCloudKey,
                // candidateTextSizeRatio and vibrateDuration back.
                MainAbilityServiceImpl.getSessionManager(service).setPinyinCloudKey(value);
                return;
            case 4106:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.shuangpin != value) {
                    m3.shuangpin = value;
                    m3.putValue("setting_shuangpin", Integer.valueOf(value));
                    return;
                }
                return;
            case 4107:
                MainAbilityServiceImpl.getSessionManager(service).setCandidateTextSizeRatio(value);
                return;
            case 4108:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.keyPressSound != value) {
                    m3.keyPressSound = value;
                    m3.putValue("setting_key_press_sound", Integer.valueOf(value));
                    return;
                }
                return;
            case 4109:
                MainAbilityServiceImpl.getSessionManager(service).setVibrateDuration(value);
                return;
            case 4110:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.speechLanguage != value) {
                    m3.speechLanguage = value;
                    m3.putValue("speech_language_key", Integer.valueOf(value));
                    return;
                }
                return;
            case 4111:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.personalizeVoiceSetting != value) {
                    m3.personalizeVoiceSetting = value;
                    m3.putValue("p_voice_setting", Integer.valueOf(value));
                    return;
                }
                return;
            case 4112:
                n9 = MainAbilityServiceImpl.getConfigManager(service);
                if (n9.languageToastCount != value) {
                    n9.languageToastCount = value;
                    n9.putValue("language_toast_count", Integer.valueOf(value));
                    return;
                }
                return;
            case 4113:
                n9 = MainAbilityServiceImpl.getConfigManager(service);
                if (n9.lastUseTime != value) {
                    n9.lastUseTime = value;
                    n9.putValue("last_use_time", Integer.valueOf(value));
                    return;
                }
                return;
            case 4114:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.lastVersion != value) {
                    m3.lastVersion = value;
                    m3.putValue("setting_last_version", Integer.valueOf(value));
                    return;
                }
                return;
            case 4115:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.dicAutoBackupSelected != value) {
                    m3.dicAutoBackupSelected = value;
                    m3.putValue("dic_auto_back_up_selected", Integer.valueOf(value));
                    return;
                }
                return;
            // Written through setHasIntroducePhrase and read back through its getter, not through a plain
            // field.
            case 4117:
                n9 = MainAbilityServiceImpl.getConfigManager(service);
                n9.setHasIntroducePhrase(value);
                return;
            case 4119:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.checkNewVersionPeriod != value) {
                    m3.checkNewVersionPeriod = value;
                    m3.putValue("setting_check_new_version", Integer.valueOf(value));
                    return;
                }
                return;
            case 4120:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.userExperienceForPhone != value) {
                    m3.userExperienceForPhone = value;
                    m3.putValue("user_experence_for_phone", Integer.valueOf(value));
                    return;
                }
                return;
            case 4121:
                n5 = MainAbilityServiceImpl.getConfigManager(service);
                if (n5.pandaThemeDownloadLinkShowCount != value) {
                    n5.pandaThemeDownloadLinkShowCount = value;
                    n5.putValue("panda_theme_download_link_showcount", Integer.valueOf(n5.pandaThemeDownloadLinkShowCount));
                    return;
                }
                return;
            case 4128:
                n2 = MainAbilityServiceImpl.getConfigManager(service);
                if (n2.goDesktopThemeDownloadLinkShowCount != value) {
                    n2.goDesktopThemeDownloadLinkShowCount = value;
                    n2.putValue("go_desktop_theme_download_link_showcount", Integer.valueOf(n2.goDesktopThemeDownloadLinkShowCount));
                    return;
                }
                return;
            case 4132:
                n3 = MainAbilityServiceImpl.getConfigManager(service);
                if (n3.absScreenWidth != value) {
                    n3.absScreenWidth = value;
                    // The key comes from an InnerPreferences constant rather than a literal, and
                    // 4133 uses the height constant the same way.
                    n3.putValue(InnerPreferences.absScreenWidthKey, Integer.valueOf(value));
                    return;
                }
                return;
            case 4133:
                n3 = MainAbilityServiceImpl.getConfigManager(service);
                if (n3.absScreenHeight != value) {
                    n3.absScreenHeight = value;
                    n3.putValue(InnerPreferences.absScreenHeightKey, Integer.valueOf(value));
                    return;
                }
                return;
            case 4134:
                n5 = MainAbilityServiceImpl.getConfigManager(service);
                if (n5.recordPermissionDeniedTimes != value) {
                    n5.recordPermissionDeniedTimes = value;
                    n5.putValue("record_permission_denied_times", Integer.valueOf(value));
                    return;
                }
                return;
            case 4135:
                n5 = MainAbilityServiceImpl.getConfigManager(service);
                if (n5.externalStoragePermissionDeniedTimes != value) {
                    n5.externalStoragePermissionDeniedTimes = value;
                    n5.putValue("external_storage_permission_denied_times", Integer.valueOf(value));
                    return;
                }
                return;
            case 4136:
                n6 = MainAbilityServiceImpl.getConfigManager(service);
                if (n6.contactsPermissionDeniedTimes != value) {
                    n6.contactsPermissionDeniedTimes = value;
                    n6.putValue("contacts_permission_denied_times", Integer.valueOf(value));
                    return;
                }
                return;
            case 4137:
                n5 = MainAbilityServiceImpl.getConfigManager(service);
                if (n5.phonePermissionDeniedTimes != value) {
                    n5.phonePermissionDeniedTimes = value;
                    n5.putValue("phone_permission_denied_times", Integer.valueOf(value));
                    return;
                }
                return;
            case 4138:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.personalizeSpeechEnabled != value) {
                    m3.personalizeSpeechEnabled = value;
                    m3.putValue("persionalize_speech_enable", Integer.valueOf(value));
                    return;
                }
                return;
            case 4140:
                n4 = MainAbilityServiceImpl.getConfigManager(service);
                if (n4.tabAppLightExpireDay != value) {
                    n4.tabAppLightExpireDay = value;
                    n4.putValue("tab_app_light_expire_day", Integer.valueOf(value));
                    return;
                }
                return;
            case 4142:
                m3 = MainAbilityServiceImpl.getSessionManager(service);
                if (m3.lorbeNexGuideShow != value) {
                    m3.lorbeNexGuideShow = value;
                    m3.putValue("user_phrase_setting_guide_show", Integer.valueOf(value));
                    return;
                }
                return;
            case 20505:
                n4 = MainAbilityServiceImpl.getConfigManager(service);
                if (n4.lastSkinEnterLocation != value) {
                    n4.lastSkinEnterLocation = value;
                    n4.putValue("last_skin_enter_location", Integer.valueOf(value));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Writes one long setting. Every case works on the config store and uses the compare, assign
     * and putValue pattern, so an equal value is never persisted again. Ids are 8214, 12289 to
     * 12298 and 20516. Example: with lastSyncContactTime 0, setLong(12289, 5000L) stores 5000
     * under last_syn_contact_time.
     */
    @Override
    public void setLong(int id, long value) {
        // n through n9 all receive getConfigManager's result, and which one a case uses has no
        // effect.
        InnerPreferences n;
        InnerPreferences n2;
        InnerPreferences n3;
        InnerPreferences n4;
        InnerPreferences n5;
        InnerPreferences n6;
        InnerPreferences n7;
        InnerPreferences n8;
        InnerPreferences n9;
        switch (id) {
            case 8214:
                n = MainAbilityServiceImpl.getConfigManager(service);
                if (n.lastLocalSyncContactTime != value) {
                    n.lastLocalSyncContactTime = value;
                    n.putValue("last_local_syn_contact_time", Long.valueOf(value));
                    return;
                }
                return;
            case 12289:
                n2 = MainAbilityServiceImpl.getConfigManager(service);
                if (n2.lastSyncContactTime != value) {
                    n2.lastSyncContactTime = value;
                    n2.putValue("last_syn_contact_time", Long.valueOf(value));
                    return;
                }
                return;
            case 12290:
                n3 = MainAbilityServiceImpl.getConfigManager(service);
                if (n3.usedTimeStatisticsTotal != value) {
                    n3.usedTimeStatisticsTotal = value;
                    n3.putValue("used_time_statistics_total", Long.valueOf(value));
                    return;
                }
                return;
            case 12291:
                n4 = MainAbilityServiceImpl.getConfigManager(service);
                if (n4.lastBackupSettingsInterfaceTime != value) {
                    n4.lastBackupSettingsInterfaceTime = value;
                    n4.putValue("last_backup_settings_interface_time", Long.valueOf(value));
                    return;
                }
                return;
            case 12292:
                n5 = MainAbilityServiceImpl.getConfigManager(service);
                if (n5.lastBackupSettingsLocalTime != value) {
                    n5.lastBackupSettingsLocalTime = value;
                    n5.putValue("last_backup_settings_local_time", Long.valueOf(value));
                    return;
                }
                return;
            case 12293:
                n6 = MainAbilityServiceImpl.getConfigManager(service);
                if (n6.settingsUpdateKey != value) {
                    n6.settingsUpdateKey = value;
                    n6.putValue("settings_update_key", Long.valueOf(value));
                    return;
                }
                return;
            case 12294:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                if (n7.lastSyncAitalkContactTime != value) {
                    n7.lastSyncAitalkContactTime = value;
                    n7.putValue("last_syn_aitalk_contact_time", Long.valueOf(value));
                    return;
                }
                return;
            case 12295:
                n8 = MainAbilityServiceImpl.getConfigManager(service);
                if (n8.operationTimeKey != value) {
                    n8.operationTimeKey = value;
                    n8.putValue("operation_time_key", Long.valueOf(n8.operationTimeKey));
                    return;
                }
                return;
            case 12296:
                n8 = MainAbilityServiceImpl.getConfigManager(service);
                if (n8.reservedTime != value) {
                    n8.reservedTime = value;
                    // The field reservedTime is saved under last_operation_ad_req_time.
                    // getLong(12296) reads the field, not this key.
                    n8.putValue("last_operation_ad_req_time", Long.valueOf(n8.reservedTime));
                    return;
                }
                return;
            case 12297:
                n8 = MainAbilityServiceImpl.getConfigManager(service);
                if (n8.lastAdRequestTime != value) {
                    n8.lastAdRequestTime = value;
                    n8.putValue("last_ad_request_time", Long.valueOf(n8.lastAdRequestTime));
                    return;
                }
                return;
            case 12298:
                n9 = MainAbilityServiceImpl.getConfigManager(service);
                if (n9.tabLightTime != value) {
                    n9.tabLightTime = value;
                    n9.putValue("tab_light_time", Long.valueOf(value));
                    return;
                }
                return;
            case 20516:
                n8 = MainAbilityServiceImpl.getConfigManager(service);
                if (n8.lastSplashRequestTime != value) {
                    n8.lastSplashRequestTime = value;
                    n8.putValue("last_splash_request_time", Long.valueOf(n8.lastSplashRequestTime));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Changes are detected with Float.compare rather than ==. A NaN value therefore counts as
     * equal to a stored NaN and is not rewritten, while 0.0f and -0.0f count as different.
     * Example: with 0.0f stored, setFloat(16386, -0.0f) stores -0.0f under
     * down_traffic_statistics_total_key. 16385 uses the session store, and 16386 to 16389 use the
     * config store.
     */
    @Override
    public void setFloat(int id, float value) {
        InnerPreferences n;
        PreferenceSettings m;
        InnerPreferences n2;
        switch (id) {
            case 16385:
                m = MainAbilityServiceImpl.getSessionManager(service);
                if (Float.compare(m.vadCheckSetting, value) != 0) {
                    m.vadCheckSetting = value;
                    m.putValue("vad_check_setting", Float.valueOf(value));
                    return;
                }
                return;
            case 16386:
                n2 = MainAbilityServiceImpl.getConfigManager(service);
                if (Float.compare(n2.downTrafficStatisticsTotal, value) != 0) {
                    n2.downTrafficStatisticsTotal = value;
                    n2.putValue("down_traffic_statistics_total_key", Float.valueOf(value));
                    return;
                }
                return;
            case 16387:
                n = MainAbilityServiceImpl.getConfigManager(service);
                if (Float.compare(n.upTrafficStatisticsTotal, value) != 0) {
                    n.upTrafficStatisticsTotal = value;
                    n.putValue("up_traffic_statistics_total_key", Float.valueOf(value));
                    return;
                }
                return;
            case 16388:
                n2 = MainAbilityServiceImpl.getConfigManager(service);
                if (Float.compare(n2.lastDownTrafficStatistics, value) != 0) {
                    n2.lastDownTrafficStatistics = value;
                    n2.putValue("last_down_traffic_statistics", Float.valueOf(value));
                    return;
                }
                return;
            case 16389:
                n2 = MainAbilityServiceImpl.getConfigManager(service);
                if (Float.compare(n2.lastTrafficStatistics, value) != 0) {
                    n2.lastTrafficStatistics = value;
                    n2.putValue("last_traffic_statistics", Float.valueOf(value));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The cases differ in how they detect a change. 20487 and 20488 use a null-safe equality test.
     * Cases that test value == null write whenever value is null, and cases that test the field for
     * null write whenever the stored value is null.
     */
    @Override
    public void setString(int id, String value) {
        // unchanged starts as true. When both the stored and the new value are null, they count
        // as equal in 20487 and 20488, so nothing is saved.
        boolean unchanged = true;
        InnerPreferences n2;
        InnerPreferences n3;
        InnerPreferences n4;
        InnerPreferences n5;
        InnerPreferences n6;
        InnerPreferences n7;
        PreferenceSettings m2;
        PreferenceSettings m4;
        InnerPreferences n8;
        InnerPreferences n9;
        // Ids 20496 to 20498 act on the session store and the rest on the config store. 20497 and
        // 20502 both persist under user_defined_theme_real_id but into different stores, and
        // getString reads each from its own store's field.
        switch (id) {
            case 20481:
                n2 = MainAbilityServiceImpl.getConfigManager(service);
                if (n2.lastUseBeginTime != value) {
                    n2.lastUseBeginTime = value;
                    n2.putValue("last_use_begin_time", value);
                    return;
                }
                return;
            case 20487:
                n3 = MainAbilityServiceImpl.getConfigManager(service);
                // Example: if the stored value is null and value is "x", unchanged becomes false
                // and "x" is saved. If both are "x", unchanged stays true and nothing is written.
                if (n3.lastBackupDictNetTime != null) {
                    unchanged = n3.lastBackupDictNetTime.equals(value);
                } else if (value != null) {
                    unchanged = false;
                }
                if (!unchanged) {
                    n3.lastBackupDictNetTime = value;
                    n3.putValue("last_backup_dict_net_time", value);
                    return;
                }
                return;
            case 20488:
                n4 = MainAbilityServiceImpl.getConfigManager(service);
                if (n4.lastBackupSettingsNetTime != null) {
                    unchanged = n4.lastBackupSettingsNetTime.equals(value);
                } else if (value != null) {
                    unchanged = false;
                }
                if (!unchanged) {
                    n4.lastBackupSettingsNetTime = value;
                    n4.putValue("last_backup_settings_net_time", value);
                    return;
                }
                return;
            case 20489:
                n5 = MainAbilityServiceImpl.getConfigManager(service);
                if (n5.classdictIdsSetting != value) {
                    n5.classdictIdsSetting = value;
                    n5.putValue("classdict_ids_setting", value);
                    return;
                }
                return;
            case 20496:
                // Delegated to setThemeId. reloadAll checks this id against getThemeAlpha,
                // so an id that is not found there makes the next reload re-apply the skin's
                // theme.
                MainAbilityServiceImpl.getSessionManager(service).setThemeId(value);
                return;
            case 20497:
                m4 = MainAbilityServiceImpl.getSessionManager(service);
                // A null value always writes, even when the stored value is already null.
                if (value == null || !value.equals(m4.userDefinedThemeRealId)) {
                    m4.userDefinedThemeRealId = value;
                    m4.putValue("user_defined_theme_real_id", value);
                    return;
                }
                return;
            case 20498:
                m2 = MainAbilityServiceImpl.getSessionManager(service);
                // This is the same test as 20497. With "b" stored and value "b", nothing is
                // written. With null stored and value "b", the write happens because
                // "b".equals(null) is false.
                if (value == null || !value.equals(m2.deletedThemeIds)) {
                    m2.deletedThemeIds = value;
                    m2.putValue("deleted_theme_ids", value);
                    return;
                }
                return;
            case 20499:
                n7 = MainAbilityServiceImpl.getConfigManager(service);
                // With null stored and value null, null is written again, because a null field
                // always takes this branch. With "a" stored and value "a", nothing is written.
                // With "a" stored and value null, null is written, since "a".equals(null) is
                // false.
                if (n7.operationTimeStampKey == null || !n7.operationTimeStampKey.equals(value)) {
                    n7.operationTimeStampKey = value;
                    n7.putValue("operation_time_stamp_key", n7.operationTimeStampKey);
                    return;
                }
                return;
            case 20500:
                n8 = MainAbilityServiceImpl.getConfigManager(service);
                if (n8.lastSkinId == null || !n8.lastSkinId.equals(value)) {
                    n8.lastSkinId = value;
                    n8.putValue("last_skin_id", n8.lastSkinId);
                    return;
                }
                return;
            case 20501:
                n6 = MainAbilityServiceImpl.getConfigManager(service);
                if (n6.userDefinedThemeId == null || !n6.userDefinedThemeId.equals(value)) {
                    n6.userDefinedThemeId = value;
                    n6.putValue("user_defined_theme_id", n6.userDefinedThemeId);
                    return;
                }
                return;
            case 20502:
                n3 = MainAbilityServiceImpl.getConfigManager(service);
                if (n3.userDefinedThemeRealId == null || !n3.userDefinedThemeRealId.equals(value)) {
                    n3.userDefinedThemeRealId = value;
                    n3.putValue("user_defined_theme_real_id", n3.userDefinedThemeRealId);
                    return;
                }
                return;
            case 20503:
                n9 = MainAbilityServiceImpl.getConfigManager(service);
                if (value == null || !value.equals(n9.hotWordTimestamp)) {
                    n9.hotWordTimestamp = value;
                    n9.putValue("hotwordtimestamp", value);
                    return;
                }
                return;
            case 20512:
                n9 = MainAbilityServiceImpl.getConfigManager(service);
                // There is no comparison at all here. The field and the key are overwritten on
                // every call, null included.
                n9.lastOptimizeSpeechContactsUser = value;
                n9.putValue("last_optimize_speech_contacts_user", value);
                return;
            case 20513:
                n9 = MainAbilityServiceImpl.getConfigManager(service);
                if (n9.tabAppLightToast == null || !n9.tabAppLightToast.equals(value)) {
                    n9.tabAppLightToast = value;
                    n9.putValue("tab_app_light_toast", value);
                    return;
                }
                return;
            case 20514:
                n6 = MainAbilityServiceImpl.getConfigManager(service);
                if (n6.lastTabRequestTime == null || !n6.lastTabRequestTime.equals(value)) {
                    n6.lastTabRequestTime = value;
                    n6.putValue("last_tab_request_time", value);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Calls setUp on the settings store with the service and then pushes the results outward. The
     * preference listener is attached, the theme id is set to the current skin theme's folder
     * name, six session values are copied into the data manager and action_recover_all is
     * broadcast. Unlike reloadAll, the theme id is replaced whether or not the stored id was
     * known. Always returns true.
     */
    public boolean recoverAll() {
        BusinessHub hub = MainAbilityServiceImpl.getEngine(service);
        hub.settings.setUp(service);
        PreferenceStore store = hub.settings;
        PrefsStore.Listener listener = hub.listener;
        // hub.settings is read after setUp returns, so the listener goes onto the store as it
        // stands after setUp.
        store.prefs.listener = listener;
        SkinDataImpl skinDataImpl = (SkinDataImpl) MainAbilityServiceImpl.getEngine(service).getSkinData();
        // The theme id goes into the userData of the skin's own BusinessHub, reached by casting
        // skinDataImpl.businessHub, rather than through getSessionManager.
        PreferenceSettings settings = ((BusinessHub) skinDataImpl.businessHub).userData;
        ThemeInfo theme = skinDataImpl.themeManager.themeInfo;
        settings.setThemeId(theme.folderName);
        // The session values are pushed to the data manager in a fixed order: fuzzy rules,
        // gesture, traditional, shuangpin type, key correction and mixed English input. reloadAll
        // ends with the same six calls.
        MainAbilityServiceImpl.getDataManager(service).setFuzzyRules(MainAbilityServiceImpl.getSessionManager(service).fuzzyRule);
        MainAbilityServiceImpl.getDataManager(service).setGestureEnabled(MainAbilityServiceImpl.getSessionManager(service).gestureEnabled);
        MainAbilityServiceImpl.getDataManager(service).setTraditional(MainAbilityServiceImpl.getSessionManager(service).traditionalChinese);
        MainAbilityServiceImpl.getDataManager(service).setShuangPinType(MainAbilityServiceImpl.getSessionManager(service).shuangpin);
        MainAbilityServiceImpl.getDataManager(service).setKeyCorrectionEnable(MainAbilityServiceImpl.getSessionManager(service).correctionEnabled);
        MainAbilityServiceImpl.getDataManager(service).setMixEnglishInputEnable(MainAbilityServiceImpl.getSessionManager(service).mixInputEnabled);
        // The broadcast is sent only after all six data manager calls have been made.
        service.sendBroadcast(new Intent("action_recover_all"));
        return true;
    }

    /**
     * Reloads the settings from source while the preference listener is detached, then re-attaches
     * it. The skin theme is re-applied only when skin data exists and the stored theme id is
     * unknown, which is when getThemeAlpha returns -1. A valid stored theme therefore survives the
     * reload.
     */
    public void reloadAll(String source) {
        BusinessHub hub = MainAbilityServiceImpl.getEngine(service);
        // listener is detached while the settings are reloaded
        PreferenceStore store = hub.settings;
        PrefsStore.Listener listener = hub.listener;
        store.prefs.listener = null;
        // loadFromFile receives the hub's context and the source as given. Nothing here checks
        // source, so how null or missing input is handled rests with loadFromFile.
        hub.settings.loadFromFile(hub.context, source);
        // hub.settings and hub.listener are read again rather than reusing store and listener, so
        // the listener lands on whatever store hub.settings holds after the load.
        PreferenceStore reloadedStore = hub.settings;
        PrefsStore.Listener reloadedListener = hub.listener;
        reloadedStore.prefs.listener = reloadedListener;
        // The && evaluates getSkinData first, so with no skin data getThemeAlpha is never called
        // and the theme id stays as loaded.
        if (MainAbilityServiceImpl.getEngine(service).getSkinData() != null
                && MainAbilityServiceImpl.getSessionManager(service).getThemeAlpha(MainAbilityServiceImpl.getSessionManager(service).themeId) == -1) {
            SkinDataImpl skinDataImpl = (SkinDataImpl) MainAbilityServiceImpl.getEngine(service).getSkinData();
            PreferenceSettings settings = ((BusinessHub) skinDataImpl.businessHub).userData;
            ThemeInfo theme = skinDataImpl.themeManager.themeInfo;
            settings.setThemeId(theme.folderName);
        }
        // From here on the method matches the end of recoverAll, except that it returns nothing.
        MainAbilityServiceImpl.getDataManager(service).setFuzzyRules(MainAbilityServiceImpl.getSessionManager(service).fuzzyRule);
        MainAbilityServiceImpl.getDataManager(service).setGestureEnabled(MainAbilityServiceImpl.getSessionManager(service).gestureEnabled);
        MainAbilityServiceImpl.getDataManager(service).setTraditional(MainAbilityServiceImpl.getSessionManager(service).traditionalChinese);
        MainAbilityServiceImpl.getDataManager(service).setShuangPinType(MainAbilityServiceImpl.getSessionManager(service).shuangpin);
        MainAbilityServiceImpl.getDataManager(service).setKeyCorrectionEnable(MainAbilityServiceImpl.getSessionManager(service).correctionEnabled);
        MainAbilityServiceImpl.getDataManager(service).setMixEnglishInputEnable(MainAbilityServiceImpl.getSessionManager(service).mixInputEnabled);
        service.sendBroadcast(new Intent("action_recover_all"));
    }

    /**
     * Each call builds a new SkinCallbackImpl bound to service and passes mode to a LayoutSwitcher
     * on the skin data. notifyState(6, null) runs on the calling thread before the task is handed
     * to runAsync under PluginType.eSkin. getSkinData must return a SkinDataImpl, and a null
     * result fails at notifyState.
     */
    @Override
    public void setMode(int mode) {
        SkinData skinData = MainAbilityServiceImpl.getEngine(service).getSkinData();
        MainAbilityServiceImpl.SkinCallbackImpl callbackImpl = service.new SkinCallbackImpl();
        SkinDataImpl skinDataImpl = (SkinDataImpl) skinData;
        skinDataImpl.notifyState(6, (Object) null);
        UiUtils.runAsync(new LayoutSwitcher(skinDataImpl, mode, callbackImpl), PluginType.eSkin);
    }

    /**
     * This hands a single id to removeExpressionAsync. setDictList uses the list form,
     * removeExpressionsAsync.
     */
    @Override
    public void removeExpression(String expressionId) {
        ((EmojiManager) MainAbilityServiceImpl.getEngine(service).getEmojiManager()).removeExpressionAsync(expressionId);
    }

    /**
     * Emoji operation listeners go into the service's event registry, and null is ignored.
     * removeObserver undoes the registration.
     */
    @Override
    public void addObserver(EmojiOperationListener converterObserver) {
        if (converterObserver != null) {
            MainAbilityServiceImpl.getEventCallbacks(service).register(converterObserver);
        }
    }

    /**
     * Null is ignored. Otherwise the listener leaves the event registry that addObserver fills.
     */
    @Override
    public void removeObserver(EmojiOperationListener emojiOperationListener) {
        if (emojiOperationListener != null) {
            MainAbilityServiceImpl.getEventCallbacks(service).unregister(emojiOperationListener);
        }
    }

    /**
     * Removes the skin package skinPackage (the settings' delete). Requires SkinDataImpl skin
     * data.
     */
    @Override
    public void removeSkin(String skinPackage) {
        ((SkinDataImpl) MainAbilityServiceImpl.getEngine(service).getSkinData()).selectSkin(skinPackage, service.new SkinCallbackImpl());
    }

    /**
     * Skin operation listeners use the status registry, separate from the message registry of
     * addSessionListener and the event registry of addObserver. Null is ignored.
     */
    @Override
    public void addCallback(SkinOperationListener observer) {
        if (observer != null) {
            MainAbilityServiceImpl.getStatusCallbacks(service).register(observer);
        }
    }

    /**
     * Null is ignored. Otherwise the listener leaves the status registry.
     */
    @Override
    public void removeCallback(SkinOperationListener skinOperationListener) {
        if (skinOperationListener != null) {
            MainAbilityServiceImpl.getStatusCallbacks(service).unregister(skinOperationListener);
        }
    }

    /**
     * Returns the in-memory field for id from the same store setBoolean writes, and no saved value
     * is consulted here. Unknown ids return false, which a caller cannot tell apart from a stored
     * false.
     */
    @Override
    public boolean getBoolean(int id) {
        switch (id) {
            case 8193:
                return MainAbilityServiceImpl.getSessionManager(service).handwritePronunciationTips;
            case 8194:
                return MainAbilityServiceImpl.getSessionManager(service).gestureEnabled;
            case 8195:
                return MainAbilityServiceImpl.getSessionManager(service).hardKeyboardEnglishInput;
            case 8196:
                return MainAbilityServiceImpl.getSessionManager(service).traditionalChinese;
            case 8197:
                return MainAbilityServiceImpl.getSessionManager(service).showSuggestions;
            case 8198:
                return MainAbilityServiceImpl.getSessionManager(service).spaceSelectCandidate;
            case 8199:
                return MainAbilityServiceImpl.getSessionManager(service).correctionEnabled;
            case 8200:
                return MainAbilityServiceImpl.getSessionManager(service).mixInputEnabled;
            case 8201:
                return MainAbilityServiceImpl.getSessionManager(service).memorySingleWord;
            case 8202:
                return MainAbilityServiceImpl.getSessionManager(service).autoAddSpace;
            case 8203:
                return MainAbilityServiceImpl.getSessionManager(service).englishCapitalize;
            case 8204:
                return MainAbilityServiceImpl.getSessionManager(service).balloonEnabled;
            case 8205:
                return MainAbilityServiceImpl.getSessionManager(service).landKeyboardFull;
            case 8206:
                return MainAbilityServiceImpl.getSessionManager(service).hotwordNotificationEnabled;
            case 8207:
                return MainAbilityServiceImpl.getSessionManager(service).ignorePeriodSetting;
            case 8208:
                return MainAbilityServiceImpl.getSessionManager(service).personalizeVoiceOpen;
            case 8209:
                return MainAbilityServiceImpl.getSessionManager(service).acpVoiceOpen;
            case 8211:
                return MainAbilityServiceImpl.getConfigManager(service).lastContactsImportDel;
            case 8212:
                return MainAbilityServiceImpl.getConfigManager(service).offlineSpeechEnabled;
            case 8213:
                return MainAbilityServiceImpl.getConfigManager(service).handwriteSettingKeyDialog;
            case 8215:
                return MainAbilityServiceImpl.getSessionManager(service).correctionFlag;
            case 8216:
                return MainAbilityServiceImpl.getConfigManager(service).isTransparentWizard;
            case 8217:
                return MainAbilityServiceImpl.getConfigManager(service).expressionTip;
            case 8224:
                return MainAbilityServiceImpl.getSessionManager(service).searchNotificationEnabled;
            case 8225:
                return MainAbilityServiceImpl.getConfigManager(service).skinChangeEnabled;
            case 8227:
                return MainAbilityServiceImpl.getConfigManager(service).firstEnableSkinChange;
            case 8229:
                return MainAbilityServiceImpl.getSessionManager(service).speechAutoOptimizeContacts;
            case 8230:
                return MainAbilityServiceImpl.getConfigManager(service).tabAppLight;
            case 8231:
                return MainAbilityServiceImpl.getConfigManager(service).tabAppLightFirstInstall;
            case 8233:
                return MainAbilityServiceImpl.getConfigManager(service).isShowDefaultCaidanSuperscriptGuide;
            case 8240:
                return MainAbilityServiceImpl.getConfigManager(service).showDefCaidanMaxRecordTimeGuide;
            case 8241:
                return MainAbilityServiceImpl.getConfigManager(service).showSureRecordAsCaidanGuide;
            case 8242:
                return MainAbilityServiceImpl.getConfigManager(service).showDefaultCaidanGestureTipGuide;
            case 8243:
                return MainAbilityServiceImpl.getConfigManager(service).showDefaultCaidanTryTipGuide;
            case 8244:
                return MainAbilityServiceImpl.getSessionManager(service).lorbeNexShowAll;
            case 8245:
                return MainAbilityServiceImpl.getConfigManager(service).showClearAdvertisementItem;
            case 20515:
                return MainAbilityServiceImpl.getConfigManager(service).showSkinChangeEntranceGuide;
            case 20519:
                return MainAbilityServiceImpl.getSessionManager(service).clipboardOpen;
            default:
                return false;
        }
    }

    /**
     * Reads in-memory fields only. Unknown ids, such as 4116 or 4139, return 0, the same as a
     * stored zero.
     */
    @Override
    public int getInt(int id) {
        switch (id) {
            case 4097:
                return MainAbilityServiceImpl.getSessionManager(service).brushColor;
            case 4098:
                return MainAbilityServiceImpl.getSessionManager(service).writePortMode;
            case 4099:
                return MainAbilityServiceImpl.getSessionManager(service).writeSensitive;
            case 4100:
                return MainAbilityServiceImpl.getSessionManager(service).handwriteKeyMapToInt;
            case 4101:
                return MainAbilityServiceImpl.getSessionManager(service).handwriteCloudKey;
            case 4102:
                return MainAbilityServiceImpl.getSessionManager(service).brushSize;
            case 4103:
                return MainAbilityServiceImpl.getSessionManager(service).writeDelay;
            case 4104:
                return MainAbilityServiceImpl.getSessionManager(service).fuzzyRule;
            case 4105:
                return MainAbilityServiceImpl.getSessionManager(service).pinyinCloudKey;
            case 4106:
                return MainAbilityServiceImpl.getSessionManager(service).shuangpin;
            case 4107:
                return MainAbilityServiceImpl.getSessionManager(service).candidateTextSizeRatio;
            case 4108:
                return MainAbilityServiceImpl.getSessionManager(service).keyPressSound;
            case 4109:
                return MainAbilityServiceImpl.getSessionManager(service).vibrateDuration;
            case 4110:
                return MainAbilityServiceImpl.getSessionManager(service).speechLanguage;
            case 4111:
                // -1 marks personalizeVoiceSetting as unset, and the value then comes from
                // ConfigCache under a fixed key. Example: with 2 stored the result is 2, and with
                // -1 stored the result is whatever ConfigCache holds. setInt(4111, -1) therefore
                // makes later reads fall back as well, while any other negative value is returned
                // as is.
                int v = MainAbilityServiceImpl.getSessionManager(service).personalizeVoiceSetting;
                if (v == -1) {
                    v = ConfigCache.getConfigValue("110001");
                }
                return v;
            case 4112:
                return MainAbilityServiceImpl.getConfigManager(service).languageToastCount;
            case 4113:
                return MainAbilityServiceImpl.getConfigManager(service).lastUseTime;
            case 4114:
                return MainAbilityServiceImpl.getSessionManager(service).lastVersion;
            case 4115:
                return MainAbilityServiceImpl.getSessionManager(service).dicAutoBackupSelected;
            case 4117:
                return MainAbilityServiceImpl.getConfigManager(service).getHasIntroducePhrase();
            case 4118:
                return MainAbilityServiceImpl.getConfigManager(service).currentLayoutId;
            case 4119:
                return MainAbilityServiceImpl.getSessionManager(service).checkNewVersionPeriod;
            case 4120:
                return MainAbilityServiceImpl.getSessionManager(service).userExperienceForPhone;
            case 4121:
                return MainAbilityServiceImpl.getConfigManager(service).pandaThemeDownloadLinkShowCount;
            case 4128:
                return MainAbilityServiceImpl.getConfigManager(service).goDesktopThemeDownloadLinkShowCount;
            case 4131:
                return MainAbilityServiceImpl.getConfigManager(service).currentLayoutType;
            case 4132:
                return MainAbilityServiceImpl.getConfigManager(service).absScreenWidth;
            case 4133:
                return MainAbilityServiceImpl.getConfigManager(service).absScreenHeight;
            case 4134:
                return MainAbilityServiceImpl.getConfigManager(service).recordPermissionDeniedTimes;
            case 4135:
                return MainAbilityServiceImpl.getConfigManager(service).externalStoragePermissionDeniedTimes;
            case 4136:
                return MainAbilityServiceImpl.getConfigManager(service).contactsPermissionDeniedTimes;
            case 4137:
                return MainAbilityServiceImpl.getConfigManager(service).phonePermissionDeniedTimes;
            case 4138:
                return MainAbilityServiceImpl.getSessionManager(service).personalizeSpeechEnabled;
            case 4140:
                return MainAbilityServiceImpl.getConfigManager(service).tabAppLightExpireDay;
            case 4141:
                return MainAbilityServiceImpl.getSessionManager(service).keyboardHeightRatio;
            case 4142:
                return MainAbilityServiceImpl.getSessionManager(service).lorbeNexGuideShow;
            case 20505:
                return MainAbilityServiceImpl.getConfigManager(service).lastSkinEnterLocation;
            default:
                return 0;
        }
    }

    /**
     * Every id here reads a config-store field. Unknown ids return 0.
     */
    @Override
    public long getLong(int id) {
        switch (id) {
            case 12289:
                return MainAbilityServiceImpl.getConfigManager(service).lastSyncContactTime;
            case 12290:
                return MainAbilityServiceImpl.getConfigManager(service).usedTimeStatisticsTotal;
            case 12291:
                return MainAbilityServiceImpl.getConfigManager(service).lastBackupSettingsInterfaceTime;
            case 12292:
                return MainAbilityServiceImpl.getConfigManager(service).lastBackupSettingsLocalTime;
            case 12293:
                return MainAbilityServiceImpl.getConfigManager(service).settingsUpdateKey;
            case 12294:
                return MainAbilityServiceImpl.getConfigManager(service).lastSyncAitalkContactTime;
            case 12295:
                return MainAbilityServiceImpl.getConfigManager(service).operationTimeKey;
            case 12296:
                return MainAbilityServiceImpl.getConfigManager(service).reservedTime;
            case 12297:
                return MainAbilityServiceImpl.getConfigManager(service).lastAdRequestTime;
            case 12298:
                return MainAbilityServiceImpl.getConfigManager(service).tabLightTime;
            case 20516:
                return MainAbilityServiceImpl.getConfigManager(service).lastSplashRequestTime;
            default:
                return 0;
        }
    }

    /**
     * Unknown ids return 0.0f. 16390 reads musicKeyboardVolume, which setFloat has no case for.
     */
    @Override
    public float getFloat(int id) {
        switch (id) {
            case 16385:
                return MainAbilityServiceImpl.getSessionManager(service).vadCheckSetting;
            case 16386:
                return MainAbilityServiceImpl.getConfigManager(service).downTrafficStatisticsTotal;
            case 16387:
                return MainAbilityServiceImpl.getConfigManager(service).upTrafficStatisticsTotal;
            case 16388:
                return MainAbilityServiceImpl.getConfigManager(service).lastDownTrafficStatistics;
            case 16389:
                return MainAbilityServiceImpl.getConfigManager(service).lastTrafficStatistics;
            case 16390:
                return MainAbilityServiceImpl.getConfigManager(service).musicKeyboardVolume;
            default:
                return 0.0f;
        }
    }

    /**
     * Unknown ids return null, the same as an unset string field. 20496 returns the session
     * themeId field, the same field reloadAll tests with getThemeAlpha.
     */
    @Override
    public String getString(int id) {
        switch (id) {
            case 20481:
                return MainAbilityServiceImpl.getConfigManager(service).lastUseBeginTime;
            case 20487:
                return MainAbilityServiceImpl.getConfigManager(service).lastBackupDictNetTime;
            case 20488:
                return MainAbilityServiceImpl.getConfigManager(service).lastBackupSettingsNetTime;
            case 20489:
                return MainAbilityServiceImpl.getConfigManager(service).classdictIdsSetting;
            case 20496:
                return MainAbilityServiceImpl.getSessionManager(service).themeId;
            case 20497:
                return MainAbilityServiceImpl.getSessionManager(service).userDefinedThemeRealId;
            case 20498:
                return MainAbilityServiceImpl.getSessionManager(service).deletedThemeIds;
            case 20499:
                return MainAbilityServiceImpl.getConfigManager(service).operationTimeStampKey;
            case 20500:
                return MainAbilityServiceImpl.getConfigManager(service).lastSkinId;
            case 20501:
                return MainAbilityServiceImpl.getConfigManager(service).userDefinedThemeId;
            case 20502:
                return MainAbilityServiceImpl.getConfigManager(service).userDefinedThemeRealId;
            case 20503:
                return MainAbilityServiceImpl.getConfigManager(service).hotWordTimestamp;
            case 20512:
                return MainAbilityServiceImpl.getConfigManager(service).lastOptimizeSpeechContactsUser;
            case 20513:
                return MainAbilityServiceImpl.getConfigManager(service).tabAppLightToast;
            case 20514:
                return MainAbilityServiceImpl.getConfigManager(service).lastTabRequestTime;
            default:
                return null;
        }
    }

    /**
     * The first call creates a MenuRequest around the engine's phrase manager and caches it on the
     * service. Later calls return that same object until releaseServiceHandle clears it. The
     * phrase manager is captured at creation, so a cached handle keeps the one it was built with.
     */
    @Override
    public RemoteLorbeNex getServiceHandle() {
        if (MainAbilityServiceImpl.getInputListener(service) == null) {
            MainAbilityServiceImpl.setInputListener(service, new MenuRequest(MainAbilityServiceImpl.getEngine(service).getPhraseManager()));
        }
        return MainAbilityServiceImpl.getInputListener(service);
    }

    /**
     * The first call creates a MenuCallbackStub around the engine's sign presenter and caches it
     * on the service. Later calls return that same object until release clears it, after which a
     * new one is built.
     */
    @Override
    public RemoteSignForPaste getClientSession() {
        if (MainAbilityServiceImpl.getStateListener(service) == null) {
            MainAbilityServiceImpl.setStateListener(service, new MenuCallbackStub(MainAbilityServiceImpl.getEngine(service).getSignPresenter()));
        }
        return MainAbilityServiceImpl.getStateListener(service);
    }

    /**
     * Returns 1.0f when the engine has no custom candidate manager. Otherwise it reads scale from
     * getLayoutResult(false).
     */
    @Override
    public float getScale() {
        CandidateDataHolder candidateData = MainAbilityServiceImpl.getEngine(service).getCustomCandManager();
        if (candidateData != null) {
            return ((CustomCandManager) candidateData).getLayoutResult(false).scale;
        }
        return 1.0f;
    }

    /**
     * Returns the data manager's isSpecialKey answer for i unchanged.
     */
    public boolean hasFlag(int i) {
        return MainAbilityServiceImpl.getDataManager(service).isSpecialKey(i);
    }

    /**
     * Returns lookupWord's DictInfo for agent and language as it comes, with no caching or null
     * handling added here.
     */
    public DictInfo getDict(String agent, boolean language) {
        return MainAbilityServiceImpl.getDataManager(service).lookupWord(agent, language);
    }

    /**
     * Passes query and i to countWords and returns its count unchanged.
     */
    public int getIndex(String query, int i) {
        return MainAbilityServiceImpl.getDataManager(service).countWords(query, i);
    }

    /**
     * Makes the same EmojiManager.containsExpression call as checkPersonalizeVoice. Both cast the
     * emoji manager and need it to be non-null.
     */
    public boolean containsExpression(String bundleName) {
        return ((EmojiManager) MainAbilityServiceImpl.getEngine(service).getEmojiManager()).containsExpression(bundleName);
    }

    /**
     * matchDict and checkDict differ only in the data manager method they call, hasPrefix here and
     * containsWord below. Both pass the string and int through unchanged.
     */
    public boolean matchDict(String preferencesName, int mode) {
        return MainAbilityServiceImpl.getDataManager(service).hasPrefix(preferencesName, mode);
    }

    public boolean checkDict(String str, int i) {
        return MainAbilityServiceImpl.getDataManager(service).containsWord(str, i);
    }

    /**
     * Counts how many strings pass the data manager's matchesPrefix with a second argument of 1.
     * Null or empty input returns 0 without touching the data manager. Example: for {"a", "b",
     * "c"} where only "a" and "c" match, the result is 2. Elements must be non-null, since each
     * one is turned into a char array.
     */
    public int countValid(String[] strArr) {
        int i = 0;
        if (strArr == null || strArr.length == 0) {
            return 0;
        }
        for (String str : strArr) {
            if (MainAbilityServiceImpl.getDataManager(service).matchesPrefix(str.toCharArray(), 1)) {
                i++;
            }
        }
        return i;
    }

    /**
     * Forwards all four arguments, in order, to the skin data's installSkin together with a new
     * SkinCallbackImpl. Neither settings store is written here.
     */
    @Override
    public void updateSetting(String key, String value, boolean privacy, boolean suppressWarning) {
        ((SkinDataImpl) MainAbilityServiceImpl.getEngine(service).getSkinData()).installSkin(key, value, privacy, suppressWarning, service.new SkinCallbackImpl());
    }

    /**
     * Reports the data manager's isReady. enableDicts below calls setEnabled(true), and this class
     * never calls setEnabled(false).
     */
    public boolean isEnabled() {
        return MainAbilityServiceImpl.getDataManager(service).isReady();
    }

    public void enableDicts() {
        MainAbilityServiceImpl.getDataManager(service).setEnabled(true);
    }

    /**
     * Pushes a shuangpin type to the data manager only. The session store's shuangpin field, which
     * setInt(4106) and getInt read, is left as it is, and the next recoverAll or reloadAll pushes
     * the stored field again.
     */
    public void applyShuangPinType(int shuangPinType) {
        MainAbilityServiceImpl.getDataManager(service).setShuangPinType(shuangPinType);
    }

    /**
     * Returns findWord's result for languageTag and bBase unchanged, in the same way getDict
     * returns lookupWord's.
     */
    public DictInfo findDict(String languageTag, boolean bBase) {
        return MainAbilityServiceImpl.getDataManager(service).findWord(languageTag, bBase);
    }

    /**
     * isAvailable and isLoaded return the data manager's isValidWord and isLoaded answers as they
     * come.
     */
    public boolean isAvailable(String format) {
        return MainAbilityServiceImpl.getDataManager(service).isValidWord(format);
    }

    public boolean isLoaded() {
        return MainAbilityServiceImpl.getDataManager(service).isLoaded();
    }

    /**
     * A null collection and an empty one both yield null, never an empty list, so callers must
     * check for null. Otherwise the items are copied into a new ArrayList, so adding to or
     * removing from the returned list leaves the collection from getWords untouched.
     */
    public List<DictInfo> listDicts() {
        Collection<DictInfo> h = MainAbilityServiceImpl.getDataManager(service).getWords();
        if (h == null || h.isEmpty()) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(h);
        return arrayList;
    }

    /**
     * The whole list goes to EmojiManager.removeExpressionsAsync in a single call.
     */
    public void setDictList(List<String> dictList) {
        ((EmojiManager) MainAbilityServiceImpl.getEngine(service).getEmojiManager()).removeExpressionsAsync(dictList);
    }

    /**
     * The list is cast to ArrayList before it reaches updateExpressionList, so callers must pass
     * an ArrayList, and any other List implementation throws ClassCastException here.
     */
    @Override
    public void updateItems(List<EmojiInfo> emojis) {
        ExpressionStore emojiData = MainAbilityServiceImpl.getEngine(service).getEmojiManager();
        ArrayList<EmojiInfo> emojiList = (ArrayList) emojis;
        ((EmojiManager) emojiData).updateExpressionList(emojiList);
    }

    /**
     * Reaches only the data manager. setInt(4104) changes the stored fuzzyRule without this push,
     * so keeping both in step takes both calls or a later recoverAll or reloadAll.
     */
    @Override
    public void setFuzzyRules(int fuzzyRules) {
        MainAbilityServiceImpl.getDataManager(service).setFuzzyRules(fuzzyRules);
    }

    /**
     * With no symbol cache there is nothing to clear and the method returns. Otherwise a
     * SymbolClearTask for that cache is queued through runAsync under PluginType.eSkin, the same
     * plugin type setMode uses.
     */
    @Override
    public void finish() {
        CustomSymbolStore symbolData = MainAbilityServiceImpl.getEngine(service).getSymbolCache();
        if (symbolData == null) {
            return;
        }
        SymbolCache cache = (SymbolCache) symbolData;
        UiUtils.runAsync(new SymbolClearTask(cache), PluginType.eSkin);
    }

    @Override
    public void sendEvent(String key, String showName, String inputContent) {
        CustomSymbolStore symbolData = MainAbilityServiceImpl.getEngine(service).getSymbolCache();
        if (symbolData == null) {
            return;
        }
        SymbolCache cache = (SymbolCache) symbolData;
        // A SymbolItem is built only when key, showName and inputContent are all non-null, and any
        // null drops the event without error. The item is created before the thread check, so both
        // paths carry the same object.
        if (key != null && showName != null && inputContent != null) {
            SymbolItem item = new SymbolItem(key, showName, inputContent);
            // update directly on the task thread, otherwise hand the item to the cache's handler
            if (UiUtils.isMainThread()) {
                cache.onStorageChanged(item);
            } else {
                // The item travels as the message's obj with what code 1, and sendToTarget
                // delivers it to the cache's handler.
                cache.handler.obtainMessage(1, item).sendToTarget();
            }
        }
    }

    /**
     * Answers whether an expression with the id text is held. Requires EmojiManager
     * emoji data.
     */
    public boolean checkPersonalizeVoice(String text) {
        return ((EmojiManager) MainAbilityServiceImpl.getEngine(service).getEmojiManager()).containsExpression(text);
    }

    /**
     * Returns false when there is no custom candidate manager. Otherwise the manager's
     * isEnabled(1) decides.
     */
    @Override
    public boolean isActive() {
        CandidateDataHolder candidateData = MainAbilityServiceImpl.getEngine(service).getCustomCandManager();
        if (candidateData != null) {
            return ((CustomCandManager) candidateData).isEnabled(1);
        }
        return false;
    }

    /**
     * With a manager, the layout and an InstallDisabledCallback are packed into a MutablePair and
     * posted as message 14 to the manager's handler. A true result then means the request was
     * queued, not that it finished. Without a manager, dispatchMessage(service, null, false) runs
     * at once and false is returned.
     */
    @Override
    public boolean dispatchCommand(KeyboardLayout layout) {
        CandidateDataHolder candidateData = MainAbilityServiceImpl.getEngine(service).getCustomCandManager();
        if (candidateData != null) {
            InstallDisabledCallback callback = new InstallDisabledCallback(this);
            CustomCandManager manager = (CustomCandManager) candidateData;
            MutablePair pair = new MutablePair<>(layout);
            // The pair is constructed with the layout only, so the callback is placed into second
            // afterwards.
            pair.second = callback;
            manager.handler.obtainMessage(14, pair).sendToTarget();
            return true;
        }
        MainAbilityServiceImpl.dispatchMessage(service, null, false);
        return false;
    }

    /**
     * Both arguments are ignored and false is returned on every call.
     */
    @Override
    public boolean hasPermissions(String s, String[] strings) {
        return false;
    }

    /**
     * Stores the owning service. The field is final, so the stub stays bound to this service for
     * its whole life.
     */
    public SettingsStub(MainAbilityServiceImpl impl) {
        this.service = impl;
    }
}
