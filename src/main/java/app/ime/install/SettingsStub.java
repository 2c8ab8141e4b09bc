package app.ime.install;

import android.content.Intent;

import app.base.util.UiUtils;
import app.cache.decoder.model.DictInfo;
import app.device.info.ConfigCache;
import app.dict.BusinessHub;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuCallbackStub;
import app.dict.model.MenuRequest;
import app.dict.model.Messages;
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
import app.userdata.remote.SkinCallbackN;
import app.userdata.remote.SkinDataHolder;
import app.userdata.remote.SkinOperationListener;
import app.userdata.remote.SymbolDataHolder;
import ime.clipboard.remote.RemoteSignForPaste;
import ime.keyboard.layout.KeyboardLayout;
import com.valsaro.inputmethod.service.main.MainAbilityServiceImpl;
import symbol.store.SymbolItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements MainAbility by forwarding every call to the owning MainAbilityServiceImpl. Its state
 * is reached through that class's static accessors, with the service passed in. The typed getters
 * and setters address single preference fields by integer id. A setter ignores an id that has no
 * case. A getter answers it with false, 0, 0L, 0.0f or null.
 */
public class SettingsStub extends MainAbility.Stub {

    /**
     * Every method reads the service's state through this reference. Only the constructor assigns
     * it, so it is set before any call can be served.
     */
    public final MainAbilityServiceImpl service;

    /**
     * A null listener is dropped instead of registered. removeSessionListener unregisters from the
     * same registry, so add and remove must pass the same object.
     */
    @Override
    public void addSessionListener(CustomCandFinishListener listener) {
        if (listener != null) {
            MainAbilityServiceImpl.getCustomCandListeners(service).register(listener);
        }
    }

    @Override
    public void removeSessionListener(CustomCandFinishListener listener) {
        if (listener != null) {
            MainAbilityServiceImpl.getCustomCandListeners(service).unregister(listener);
        }
    }

    /**
     * Creates the emoji callback lazily, once, and then attaches it to the emoji data holder. The
     * callback is created even when there is no emoji data yet, so a later commit reuses the same
     * instance instead of building another. The holder is cast to EmojiManager, so any other
     * SkinCallbackN implementation fails here with ClassCastException.
     */
    @Override
    public void commit() {
        if (MainAbilityServiceImpl.getEmojiCallback(service) == null) {
            MainAbilityServiceImpl.setEmojiCallback(service, service.new EmojiCallbackImpl(null));
        }
        SkinCallbackN emojiData = MainAbilityServiceImpl.getBusinessHub(service).getEmojiData();
        if (emojiData != null) {
            EmojiCallback callback = MainAbilityServiceImpl.getEmojiCallback(service);
            ((EmojiManager) emojiData).setCallback(null, callback);
        }
    }

    /**
     * When candidate data is present, the layout request reports back through
     * InstallEnabledCallback. Without candidate data, the install result is reported at once with
     * null and true, so the caller gets a result either way.
     */
    @Override
    public void flush() {
        CandidateDataHolder candidateData = MainAbilityServiceImpl.getBusinessHub(service).getCandidateData();
        if (candidateData != null) {
            ((CustomCandManager) candidateData).requestLayout(new InstallEnabledCallback(this));
        } else {
            MainAbilityServiceImpl.notifyInstallResult(service, null, true);
        }
    }

    /**
     * Requires emoji data to be present. Unlike commit, there is no null check, so a missing
     * holder throws here.
     */
    @Override
    public void refresh() {
        ((EmojiManager) MainAbilityServiceImpl.getBusinessHub(service).getEmojiData()).refresh();
    }

    /**
     * Clears the callback field before dropping the cached MenuCallbackStub. A stub handed out
     * earlier by getClientSession then no longer reaches it. The next getClientSession builds a
     * fresh stub.
     */
    @Override
    public void release() {
        if (MainAbilityServiceImpl.getMenuCallback(service) != null) {
            MainAbilityServiceImpl.getMenuCallback(service).callback = null;
            MainAbilityServiceImpl.setMenuCallback(service, (MenuCallbackStub) null);
        }
    }

    /**
     * Clears both callback and listener before dropping the cached MenuRequest, so a handle given
     * out earlier by getServiceHandle is detached. The next getServiceHandle builds a new one.
     */
    @Override
    public void releaseServiceHandle() {
        if (MainAbilityServiceImpl.getMenuRequest(service) != null) {
            MenuRequest request = MainAbilityServiceImpl.getMenuRequest(service);
            request.callback = null;
            request.listener = null;
            MainAbilityServiceImpl.setMenuRequest(service, (MenuRequest) null);
        }
    }

    /**
     * Most cases write the in-memory field and persist it under its key only when the value
     * differs, so repeating an identical call causes no write. getBoolean must read each id from
     * the same holder and field that is written here.
     */
    @Override
    public void setBoolean(int id, boolean z) {
        PreferenceSettings m2;
        PreferenceSettings m3;
        PreferenceSettings m4;
        InnerPreferences n6;
        InnerPreferences n7;
        switch (id) {
            case 8193:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.handwritePronunciationTips != z) {
                    m3.handwritePronunciationTips = z;
                    m3.save("handwrite_pronunciation_tips", Boolean.valueOf(z));
                }
                return;
            case 8194:
                m2 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m2.gestureSetting != z) {
                    m2.gestureSetting = z;
                    m2.save("gesture_setting", Boolean.valueOf(z));
                }
                // The engine is updated outside the change check. It therefore follows z even when
                // the stored value already matched.
                MainAbilityServiceImpl.getEngine(service).setGestureEnabled(z);
                return;
            case 8195:
                m4 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m4.hardKeyboardEnglishInputEnable != z) {
                    m4.hardKeyboardEnglishInputEnable = z;
                    m4.save("setting_hardkeyboard_english_input_enable", Boolean.valueOf(z));
                }
                return;
            case 8196:
                // Both the stored setting and the engine are set. Persisting is left to
                // PreferenceSettings.setTraditional. recoverAll and reloadAll later push the
                // stored traditional value back into the engine.
                MainAbilityServiceImpl.getPreferenceSettings(service).setTraditional(z);
                MainAbilityServiceImpl.getEngine(service).setTraditional(z);
                return;
            case 8197:
                m4 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m4.showSuggestions != z) {
                    m4.showSuggestions = z;
                    m4.save("setting_show_suggestions", Boolean.valueOf(z));
                }
                return;
            case 8198:
                m4 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m4.spaceSelectCandidateEnable != z) {
                    m4.spaceSelectCandidateEnable = z;
                    m4.save("setting_space_select_candidate_enable", Boolean.valueOf(z));
                }
                return;
            case 8199:
                m2 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m2.correction != z) {
                    m2.correction = z;
                    m2.save("setting_correction", Boolean.valueOf(z));
                }
                // Like the gesture case, the engine follows z even if the stored value was
                // unchanged.
                MainAbilityServiceImpl.getEngine(service).setKeyCorrectionEnable(z);
                return;
            case 8200:
                m2 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m2.mixInputEnable != z) {
                    m2.mixInputEnable = z;
                    m2.save("setting_mix_input_enable", Boolean.valueOf(z));
                }
                // The engine is told regardless of whether the stored value changed, so the two
                // agree after this call.
                MainAbilityServiceImpl.getEngine(service).setMixEnglishInputEnable(z);
                return;
            case 8201:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.memorySingleWordEnable != z) {
                    m3.memorySingleWordEnable = z;
                    m3.save("setting_memory_single_word_enable", Boolean.valueOf(z));
                    return;
                }
                return;
            case 8202:
                m4 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m4.autoAddSpaceEnable != z) {
                    m4.autoAddSpaceEnable = z;
                    m4.save("setting_auto_add_space_enable", Boolean.valueOf(z));
                }
                return;
            case 8203:
                m4 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m4.englishCapitalizeEnable != z) {
                    m4.englishCapitalizeEnable = z;
                    m4.save("setting_english_capitalize_enable", Boolean.valueOf(z));
                }
                return;
            case 8204:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.balloonEnable != z) {
                    m3.balloonEnable = z;
                    m3.save("setting_balloon_enable", Boolean.valueOf(z));
                }
                return;
            case 8205:
                // Delegated to setExtraEnable. getBoolean reads the result back from the
                // extraEnable field.
                MainAbilityServiceImpl.getPreferenceSettings(service).setExtraEnable(z);
                return;
            case 8206:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.hotwordNotificationEnable != z) {
                    m3.hotwordNotificationEnable = z;
                    m3.save("setting_hotword_notification_enable", Boolean.valueOf(z));
                }
                return;
            case 8207:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.ignorePeriod != z) {
                    m3.ignorePeriod = z;
                    m3.save("ignore_period_setting", Boolean.valueOf(z));
                }
                return;
            case 8208:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.openPersonalizeVoice != z) {
                    m3.openPersonalizeVoice = z;
                    m3.save("is_open_personalize_voice", Boolean.valueOf(z));
                }
                return;
            case 8209:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.openAcpVoice != z) {
                    m3.openAcpVoice = z;
                    m3.save("is_open_acp_voice", Boolean.valueOf(z));
                }
                return;
            // From this id on, some flags live in InnerPreferences rather than PreferenceSettings.
            // Moving a case to the other holder also requires moving its getBoolean case.
            case 8211:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.lastContactsImportDel != z) {
                    n7.lastContactsImportDel = z;
                    n7.save("last_contacts_import_del", Boolean.valueOf(z));
                }
                return;
            case 8212:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.offlineSpeechEnable != z) {
                    n7.offlineSpeechEnable = z;
                    n7.save("offline_speech_enable", Boolean.valueOf(z));
                }
                return;
            case 8213:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.handwriteSettingKeyDialog != z) {
                    n7.handwriteSettingKeyDialog = z;
                    n7.save("handwrite_setting_key_dialog", Boolean.valueOf(z));
                }
                return;
            case 8215:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.correctionFlag != z) {
                    m3.correctionFlag = z;
                    m3.save("setting_correction_flag", Boolean.valueOf(z));
                }
                return;
            case 8216:
                n6 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n6.transparentWizard != z) {
                    n6.transparentWizard = z;
                    // The field is saved after assignment, so the persisted value is z.
                    n6.save("is_transparent_wizard", Boolean.valueOf(n6.transparentWizard));
                    return;
                }
                return;
            case 8217:
                n6 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n6.expressionTip != z) {
                    n6.expressionTip = z;
                    n6.save("expression_tip", Boolean.valueOf(z));
                    return;
                }
                return;
            // This case is written and saved on every call, without the change check its
            // neighbours use.
            case 8224:
                m2 = MainAbilityServiceImpl.getPreferenceSettings(service);
                m2.searchNotificationEnable = z;
                m2.save("setting_search_notification_enable", Boolean.valueOf(z));
                return;
            case 8225:
                // Goes through setSkinHint. getBoolean reads the skinHint field for the same id.
                MainAbilityServiceImpl.getInnerPreferences(service).setSkinHint(z);
                return;
            case 8227:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.firstEnableSkinChange != z) {
                    n7.firstEnableSkinChange = z;
                    n7.save("is_first_enable_skin_change", Boolean.valueOf(n7.firstEnableSkinChange));
                    return;
                }
                return;
            case 8229:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.speechAutoOptimizeContacts != z) {
                    m3.speechAutoOptimizeContacts = z;
                    m3.save("speech_auto_optimize_contacts", Boolean.valueOf(z));
                }
                return;
            case 8230:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.tabAppLight != z) {
                    n7.tabAppLight = z;
                    n7.save("tab_app_light", Boolean.valueOf(z));
                }
                return;
            case 8231:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.tabAppLightFirstInstall != z) {
                    n7.tabAppLightFirstInstall = z;
                    n7.save("tab_app_light_first_install", Boolean.valueOf(z));
                }
                return;
            case 8233:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.showDefaultCaidanSuperscriptGuide != z) {
                    n7.showDefaultCaidanSuperscriptGuide = z;
                    n7.save("is_show_default_caidan_superscript_guide", Boolean.valueOf(z));
                }
                return;
            case 8240:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.showDefCaidanMaxRecordTimeGuide != z) {
                    n7.showDefCaidanMaxRecordTimeGuide = z;
                    n7.save("is_show_defcaidan_max_reocrd_time_guide", Boolean.valueOf(z));
                }
                return;
            case 8241:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.showSureRecordAsCaidanGuide != z) {
                    n7.showSureRecordAsCaidanGuide = z;
                    n7.save("is_show_sure_record_as_caidan_guide", Boolean.valueOf(z));
                }
                return;
            case 8242:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (z != n7.showDefaultCaidanGestureTipGuide) {
                    n7.showDefaultCaidanGestureTipGuide = z;
                    n7.save("is_show_default_caidan_gesture_tip_guide", Boolean.valueOf(z));
                    return;
                }
                return;
            case 8243:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.showDefaultCaidanTryTipGuide != z) {
                    n7.showDefaultCaidanTryTipGuide = z;
                    n7.save("is_show_default_caidan_try_tip_guide", Boolean.valueOf(z));
                }
                return;
            case 8244:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.lorbeNexShowAll != z) {
                    m3.lorbeNexShowAll = z;
                    m3.save("user_phrase_show_all", Boolean.valueOf(z));
                    return;
                }
                return;
            case 8245:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.showClearAdvertisementItem != z) {
                    n7.showClearAdvertisementItem = z;
                    n7.save("is_show_clear_advertisement_item", Boolean.valueOf(z));
                }
                return;
            // The ids are not contiguous. 20515 and 20519 fall outside the block of neighbouring
            // ids but are still boolean settings.
            case 20515:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.showSkinChangeEntranceGuide != z) {
                    n7.showSkinChangeEntranceGuide = z;
                    n7.save("is_show_skin_change_entrance_guide", Boolean.valueOf(z));
                    return;
                }
                return;
            case 20519:
                MainAbilityServiceImpl.getPreferenceSettings(service).setSkinOption(z);
                return;
            // Unknown ids are silently ignored; nothing is stored and no error is raised.
            default:
                return;
        }
    }

    /**
     * Uses the same change-only write pattern as setBoolean. An id answered by getInt but missing
     * here, such as 4118, 4131 or 4141, is read-only through this interface, and writes to it are
     * ignored.
     */
    @Override
    public void setInt(int id, int i) {
        PreferenceSettings m2;
        PreferenceSettings m3;
        PreferenceSettings m4;
        InnerPreferences n2;
        InnerPreferences n3;
        InnerPreferences n4;
        InnerPreferences n5;
        InnerPreferences n6;
        InnerPreferences n9;
        switch (id) {
            case 4097:
                m2 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m2.brushColor != i) {
                    m2.brushColor = i;
                    m2.save("brush_color", Integer.valueOf(i));
                    return;
                }
                return;
            case 4098:
                MainAbilityServiceImpl.getPreferenceSettings(service).setHandwriteMode(i);
                return;
            case 4099:
                MainAbilityServiceImpl.getPreferenceSettings(service).setBrushStyle(i);
                return;
            case 4100:
                MainAbilityServiceImpl.getPreferenceSettings(service).setHandwriteArea(i);
                return;
            case 4101:
                // refreshConfig runs after the new engine setting is stored, not before.
                MainAbilityServiceImpl.getPreferenceSettings(service).setEngineSetting(i);
                MainAbilityServiceImpl.getEngine(service).refreshConfig();
                return;
            case 4102:
                m2 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m2.brushSize != i) {
                    m2.brushSize = i;
                    m2.save("brush_size", Integer.valueOf(i));
                    return;
                }
                return;
            case 4103:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.writeDelayed != i) {
                    m3.writeDelayed = i;
                    m3.save("write_delayed", Integer.valueOf(i));
                    return;
                }
                return;
            case 4104:
                m4 = MainAbilityServiceImpl.getPreferenceSettings(service);
                // Only the stored rule changes here. The engine receives fuzzy rules through
                // setFuzzyRules, or from the stored value in recoverAll and reloadAll.
                if (i != m4.fuzzyRule) {
                    m4.fuzzyRule = i;
                    m4.save("setting_fuzzy_rule", Integer.valueOf(i));
                    return;
                }
                return;
            case 4105:
                MainAbilityServiceImpl.getPreferenceSettings(service).setInputMode(i);
                return;
            case 4106:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                // Only the stored value changes. The engine is given a shuangpin type by
                // applyShuangPinType, or by recoverAll and reloadAll from this stored field.
                if (m3.shuangPinType != i) {
                    m3.shuangPinType = i;
                    m3.save("setting_shuangpin", Integer.valueOf(i));
                    return;
                }
                return;
            case 4107:
                MainAbilityServiceImpl.getPreferenceSettings(service).setDisplayOption(i);
                return;
            case 4108:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.keyPressSound != i) {
                    m3.keyPressSound = i;
                    m3.save("setting_key_press_sound", Integer.valueOf(i));
                    return;
                }
                return;
            case 4109:
                MainAbilityServiceImpl.getPreferenceSettings(service).setKeyPressOption(i);
                return;
            case 4110:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.speechLanguage != i) {
                    m3.speechLanguage = i;
                    m3.save("speech_language_key", Integer.valueOf(i));
                    return;
                }
                return;
            case 4111:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.pVoiceSetting != i) {
                    m3.pVoiceSetting = i;
                    m3.save("p_voice_setting", Integer.valueOf(i));
                    return;
                }
                return;
            case 4112:
                n9 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n9.languageToastCount != i) {
                    n9.languageToastCount = i;
                    n9.save("language_toast_count", Integer.valueOf(i));
                    return;
                }
                return;
            case 4113:
                n9 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n9.lastUseTime != i) {
                    n9.lastUseTime = i;
                    n9.save("last_use_time", Integer.valueOf(i));
                    return;
                }
                return;
            case 4114:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.lastVersion != i) {
                    m3.lastVersion = i;
                    m3.save("setting_last_version", Integer.valueOf(i));
                    return;
                }
                return;
            case 4115:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.dicAutoBackUpSelected != i) {
                    m3.dicAutoBackUpSelected = i;
                    m3.save("dic_auto_back_up_selected", Integer.valueOf(i));
                    return;
                }
                return;
            // Written through setCounter and read back through getCounter, not through a plain
            // field.
            case 4117:
                n9 = MainAbilityServiceImpl.getInnerPreferences(service);
                n9.setCounter(i);
                return;
            case 4119:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.checkNewVersion != i) {
                    m3.checkNewVersion = i;
                    m3.save("setting_check_new_version", Integer.valueOf(i));
                    return;
                }
                return;
            case 4120:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.userExperienceForPhone != i) {
                    m3.userExperienceForPhone = i;
                    m3.save("user_experence_for_phone", Integer.valueOf(i));
                    return;
                }
                return;
            case 4121:
                n5 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n5.pandaThemeDownloadLinkShowCount != i) {
                    n5.pandaThemeDownloadLinkShowCount = i;
                    n5.save("panda_theme_download_link_showcount", Integer.valueOf(n5.pandaThemeDownloadLinkShowCount));
                    return;
                }
                return;
            case 4128:
                n2 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n2.goDesktopThemeDownloadLinkShowCount != i) {
                    n2.goDesktopThemeDownloadLinkShowCount = i;
                    n2.save("go_desktop_theme_download_link_showcount", Integer.valueOf(n2.goDesktopThemeDownloadLinkShowCount));
                    return;
                }
                return;
            case 4132:
                n3 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n3.absScreenWidth != i) {
                    n3.absScreenWidth = i;
                    // The key comes from an InnerPreferences constant instead of a literal, so it
                    // stays in step with wherever else that constant is used.
                    n3.save(InnerPreferences.absScreenWidthKey, Integer.valueOf(i));
                    return;
                }
                return;
            case 4133:
                n3 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n3.absScreenHeight != i) {
                    n3.absScreenHeight = i;
                    n3.save(InnerPreferences.absScreenHeightKey, Integer.valueOf(i));
                    return;
                }
                return;
            case 4134:
                n5 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n5.recordPermissionDeniedTimes != i) {
                    n5.recordPermissionDeniedTimes = i;
                    n5.save("record_permission_denied_times", Integer.valueOf(i));
                    return;
                }
                return;
            case 4135:
                n5 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n5.externalStoragePermissionDeniedTimes != i) {
                    n5.externalStoragePermissionDeniedTimes = i;
                    n5.save("external_storage_permission_denied_times", Integer.valueOf(i));
                    return;
                }
                return;
            case 4136:
                n6 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n6.contactsPermissionDeniedTimes != i) {
                    n6.contactsPermissionDeniedTimes = i;
                    n6.save("contacts_permission_denied_times", Integer.valueOf(i));
                    return;
                }
                return;
            case 4137:
                n5 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n5.phonePermissionDeniedTimes != i) {
                    n5.phonePermissionDeniedTimes = i;
                    n5.save("phone_permission_denied_times", Integer.valueOf(i));
                    return;
                }
                return;
            case 4138:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.personalizeSpeechEnable != i) {
                    m3.personalizeSpeechEnable = i;
                    m3.save("persionalize_speech_enable", Integer.valueOf(i));
                    return;
                }
                return;
            case 4140:
                n4 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n4.tabAppLightExpireDay != i) {
                    n4.tabAppLightExpireDay = i;
                    n4.save("tab_app_light_expire_day", Integer.valueOf(i));
                    return;
                }
                return;
            case 4142:
                m3 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (m3.lorbeNexSettingGuideShow != i) {
                    m3.lorbeNexSettingGuideShow = i;
                    m3.save("user_phrase_setting_guide_show", Integer.valueOf(i));
                    return;
                }
                return;
            case 20505:
                n4 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n4.lastSkinEnterLocation != i) {
                    n4.lastSkinEnterLocation = i;
                    n4.save("last_skin_enter_location", Integer.valueOf(i));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * All long values live in InnerPreferences and are saved only when changed. Unknown ids are
     * ignored.
     */
    @Override
    public void setLong(int id, long j) {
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
                n = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n.lastLocalSynContactTime != j) {
                    n.lastLocalSynContactTime = j;
                    n.save("last_local_syn_contact_time", Long.valueOf(j));
                    return;
                }
                return;
            case 12289:
                n2 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n2.lastSynContactTime != j) {
                    n2.lastSynContactTime = j;
                    n2.save("last_syn_contact_time", Long.valueOf(j));
                    return;
                }
                return;
            case 12290:
                n3 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n3.usedTimeStatisticsTotal != j) {
                    n3.usedTimeStatisticsTotal = j;
                    n3.save("used_time_statistics_total", Long.valueOf(j));
                    return;
                }
                return;
            case 12291:
                n4 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n4.lastBackupSettingsInterfaceTime != j) {
                    n4.lastBackupSettingsInterfaceTime = j;
                    n4.save("last_backup_settings_interface_time", Long.valueOf(j));
                    return;
                }
                return;
            case 12292:
                n5 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n5.lastBackupSettingsLocalTime != j) {
                    n5.lastBackupSettingsLocalTime = j;
                    n5.save("last_backup_settings_local_time", Long.valueOf(j));
                    return;
                }
                return;
            case 12293:
                n6 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n6.settingsUpdate != j) {
                    n6.settingsUpdate = j;
                    n6.save("settings_update_key", Long.valueOf(j));
                    return;
                }
                return;
            case 12294:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.lastSynAitalkContactTime != j) {
                    n7.lastSynAitalkContactTime = j;
                    n7.save("last_syn_aitalk_contact_time", Long.valueOf(j));
                    return;
                }
                return;
            case 12295:
                n8 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n8.operationTime != j) {
                    n8.operationTime = j;
                    n8.save("operation_time_key", Long.valueOf(n8.operationTime));
                    return;
                }
                return;
            case 12296:
                n8 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n8.lastOperationAdReqTime != j) {
                    n8.lastOperationAdReqTime = j;
                    n8.save("last_operation_ad_req_time", Long.valueOf(n8.lastOperationAdReqTime));
                    return;
                }
                return;
            case 12297:
                n8 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n8.lastAdRequestTime != j) {
                    n8.lastAdRequestTime = j;
                    n8.save("last_ad_request_time", Long.valueOf(n8.lastAdRequestTime));
                    return;
                }
                return;
            case 12298:
                n9 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n9.tabLightTime != j) {
                    n9.tabLightTime = j;
                    n9.save("tab_light_time", Long.valueOf(j));
                    return;
                }
                return;
            case 20516:
                n8 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n8.lastSplashRequestTime != j) {
                    n8.lastSplashRequestTime = j;
                    n8.save("last_splash_request_time", Long.valueOf(n8.lastSplashRequestTime));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The comparison uses Float.compare rather than ==. As a result, storing NaN over NaN writes
     * nothing, while switching between 0.0f and -0.0f still counts as a change and is saved.
     */
    @Override
    public void setFloat(int id, float f) {
        InnerPreferences n;
        PreferenceSettings m;
        InnerPreferences n2;
        switch (id) {
            case 16385:
                m = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (Float.compare(m.vadCheck, f) != 0) {
                    m.vadCheck = f;
                    m.save("vad_check_setting", Float.valueOf(f));
                    return;
                }
                return;
            case 16386:
                n2 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (Float.compare(n2.downTrafficStatisticsTotal, f) != 0) {
                    n2.downTrafficStatisticsTotal = f;
                    n2.save("down_traffic_statistics_total_key", Float.valueOf(f));
                    return;
                }
                return;
            case 16387:
                n = MainAbilityServiceImpl.getInnerPreferences(service);
                if (Float.compare(n.upTrafficStatisticsTotal, f) != 0) {
                    n.upTrafficStatisticsTotal = f;
                    n.save("up_traffic_statistics_total_key", Float.valueOf(f));
                    return;
                }
                return;
            case 16388:
                n2 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (Float.compare(n2.lastDownTrafficStatistics, f) != 0) {
                    n2.lastDownTrafficStatistics = f;
                    n2.save("last_down_traffic_statistics", Float.valueOf(f));
                    return;
                }
                return;
            case 16389:
                n2 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (Float.compare(n2.lastTrafficStatistics, f) != 0) {
                    n2.lastTrafficStatistics = f;
                    n2.save("last_traffic_statistics", Float.valueOf(f));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The cases differ in how they detect a change. 20487 and 20488 use a null-safe equality test.
     * Cases that test str == null write whenever str is null, and cases that test the field for
     * null write whenever the stored value is null.
     */
    @Override
    public void setString(int id, String str) {
        // z starts as true. When both the stored value and str are null, they count as equal in
        // 20487 and 20488, so nothing is saved.
        boolean z = true;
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
        switch (id) {
            case 20481:
                n2 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n2.lastUseBeginTime != str) {
                    n2.lastUseBeginTime = str;
                    n2.save("last_use_begin_time", str);
                    return;
                }
                return;
            case 20487:
                n3 = MainAbilityServiceImpl.getInnerPreferences(service);
                // Example: if the stored value is null and str is "x", z becomes false and "x" is
                // saved. If both are "x", z stays true and nothing is written.
                if (n3.lastBackupDictNetTime != null) {
                    z = n3.lastBackupDictNetTime.equals(str);
                } else if (str != null) {
                    z = false;
                }
                if (!z) {
                    n3.lastBackupDictNetTime = str;
                    n3.save("last_backup_dict_net_time", str);
                    return;
                }
                return;
            case 20488:
                n4 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n4.lastBackupSettingsNetTime != null) {
                    z = n4.lastBackupSettingsNetTime.equals(str);
                } else if (str != null) {
                    z = false;
                }
                if (!z) {
                    n4.lastBackupSettingsNetTime = str;
                    n4.save("last_backup_settings_net_time", str);
                    return;
                }
                return;
            case 20489:
                n5 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n5.classDictIds != str) {
                    n5.classDictIds = str;
                    n5.save("classdict_ids_setting", str);
                    return;
                }
                return;
            case 20496:
                // Delegated to setCurrentThemeId. reloadAll checks this id against getThemeIndex,
                // so an id that is not found there makes the next reload re-apply the skin's
                // theme.
                MainAbilityServiceImpl.getPreferenceSettings(service).setCurrentThemeId(str);
                return;
            case 20497:
                m4 = MainAbilityServiceImpl.getPreferenceSettings(service);
                // A null str always writes, even when the stored value is already null.
                if (str == null || !str.equals(m4.userDefinedThemeRealId)) {
                    m4.userDefinedThemeRealId = str;
                    m4.save("user_defined_theme_real_id", str);
                    return;
                }
                return;
            case 20498:
                m2 = MainAbilityServiceImpl.getPreferenceSettings(service);
                if (str == null || !str.equals(m2.deletedThemeIds)) {
                    m2.deletedThemeIds = str;
                    m2.save("deleted_theme_ids", str);
                    return;
                }
                return;
            case 20499:
                n7 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n7.operationTimeStamp == null || !n7.operationTimeStamp.equals(str)) {
                    n7.operationTimeStamp = str;
                    n7.save("operation_time_stamp_key", n7.operationTimeStamp);
                    return;
                }
                return;
            case 20500:
                n8 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n8.lastSkinId == null || !n8.lastSkinId.equals(str)) {
                    n8.lastSkinId = str;
                    n8.save("last_skin_id", n8.lastSkinId);
                    return;
                }
                return;
            case 20501:
                n6 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n6.userDefinedThemeId == null || !n6.userDefinedThemeId.equals(str)) {
                    n6.userDefinedThemeId = str;
                    n6.save("user_defined_theme_id", n6.userDefinedThemeId);
                    return;
                }
                return;
            case 20502:
                n3 = MainAbilityServiceImpl.getInnerPreferences(service);
                // Both the PreferenceSettings case 20497 and this InnerPreferences case save under
                // the key name "user_defined_theme_real_id". They update different holders, so the
                // two ids are not interchangeable.
                if (n3.userDefinedThemeRealId == null || !n3.userDefinedThemeRealId.equals(str)) {
                    n3.userDefinedThemeRealId = str;
                    n3.save("user_defined_theme_real_id", n3.userDefinedThemeRealId);
                    return;
                }
                return;
            case 20503:
                n9 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (str == null || !str.equals(n9.hotwordTimestamp)) {
                    n9.hotwordTimestamp = str;
                    n9.save("hotwordtimestamp", str);
                    return;
                }
                return;
            case 20512:
                // This case is written and saved on every call, with no change check.
                n9 = MainAbilityServiceImpl.getInnerPreferences(service);
                n9.lastOptimizeSpeechContactsUser = str;
                n9.save("last_optimize_speech_contacts_user", str);
                return;
            case 20513:
                n9 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n9.tabAppLightToast == null || !n9.tabAppLightToast.equals(str)) {
                    n9.tabAppLightToast = str;
                    n9.save("tab_app_light_toast", str);
                    return;
                }
                return;
            case 20514:
                n6 = MainAbilityServiceImpl.getInnerPreferences(service);
                if (n6.lastTabRequestTime == null || !n6.lastTabRequestTime.equals(str)) {
                    n6.lastTabRequestTime = str;
                    n6.save("last_tab_request_time", str);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Restores the settings, re-attaches the preference listener, and re-applies the skin's
     * current theme. It then pushes each setting that the engine also holds, so the engine agrees
     * with the restored values. It ends with the same broadcast as reloadAll and always returns
     * true.
     */
    public boolean recoverAll() {
        BusinessHub hub = MainAbilityServiceImpl.getBusinessHub(service);
        // The restore has to run before the engine calls below, because those calls read the
        // settings back afterwards.
        hub.settings.restore(service);
        PreferenceStore store = hub.settings;
        PrefsStore.Listener listener = hub.prefsListener;
        store.listeners.addListener(listener);
        // Requires skin data to be present. Unlike reloadAll, this path has no null check, so a
        // missing holder throws here.
        SkinDataImpl skinDataImpl = (SkinDataImpl) MainAbilityServiceImpl.getBusinessHub(service).getSkinData();
        PreferenceSettings settings = ((BusinessHub) skinDataImpl.hub).settings;
        ThemeInfo theme = skinDataImpl.state.theme;
        // The stored theme is taken from the skin's live state, so the settings follow the theme
        // that is actually shown.
        settings.applyTheme(theme.themeId, theme.layoutMode);
        // Each value is read from the restored settings. Changing the order so that this runs
        // before restore would push the old values into the engine.
        MainAbilityServiceImpl.getEngine(service).setFuzzyRules(MainAbilityServiceImpl.getPreferenceSettings(service).fuzzyRule);
        MainAbilityServiceImpl.getEngine(service).setGestureEnabled(MainAbilityServiceImpl.getPreferenceSettings(service).gestureSetting);
        MainAbilityServiceImpl.getEngine(service).setTraditional(MainAbilityServiceImpl.getPreferenceSettings(service).traditional);
        MainAbilityServiceImpl.getEngine(service).setShuangPinType(MainAbilityServiceImpl.getPreferenceSettings(service).shuangPinType);
        MainAbilityServiceImpl.getEngine(service).setKeyCorrectionEnable(MainAbilityServiceImpl.getPreferenceSettings(service).correction);
        MainAbilityServiceImpl.getEngine(service).setMixEnglishInputEnable(MainAbilityServiceImpl.getPreferenceSettings(service).mixInputEnable);
        service.sendBroadcast(new Intent("action_recover_all"));
        return true;
    }

    /**
     * Reloads the settings from source while the preference listener is detached, then re-attaches
     * it. The skin theme is re-applied only when skin data exists and the stored theme id is
     * unknown, which is when getThemeIndex returns -1. A valid stored theme therefore survives the
     * reload.
     */
    public void reloadAll(String source) {
        BusinessHub hub = MainAbilityServiceImpl.getBusinessHub(service);
        // listener is detached while the settings are reloaded
        PreferenceStore store = hub.settings;
        PrefsStore.Listener listener = hub.prefsListener;
        store.listeners.removeListener(listener);
        hub.settings.load(hub.context, source);
        // hub.settings and hub.prefsListener are read again after load. The listener is therefore
        // attached to whatever store the hub holds now, not to a reference taken before the
        // reload.
        PreferenceStore reloadedStore = hub.settings;
        PrefsStore.Listener reloadedListener = hub.prefsListener;
        reloadedStore.listeners.addListener(reloadedListener);
        if (MainAbilityServiceImpl.getBusinessHub(service).getSkinData() != null
                && MainAbilityServiceImpl.getPreferenceSettings(service).getThemeIndex(MainAbilityServiceImpl.getPreferenceSettings(service).currentThemeId) == -1) {
            SkinDataImpl skinDataImpl = (SkinDataImpl) MainAbilityServiceImpl.getBusinessHub(service).getSkinData();
            PreferenceSettings settings = ((BusinessHub) skinDataImpl.hub).settings;
            ThemeInfo theme = skinDataImpl.state.theme;
            settings.applyTheme(theme.themeId, theme.layoutMode);
        }
        // Same engine sync as in recoverAll. Reloaded values reach the engine only through these
        // calls.
        MainAbilityServiceImpl.getEngine(service).setFuzzyRules(MainAbilityServiceImpl.getPreferenceSettings(service).fuzzyRule);
        MainAbilityServiceImpl.getEngine(service).setGestureEnabled(MainAbilityServiceImpl.getPreferenceSettings(service).gestureSetting);
        MainAbilityServiceImpl.getEngine(service).setTraditional(MainAbilityServiceImpl.getPreferenceSettings(service).traditional);
        MainAbilityServiceImpl.getEngine(service).setShuangPinType(MainAbilityServiceImpl.getPreferenceSettings(service).shuangPinType);
        MainAbilityServiceImpl.getEngine(service).setKeyCorrectionEnable(MainAbilityServiceImpl.getPreferenceSettings(service).correction);
        MainAbilityServiceImpl.getEngine(service).setMixEnglishInputEnable(MainAbilityServiceImpl.getPreferenceSettings(service).mixInputEnable);
        // Sends the same action as recoverAll, so a receiver cannot tell a reload from a recover.
        service.sendBroadcast(new Intent("action_recover_all"));
    }

    /**
     * Sends state 6 to the skin data synchronously, and only then hands the LayoutSwitcher to
     * runTask on the eSkin task runner. Each call makes a fresh SkinCallbackImpl. The cast
     * requires the skin data to be a SkinDataImpl.
     */
    @Override
    public void setMode(int mode) {
        SkinDataHolder skinData = MainAbilityServiceImpl.getBusinessHub(service).getSkinData();
        MainAbilityServiceImpl.SkinCallbackImpl callbackImpl = service.new SkinCallbackImpl(null);
        SkinDataImpl skinDataImpl = (SkinDataImpl) skinData;
        skinDataImpl.notifyState(6, (Object) null);
        UiUtils.runTask(new LayoutSwitcher(skinDataImpl, mode, callbackImpl), PluginType.eSkin);
    }

    /**
     * Requires emoji data to be present and to be an EmojiManager; otherwise this throws.
     */
    @Override
    public void applyTheme(String str) {
        ((EmojiManager) MainAbilityServiceImpl.getBusinessHub(service).getEmojiData()).apply(str);
    }

    /**
     * A null observer is ignored. removeObserver must pass the same instance to unregister it.
     */
    @Override
    public void addObserver(EmojiOperationListener converterObserver) {
        if (converterObserver != null) {
            MainAbilityServiceImpl.getEmojiListeners(service).register(converterObserver);
        }
    }

    @Override
    public void removeObserver(EmojiOperationListener emojiOperationListener) {
        if (emojiOperationListener != null) {
            MainAbilityServiceImpl.getEmojiListeners(service).unregister(emojiOperationListener);
        }
    }

    /**
     * Selects the skin named by str, with a new SkinCallbackImpl for each call. Requires
     * SkinDataImpl skin data.
     */
    @Override
    public void dispatchCommandName(String str) {
        ((SkinDataImpl) MainAbilityServiceImpl.getBusinessHub(service).getSkinData()).selectSkin(str, service.new SkinCallbackImpl(null));
    }

    /**
     * A null observer is ignored. Registration and removal use the same skin listener registry.
     */
    @Override
    public void addCallback(SkinOperationListener observer) {
        if (observer != null) {
            MainAbilityServiceImpl.getSkinListeners(service).register(observer);
        }
    }

    @Override
    public void removeCallback(SkinOperationListener skinOperationListener) {
        if (skinOperationListener != null) {
            MainAbilityServiceImpl.getSkinListeners(service).unregister(skinOperationListener);
        }
    }

    /**
     * Must mirror setBoolean id for id, reading the same holder and field. An unknown id returns
     * false, which cannot be told apart from a stored false.
     */
    @Override
    public boolean getBoolean(int id) {
        switch (id) {
            case 8193:
                return MainAbilityServiceImpl.getPreferenceSettings(service).handwritePronunciationTips;
            case 8194:
                return MainAbilityServiceImpl.getPreferenceSettings(service).gestureSetting;
            case 8195:
                return MainAbilityServiceImpl.getPreferenceSettings(service).hardKeyboardEnglishInputEnable;
            case 8196:
                return MainAbilityServiceImpl.getPreferenceSettings(service).traditional;
            case 8197:
                return MainAbilityServiceImpl.getPreferenceSettings(service).showSuggestions;
            case 8198:
                return MainAbilityServiceImpl.getPreferenceSettings(service).spaceSelectCandidateEnable;
            case 8199:
                return MainAbilityServiceImpl.getPreferenceSettings(service).correction;
            case 8200:
                return MainAbilityServiceImpl.getPreferenceSettings(service).mixInputEnable;
            case 8201:
                return MainAbilityServiceImpl.getPreferenceSettings(service).memorySingleWordEnable;
            case 8202:
                return MainAbilityServiceImpl.getPreferenceSettings(service).autoAddSpaceEnable;
            case 8203:
                return MainAbilityServiceImpl.getPreferenceSettings(service).englishCapitalizeEnable;
            case 8204:
                return MainAbilityServiceImpl.getPreferenceSettings(service).balloonEnable;
            case 8205:
                return MainAbilityServiceImpl.getPreferenceSettings(service).extraEnable;
            case 8206:
                return MainAbilityServiceImpl.getPreferenceSettings(service).hotwordNotificationEnable;
            case 8207:
                return MainAbilityServiceImpl.getPreferenceSettings(service).ignorePeriod;
            case 8208:
                return MainAbilityServiceImpl.getPreferenceSettings(service).openPersonalizeVoice;
            case 8209:
                return MainAbilityServiceImpl.getPreferenceSettings(service).openAcpVoice;
            case 8211:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastContactsImportDel;
            case 8212:
                return MainAbilityServiceImpl.getInnerPreferences(service).offlineSpeechEnable;
            case 8213:
                return MainAbilityServiceImpl.getInnerPreferences(service).handwriteSettingKeyDialog;
            case 8215:
                return MainAbilityServiceImpl.getPreferenceSettings(service).correctionFlag;
            case 8216:
                return MainAbilityServiceImpl.getInnerPreferences(service).transparentWizard;
            case 8217:
                return MainAbilityServiceImpl.getInnerPreferences(service).expressionTip;
            case 8224:
                return MainAbilityServiceImpl.getPreferenceSettings(service).searchNotificationEnable;
            case 8225:
                return MainAbilityServiceImpl.getInnerPreferences(service).skinHint;
            case 8227:
                return MainAbilityServiceImpl.getInnerPreferences(service).firstEnableSkinChange;
            case 8229:
                return MainAbilityServiceImpl.getPreferenceSettings(service).speechAutoOptimizeContacts;
            case 8230:
                return MainAbilityServiceImpl.getInnerPreferences(service).tabAppLight;
            case 8231:
                return MainAbilityServiceImpl.getInnerPreferences(service).tabAppLightFirstInstall;
            case 8233:
                return MainAbilityServiceImpl.getInnerPreferences(service).showDefaultCaidanSuperscriptGuide;
            case 8240:
                return MainAbilityServiceImpl.getInnerPreferences(service).showDefCaidanMaxRecordTimeGuide;
            case 8241:
                return MainAbilityServiceImpl.getInnerPreferences(service).showSureRecordAsCaidanGuide;
            case 8242:
                return MainAbilityServiceImpl.getInnerPreferences(service).showDefaultCaidanGestureTipGuide;
            case 8243:
                return MainAbilityServiceImpl.getInnerPreferences(service).showDefaultCaidanTryTipGuide;
            case 8244:
                return MainAbilityServiceImpl.getPreferenceSettings(service).lorbeNexShowAll;
            case 8245:
                return MainAbilityServiceImpl.getInnerPreferences(service).showClearAdvertisementItem;
            case 20515:
                return MainAbilityServiceImpl.getInnerPreferences(service).showSkinChangeEntranceGuide;
            case 20519:
                return MainAbilityServiceImpl.getPreferenceSettings(service).skinOption;
            default:
                return false;
        }
    }

    /**
     * An unknown id returns 0, which cannot be told apart from a stored 0. Ids 4118, 4131 and 4141
     * can be read here but have no case in setInt.
     */
    @Override
    public int getInt(int id) {
        switch (id) {
            case 4097:
                return MainAbilityServiceImpl.getPreferenceSettings(service).brushColor;
            case 4098:
                return MainAbilityServiceImpl.getPreferenceSettings(service).handwriteMode;
            case 4099:
                return MainAbilityServiceImpl.getPreferenceSettings(service).brushStyle;
            case 4100:
                return MainAbilityServiceImpl.getPreferenceSettings(service).handwriteArea;
            case 4101:
                return MainAbilityServiceImpl.getPreferenceSettings(service).engineSetting;
            case 4102:
                return MainAbilityServiceImpl.getPreferenceSettings(service).brushSize;
            case 4103:
                return MainAbilityServiceImpl.getPreferenceSettings(service).writeDelayed;
            case 4104:
                return MainAbilityServiceImpl.getPreferenceSettings(service).fuzzyRule;
            case 4105:
                return MainAbilityServiceImpl.getPreferenceSettings(service).inputMode;
            case 4106:
                return MainAbilityServiceImpl.getPreferenceSettings(service).shuangPinType;
            case 4107:
                return MainAbilityServiceImpl.getPreferenceSettings(service).displayOption;
            case 4108:
                return MainAbilityServiceImpl.getPreferenceSettings(service).keyPressSound;
            case 4109:
                return MainAbilityServiceImpl.getPreferenceSettings(service).keyPressOption;
            case 4110:
                return MainAbilityServiceImpl.getPreferenceSettings(service).speechLanguage;
            case 4111:
                int v = MainAbilityServiceImpl.getPreferenceSettings(service).pVoiceSetting;
                // A stored -1 is replaced on read by the config value. The replacement is not
                // written back, so later reads consult ConfigCache again until setInt stores
                // another value.
                if (v == -1) {
                    v = ConfigCache.getConfigValue("110001");
                }
                return v;
            case 4112:
                return MainAbilityServiceImpl.getInnerPreferences(service).languageToastCount;
            case 4113:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastUseTime;
            case 4114:
                return MainAbilityServiceImpl.getPreferenceSettings(service).lastVersion;
            case 4115:
                return MainAbilityServiceImpl.getPreferenceSettings(service).dicAutoBackUpSelected;
            case 4117:
                return MainAbilityServiceImpl.getInnerPreferences(service).getCounter();
            case 4118:
                return MainAbilityServiceImpl.getInnerPreferences(service).extraValue;
            case 4119:
                return MainAbilityServiceImpl.getPreferenceSettings(service).checkNewVersion;
            case 4120:
                return MainAbilityServiceImpl.getPreferenceSettings(service).userExperienceForPhone;
            case 4121:
                return MainAbilityServiceImpl.getInnerPreferences(service).pandaThemeDownloadLinkShowCount;
            case 4128:
                return MainAbilityServiceImpl.getInnerPreferences(service).goDesktopThemeDownloadLinkShowCount;
            case 4131:
                return MainAbilityServiceImpl.getInnerPreferences(service).currentState;
            case 4132:
                return MainAbilityServiceImpl.getInnerPreferences(service).absScreenWidth;
            case 4133:
                return MainAbilityServiceImpl.getInnerPreferences(service).absScreenHeight;
            case 4134:
                return MainAbilityServiceImpl.getInnerPreferences(service).recordPermissionDeniedTimes;
            case 4135:
                return MainAbilityServiceImpl.getInnerPreferences(service).externalStoragePermissionDeniedTimes;
            case 4136:
                return MainAbilityServiceImpl.getInnerPreferences(service).contactsPermissionDeniedTimes;
            case 4137:
                return MainAbilityServiceImpl.getInnerPreferences(service).phonePermissionDeniedTimes;
            case 4138:
                return MainAbilityServiceImpl.getPreferenceSettings(service).personalizeSpeechEnable;
            case 4140:
                return MainAbilityServiceImpl.getInnerPreferences(service).tabAppLightExpireDay;
            case 4141:
                return MainAbilityServiceImpl.getPreferenceSettings(service).lorbeNexOption;
            case 4142:
                return MainAbilityServiceImpl.getPreferenceSettings(service).lorbeNexSettingGuideShow;
            case 20505:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastSkinEnterLocation;
            default:
                return 0;
        }
    }

    /**
     * An unknown id returns 0. Id 8214 is written by setLong but has no case here.
     */
    @Override
    public long getLong(int id) {
        switch (id) {
            case 12289:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastSynContactTime;
            case 12290:
                return MainAbilityServiceImpl.getInnerPreferences(service).usedTimeStatisticsTotal;
            case 12291:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastBackupSettingsInterfaceTime;
            case 12292:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastBackupSettingsLocalTime;
            case 12293:
                return MainAbilityServiceImpl.getInnerPreferences(service).settingsUpdate;
            case 12294:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastSynAitalkContactTime;
            case 12295:
                return MainAbilityServiceImpl.getInnerPreferences(service).operationTime;
            case 12296:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastOperationAdReqTime;
            case 12297:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastAdRequestTime;
            case 12298:
                return MainAbilityServiceImpl.getInnerPreferences(service).tabLightTime;
            case 20516:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastSplashRequestTime;
            default:
                return 0;
        }
    }

    /**
     * An unknown id returns 0.0f. Id 16390 can be read here but has no case in setFloat.
     */
    @Override
    public float getFloat(int id) {
        switch (id) {
            case 16385:
                return MainAbilityServiceImpl.getPreferenceSettings(service).vadCheck;
            case 16386:
                return MainAbilityServiceImpl.getInnerPreferences(service).downTrafficStatisticsTotal;
            case 16387:
                return MainAbilityServiceImpl.getInnerPreferences(service).upTrafficStatisticsTotal;
            case 16388:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastDownTrafficStatistics;
            case 16389:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastTrafficStatistics;
            case 16390:
                return MainAbilityServiceImpl.getInnerPreferences(service).scaleValue;
            default:
                return 0.0f;
        }
    }

    /**
     * An unknown id returns null, just as a setting that was never stored does.
     */
    @Override
    public String getString(int id) {
        switch (id) {
            case 20481:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastUseBeginTime;
            case 20487:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastBackupDictNetTime;
            case 20488:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastBackupSettingsNetTime;
            case 20489:
                return MainAbilityServiceImpl.getInnerPreferences(service).classDictIds;
            case 20496:
                return MainAbilityServiceImpl.getPreferenceSettings(service).currentThemeId;
            case 20497:
                return MainAbilityServiceImpl.getPreferenceSettings(service).userDefinedThemeRealId;
            case 20498:
                return MainAbilityServiceImpl.getPreferenceSettings(service).deletedThemeIds;
            case 20499:
                return MainAbilityServiceImpl.getInnerPreferences(service).operationTimeStamp;
            case 20500:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastSkinId;
            case 20501:
                return MainAbilityServiceImpl.getInnerPreferences(service).userDefinedThemeId;
            case 20502:
                return MainAbilityServiceImpl.getInnerPreferences(service).userDefinedThemeRealId;
            case 20503:
                return MainAbilityServiceImpl.getInnerPreferences(service).hotwordTimestamp;
            case 20512:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastOptimizeSpeechContactsUser;
            case 20513:
                return MainAbilityServiceImpl.getInnerPreferences(service).tabAppLightToast;
            case 20514:
                return MainAbilityServiceImpl.getInnerPreferences(service).lastTabRequestTime;
            default:
                return null;
        }
    }

    /**
     * Created lazily from the user phrase service and then cached. Repeated calls return the same
     * instance until releaseServiceHandle clears it.
     */
    @Override
    public RemoteLorbeNex getServiceHandle() {
        if (MainAbilityServiceImpl.getMenuRequest(service) == null) {
            MainAbilityServiceImpl.setMenuRequest(service, new MenuRequest(MainAbilityServiceImpl.getBusinessHub(service).getLorbeNexService()));
        }
        return MainAbilityServiceImpl.getMenuRequest(service);
    }

    /**
     * Created lazily from the paste service and then cached. Repeated calls return the same stub
     * until release clears it.
     */
    @Override
    public RemoteSignForPaste getClientSession() {
        if (MainAbilityServiceImpl.getMenuCallback(service) == null) {
            MainAbilityServiceImpl.setMenuCallback(service, new MenuCallbackStub(MainAbilityServiceImpl.getBusinessHub(service).getPasteService()));
        }
        return MainAbilityServiceImpl.getMenuCallback(service);
    }

    /**
     * Falls back to 1.0f, that is no scaling, when no candidate data is present.
     */
    @Override
    public float getScale() {
        CandidateDataHolder candidateData = MainAbilityServiceImpl.getBusinessHub(service).getCandidateData();
        if (candidateData != null) {
            return ((CustomCandManager) candidateData).getLayoutInfo(false).scale;
        }
        return 1.0f;
    }

    public boolean hasFlag(int i) {
        return MainAbilityServiceImpl.getEngine(service).hasDictFlag(i);
    }

    public DictInfo getDict(String agent, boolean language) {
        return MainAbilityServiceImpl.getEngine(service).getDictInfo(agent, language);
    }

    public int getIndex(String query, int i) {
        return MainAbilityServiceImpl.getEngine(service).getDictIndex(query, i);
    }

    public boolean containsExpression(String bundleName) {
        return ((EmojiManager) MainAbilityServiceImpl.getBusinessHub(service).getEmojiData()).containsExpression(bundleName);
    }

    public boolean matchDict(String preferencesName, int mode) {
        return MainAbilityServiceImpl.getEngine(service).matchDict(preferencesName, mode);
    }

    public boolean checkDict(String str, int i) {
        return MainAbilityServiceImpl.getEngine(service).checkDict(str, i);
    }

    /**
     * Counts the entries the engine accepts through matchWord with 1. A null or empty array gives
     * 0. Each element must be non-null, because toCharArray is called on it. Example: with three
     * strings of which two match, the result is 2.
     */
    public int countValid(String[] strArr) {
        int i = 0;
        if (strArr == null || strArr.length == 0) {
            return 0;
        }
        for (String str : strArr) {
            if (MainAbilityServiceImpl.getEngine(service).matchWord(str.toCharArray(), 1)) {
                i++;
            }
        }
        return i;
    }

    /**
     * Hands the install to the skin data with a new SkinCallbackImpl and returns before the result
     * arrives. Requires SkinDataImpl skin data.
     */
    @Override
    public void updateSetting(String key, String value, boolean privacy, boolean suppressWarning) {
        ((SkinDataImpl) MainAbilityServiceImpl.getBusinessHub(service).getSkinData()).installSkin(key, value, privacy, suppressWarning, service.new SkinCallbackImpl(null));
    }

    public boolean isEnabled() {
        return MainAbilityServiceImpl.getEngine(service).isDictEnabled();
    }

    public void enableDicts() {
        MainAbilityServiceImpl.getEngine(service).setDictsEnabled(true);
    }

    public void applyShuangPinType(int shuangPinType) {
        MainAbilityServiceImpl.getEngine(service).setShuangPinType(shuangPinType);
    }

    public DictInfo findDict(String languageTag, boolean bBase) {
        return MainAbilityServiceImpl.getEngine(service).findDictInfo(languageTag, bBase);
    }

    public boolean isAvailable(String format) {
        return MainAbilityServiceImpl.getEngine(service).isDictAvailable(format);
    }

    public boolean isLoaded() {
        return MainAbilityServiceImpl.getEngine(service).isDictLoaded();
    }

    /**
     * Returns null rather than an empty list when the engine reports no dictionaries, so callers
     * must check for null. The returned list is a new ArrayList, so changing it does not touch the
     * engine's collection.
     */
    public List<DictInfo> listDicts() {
        Collection<DictInfo> h = MainAbilityServiceImpl.getEngine(service).getDictInfos();
        if (h == null || h.isEmpty()) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(h);
        return arrayList;
    }

    /**
     * Requires emoji data to be an EmojiManager.
     */
    public void setDictList(List<String> dictList) {
        ((EmojiManager) MainAbilityServiceImpl.getBusinessHub(service).getEmojiData()).setDictList(dictList);
    }

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList; any other List
     * implementation throws ClassCastException.
     */
    @Override
    public void updateItems(List<EmojiInfo> emojis) {
        SkinCallbackN emojiData = MainAbilityServiceImpl.getBusinessHub(service).getEmojiData();
        ArrayList<EmojiInfo> emojiList = (ArrayList) emojis;
        ((EmojiManager) emojiData).updateEmojis(emojiList);
    }

    /**
     * Changes only the engine. The stored fuzzyRule for id 4104 is left as it is, and recoverAll
     * or reloadAll overwrite the engine with the stored value.
     */
    @Override
    public void setFuzzyRules(int fuzzyRules) {
        MainAbilityServiceImpl.getEngine(service).setFuzzyRules(fuzzyRules);
    }

    /**
     * Does nothing when there is no symbol data. Otherwise it queues a SymbolClearTask on the
     * eSkin task runner instead of clearing inline.
     */
    @Override
    public void finish() {
        SymbolDataHolder symbolData = MainAbilityServiceImpl.getBusinessHub(service).getSymbolData();
        if (symbolData == null) {
            return;
        }
        SymbolCache cache = (SymbolCache) symbolData;
        UiUtils.runTask(new SymbolClearTask(cache), PluginType.eSkin);
    }

    /**
     * Drops the event unless symbol data exists and all three strings are non-null.
     */
    @Override
    public void sendEvent(String key, String str2, String str3) {
        SymbolDataHolder symbolData = MainAbilityServiceImpl.getBusinessHub(service).getSymbolData();
        if (symbolData == null) {
            return;
        }
        SymbolCache cache = (SymbolCache) symbolData;
        if (key != null && str2 != null && str3 != null) {
            SymbolItem item = new SymbolItem(key, str2, str3);
            // update directly on the task thread, otherwise hand the item to the cache's handler
            if (UiUtils.isTaskThread()) {
                cache.update(item);
            } else {
                // Message 1 carries the item to the cache's handler, which applies it on its own
                // thread.
                cache.handler.obtainMessage(1, item).sendToTarget();
            }
        }
    }

    /**
     * Only text is passed to query; the other three arguments are null. Requires EmojiManager
     * emoji data.
     */
    public boolean checkPersonalizeVoice(String text) {
        return ((EmojiManager) MainAbilityServiceImpl.getBusinessHub(service).getEmojiData()).query(null, text, null, null);
    }

    /**
     * Reports false when no candidate data is present.
     */
    @Override
    public boolean isActive() {
        CandidateDataHolder candidateData = MainAbilityServiceImpl.getBusinessHub(service).getCandidateData();
        if (candidateData != null) {
            return ((CustomCandManager) candidateData).active;
        }
        return false;
    }

    /**
     * When candidate data is present, posts message 14 to the candidate manager's handler,
     * carrying the layout and an InstallDisabledCallback. It then returns true, meaning the
     * request was queued, not finished. Without candidate data it reports the install result at
     * once with null and false, and returns false; flush reports true in the same situation.
     */
    @Override
    public boolean dispatchCommand(KeyboardLayout layout) {
        CandidateDataHolder candidateData = MainAbilityServiceImpl.getBusinessHub(service).getCandidateData();
        if (candidateData != null) {
            InstallDisabledCallback callback = new InstallDisabledCallback(this);
            CustomCandManager manager = (CustomCandManager) candidateData;
            Messages.Pair pair = new Messages.Pair<>();
            pair.first = layout;
            pair.second = callback;
            // Both parts of the pair are filled before sending, so the handler receives the layout
            // and the callback together.
            manager.handler.obtainMessage(14, pair).sendToTarget();
            return true;
        }
        MainAbilityServiceImpl.notifyInstallResult(service, null, false);
        return false;
    }

    @Override
    public boolean hasPermissions(String s, String[] strings) {
        return false;
    }

    /**
     * The service reference is fixed here and never reassigned.
     */
    public SettingsStub(MainAbilityServiceImpl impl) {
        this.service = impl;
    }
}
