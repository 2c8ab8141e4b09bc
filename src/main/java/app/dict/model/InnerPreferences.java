/*
 * Loads a large set of keyboard state values from one named preference store into public fields,
 * and keeps chosen fields and their stored keys in step through change-only setters. onAttach
 * copies every stored value into memory, parsing the four per-method layout maps and the
 * input-method pair from strings. onSetup then forces a few values back to fixed defaults. Each
 * setter compares the new value against the in-memory field and passes it to putValue under the
 * same key that onAttach reads. Callers read the fields directly, so assigning a field without its
 * setter or a putValue call changes memory only and is not written to the store.
 */
package app.dict.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.image.bitmap.StringSplitUtils;
import app.report.util.ReportUtils;
import app.log.Logger;

public class InnerPreferences extends PreferenceStore {

    /**
     * Public and non-final, and used as the keys for absScreenWidth and absScreenHeight in
     * onAttach, so other code can write those same entries by name; reassigning either key changes
     * which entry onAttach reads.
     */
    public static String absScreenWidthKey = "abs_screen_width";
    public static String absScreenHeightKey = "abs_screen_height";

    /**
     * Passes null as the second argument to PreferenceStore; the stored file name comes from
     * getPrefsName, and prefs and putValue are inherited from the base class.
     */
    public InnerPreferences(Context context) {
        super(context, null);
    }

    /**
     * Each default stands for "never stored": 0, false, null or an empty string for most keys, -1
     * for the skin location, the user phrase selection and the emoticon tab index, and true for
     * first-run style flags such as firstEnableSkinChange, firstInEmoji and
     * tabAppLightFirstInstall.
     */
    @Override
    public void onAttach(Context context) {
        lastNewFeatureVersion = prefs.getInt("setting_last_version_newfeature", 0);
        languageToastCount = prefs.getInt("language_toast_count", 0);
        currentEmojiSelectId = prefs.getString("emoji_current_select_id", null);
        expressionTip = prefs.getBoolean("expression_tip", false);
        lastSkinEnterLocation = prefs.getInt("last_skin_enter_location", -1);
        skinChangeEnabled = prefs.getBoolean("skin_change_is_enable", false);
        prefs.getLong("last_get_skinchange_time", System.currentTimeMillis());
        firstEnableSkinChange = prefs.getBoolean("is_first_enable_skin_change", true);
        prefs.getBoolean("is_show_skin_change_guide", true);
        lorbeNexCurrentSel = prefs.getInt("user_phrase_current_sel", -1);
        handwriteScreenKeyDialog = prefs.getBoolean("handwrite_screen_key_dialog", false);
        lastSyncContactTime = prefs.getLong("last_syn_contact_time", 0);
        lastLocalSyncContactTime = prefs.getLong("last_local_syn_contact_time", 0);
        lastSyncAitalkContactTime = prefs.getLong("last_syn_aitalk_contact_time", 0);
        lastCheckNewVersionCode = prefs.getInt("last_check_new_version_code", 0);
        lastCheckNewVersionTime = prefs.getLong("last_check_new_version_time", 0);
        prefs.getLong("last_show_ime_version_dialog", 0);
        prefs.getLong("last_show_ime_install_update_dialog", 0);
        haveNewVersion = prefs.getBoolean("is_have_new_version", false);
        hotWordTimestamp = prefs.getString("hotwordtimestamp", null);
        prefs.getInt("auto_back_up_interval", 0);
        upTrafficStatisticsTotal = prefs.getFloat("up_traffic_statistics_total_key", 0f);
        downTrafficStatisticsTotal = prefs.getFloat("down_traffic_statistics_total_key", 0f);
        lastTrafficStatistics = prefs.getFloat("last_traffic_statistics", 0f);
        lastDownTrafficStatistics = prefs.getFloat("last_down_traffic_statistics", 0f);
        lastUseTime = prefs.getInt("last_use_time", 0);
        usedTimeStatisticsTotal = prefs.getLong("used_time_statistics_total", 0);
        lastUseBeginTime = prefs.getString("last_use_begin_time", "");
        offlineSpeechEnabled = prefs.getBoolean("offline_speech_enable", false);
        upTrafficStatisticsTotal = prefs.getFloat("up_traffic_statistics_total_key", 0f);
        downTrafficStatisticsTotal = prefs.getFloat("down_traffic_statistics_total_key", 0f);
        lastTrafficStatistics = prefs.getFloat("last_traffic_statistics", 0f);
        lastDownTrafficStatistics = prefs.getFloat("last_down_traffic_statistics", 0f);
        lastUseTime = prefs.getInt("last_use_time", 0);
        usedTimeStatisticsTotal = prefs.getLong("used_time_statistics_total", 0);
        lastUseBeginTime = prefs.getString("last_use_begin_time", "");
        offlineSpeechEnabled = prefs.getBoolean("offline_speech_enable", false);
        lastBackupDictNetTime = prefs.getString("last_backup_dict_net_time", "");
        lastBackupSettingsNetTime = prefs.getString("last_backup_settings_net_time", "");
        lastBackupSettingsLocalTime = prefs.getLong("last_backup_settings_local_time", 0);
        settingsUpdateKey = prefs.getLong("settings_update_key", 0);
        lastBackupSettingsInterfaceTime = prefs.getLong("last_backup_settings_interface_time", 0);
        lastContactsImportDel = prefs.getBoolean("last_contacts_import_del", false);
        handwriteSettingKeyDialog = prefs.getBoolean("handwrite_setting_key_dialog", false);
        currentLayoutId = prefs.getInt("current_layout_id", 0);
        // currentLayoutId must be read before this line because it chooses the default for
        // currentLayoutType: with a stored layout id of 2 and no stored type, the type becomes 2;
        // with id 0 or 5 it becomes 0. A stored type always wins over this default.
        final int defaultLayoutType = currentLayoutId == 2 ? 2 : 0;
        currentLayoutType = prefs.getInt("current_layout_type", defaultLayoutType);
        prefs.getBoolean("emoticon_has_bilibili_actived", false);
        emoticonHasCommitOperation = prefs.getBoolean("emoticon_has_commit_operation", false);
        emoticonHasDeleteOperation = prefs.getBoolean("emoticon_has_delete_operation", false);
        emoticonHasShowGuideView = prefs.getBoolean("emoticon_has_show_guide_view", false);
        emoticonHasUseCustomOperation = prefs.getBoolean("emoticon_has_use_custom_operation", false);
        emoticonLastTabIndex = prefs.getInt("emoticon_last_tab_index", -1);
        firstInEmoji = prefs.getBoolean("first_in_emoji", true);
        operationTimeKey = prefs.getLong("operation_time_key", 0);
        reservedTime = prefs.getLong("last_operation_ad_req_time", 0);
        operationTimeStampKey = prefs.getString("operation_time_stamp_key", null);
        lastAdRequestTime = prefs.getLong("last_ad_request_time", 0);
        lastSplashRequestTime = prefs.getLong("last_splash_request_time", 0);
        lastSkinId = prefs.getString("last_skin_id", null);
        // Unlike the other theme strings, this id falls back to the literal "user-defined" rather
        // than null, so code reading it gets a non-null value even before anything is saved.
        userDefinedThemeId = prefs.getString("user_defined_theme_id", "user-defined");
        userDefinedThemeRealId = prefs.getString("user_defined_theme_real_id", null);
        shareClicked = prefs.getBoolean("share_clicked", false);
        appRecommendClicked = prefs.getBoolean("app_recommend_clicked", false);
        userClickAppGame = prefs.getBoolean("user_click_app_game_key", false);
        prefs.getBoolean("key_handwrite_plugin_click_showed", false);
        isTransparentWizard = prefs.getBoolean("is_transparent_wizard", true);
        prefs.getBoolean("panda_theme_dialog_show", false);
        pandaThemeDownloadLinkShowCount = prefs.getInt("panda_theme_download_link_showcount", 0);
        goDesktopThemeDownloadLinkShowCount = prefs.getInt("go_desktop_theme_download_link_showcount", 0);
        defaultSkinVolume = prefs.getFloat("default_skin_volume", 0f);
        musicSkinVolume = prefs.getFloat("music_skin_volume", 0.5f);
        musicKeyboardVolume = prefs.getFloat("music_keyboard_volume", 0.5f);
        currentMusicType = prefs.getInt("current_music_type", 0);
        prefs.getInt("current_skin_type", 0);
        classdictIdsSetting = prefs.getString("classdict_ids_setting", null);
        prefs.getString("layout_id", null);
        recordPermissionDeniedTimes = prefs.getInt("record_permission_denied_times", 0);
        externalStoragePermissionDeniedTimes = prefs.getInt("external_storage_permission_denied_times", 0);
        contactsPermissionDeniedTimes = prefs.getInt("contacts_permission_denied_times", 0);
        phonePermissionDeniedTimes = prefs.getInt("phone_permission_denied_times", 0);
        // These two keys are the public static names declared at the top of the class, not
        // literals, so a change to those fields changes what is read here.
        absScreenWidth = prefs.getInt(absScreenWidthKey, 0);
        absScreenHeight = prefs.getInt(absScreenHeightKey, 0);
        lastOptimizeSpeechContactsUser = prefs.getString("last_optimize_speech_contacts_user", null);
        tabLightTime = prefs.getLong("tab_light_time", 0);
        lastTabRequestTime = prefs.getString("last_tab_request_time", null);
        tabAppLightToast = prefs.getString("tab_app_light_toast", null);
        tabAppLight = prefs.getBoolean("tab_app_light", false);
        tabAppLightExpireDay = prefs.getInt("tab_app_light_expire_day", 0);
        tabAppLightFirstInstall = prefs.getBoolean("tab_app_light_first_install", true);
        prefs.getString("delete_plugin_id", null);

        isShowDefaultCaidanSuperscriptGuide = prefs.getBoolean("is_show_default_caidan_superscript_guide", true);
        showDefCaidanMaxRecordTimeGuide = prefs.getBoolean("is_show_defcaidan_max_reocrd_time_guide", false);
        showSureRecordAsCaidanGuide = prefs.getBoolean("is_show_sure_record_as_caidan_guide", false);
        showDefaultCaidanGestureTipGuide = prefs.getBoolean("is_show_default_caidan_gesture_tip_guide", false);
        showDefaultCaidanTryTipGuide = prefs.getBoolean("is_show_default_caidan_try_tip_guide", false);
        showSkinChangeEntranceGuide = prefs.getBoolean("is_show_skin_change_entrance_guide", true);
        defaultCaidanVolume = prefs.getFloat("default_caidan_volume", 0.5f);
        showClearAdvertisementItem = prefs.getBoolean("is_show_clear_advertisement_item", true);

        // The four layout maps are stored as strings and turned into SparseIntArray objects by
        // StringSplitUtils. The "landcape" spelling in the keys must stay as it is, because
        // setInputModeLayout writes the landscape map under that same key.
        inputModeLayoutLandscape = StringSplitUtils.parseSparseIntArray(prefs.getString("input_mode_layout_landcape", null));
        inputModeLayout = StringSplitUtils.parseSparseIntArray(prefs.getString("input_mode_layout", null));
        inputModeUrlLayoutLandscape = StringSplitUtils.parseSparseIntArray(prefs.getString("input_mode_url_layout_landcape", null));
        inputModeUrlLayout = StringSplitUtils.parseSparseIntArray(prefs.getString("input_mode_url_layout", null));

        chineseMethodMode = prefs.getBoolean("is_chinese_method_mode", true);

        currentEmojiClickType = prefs.getInt("key_current_emoji_clicktype", 0);
        currentExpressionId = prefs.getString("key_current_expression_id", null);
        currentEmojiGroup = prefs.getString("key_current_emoji_group", null);

        innerExpressionDelete = prefs.getBoolean("key_innner_expression_delete", false);
        // The stored pair is the comma-joined string that setInputModeMethod writes. If it yields
        // fewer than two values (for example, nothing stored or a single number), the pair is
        // replaced with {0, 1}. This keeps index 0 and 1 valid for setInputModeMethod, which
        // indexes the array without checking its length. Three or more values are kept as they
        // are.
        inputModeMethod = StringSplitUtils.splitToInts(prefs.getString("input_mode_method", null), ',');
        if (inputModeMethod.length < 2) {
            inputModeMethod = new int[2];
            inputModeMethod[0] = 0;
            inputModeMethod[1] = 1;
        }
        goldFullTipShow = prefs.getBoolean("key_gold_full_tip_show", false);
        insertDefaultSign = prefs.getBoolean("mHasInsertDefaultSign", false);
        hasIntroducePhrase = prefs.getInt("has_introduce_phrase", 0);
    }

    @Override
    public void onSetup(Context context) {
        // Offline speech and the class-dictionary id string are reset and saved only when they
        // differ from their defaults, so a store that already holds the defaults gets no write.
        if (offlineSpeechEnabled) {
            offlineSpeechEnabled = false;
            putValue("offline_speech_enable", offlineSpeechEnabled);
        }
        if (classdictIdsSetting != null) {
            classdictIdsSetting = null;
            putValue("classdict_ids_setting", classdictIdsSetting);
        }

        // The four layout maps are replaced in memory only; their stored strings stay until the
        // next setInputModeLayout call. That call serializes the whole in-memory map, so the
        // stored map then holds only entries set since this reset. The maps must not be null here,
        // because setInputModeLayout calls get on them without a null check.
        inputModeLayoutLandscape = new SparseIntArray();
        inputModeLayout = new SparseIntArray();
        inputModeUrlLayoutLandscape = new SparseIntArray();
        inputModeUrlLayout = new SparseIntArray();

        // Chinese method mode is forced on and saved only when it was off, following the same
        // change-only pattern as the resets above.
        if (!this.chineseMethodMode) {
            this.chineseMethodMode = true;
            this.putValue("is_chinese_method_mode", this.chineseMethodMode);
        }

        // The method pair is reset to {0, 1} in memory without a putValue call, so the stored
        // "input_mode_method" string keeps its old value. Because setInputModeMethod skips equal
        // pairs, a following call with (0, 1) writes nothing, and the old stored pair comes back
        // on the next onAttach.
        if (this.inputModeMethod == null) {
            this.inputModeMethod = new int[2];
        }
        this.inputModeMethod[0] = 0;
        this.inputModeMethod[1] = 1;
    }

    @Override
    public String getPrefsName() {
        return "inner_preferences.xml";
    }

    public int getHasIntroducePhrase() {
        return hasIntroducePhrase;
    }

    /**
     * Writes only when the value changes, so repeated calls with the same number cause no store
     * write. Any int is accepted, with 0 matching the onAttach default.
     */
    public void setHasIntroducePhrase(int value) {
        if (this.hasIntroducePhrase != value) {
            hasIntroducePhrase = value;
            putValue("has_introduce_phrase", hasIntroducePhrase);
        }
    }

    /**
     * Each field mirrors one stored key read in onAttach. Most have no setter in this class, so
     * code that changes one must also call putValue with the matching key, or the change is lost
     * at the next onAttach.
     */
    public int lastNewFeatureVersion;
    public int languageToastCount;
    public String currentEmojiSelectId;
    public boolean expressionTip;
    public int lastSkinEnterLocation;
    public boolean skinChangeEnabled;
    public boolean firstEnableSkinChange;
    public int lorbeNexCurrentSel;
    public boolean handwriteScreenKeyDialog;
    public long lastSyncContactTime;
    public long lastLocalSyncContactTime;
    public long lastSyncAitalkContactTime;
    public int lastCheckNewVersionCode;
    public long lastCheckNewVersionTime;
    public boolean haveNewVersion;
    public String hotWordTimestamp;
    public float upTrafficStatisticsTotal;
    public float downTrafficStatisticsTotal;
    public float lastTrafficStatistics;
    public float lastDownTrafficStatistics;
    public int lastUseTime;
    public long usedTimeStatisticsTotal;
    public String lastUseBeginTime;
    public boolean offlineSpeechEnabled;
    public String lastBackupDictNetTime;
    public String lastBackupSettingsNetTime;
    public long lastBackupSettingsLocalTime;
    public long settingsUpdateKey;
    public long lastBackupSettingsInterfaceTime;
    public boolean lastContactsImportDel;
    public boolean handwriteSettingKeyDialog;
    public int currentLayoutId;
    public int currentLayoutType;
    public boolean emoticonHasCommitOperation;
    public boolean emoticonHasDeleteOperation;
    public boolean emoticonHasShowGuideView;
    public boolean emoticonHasUseCustomOperation;
    public int emoticonLastTabIndex;
    public boolean firstInEmoji;
    public long operationTimeKey;
    public String operationTimeStampKey;
    public long reservedTime;
    public long lastAdRequestTime;
    public long lastSplashRequestTime;
    public String lastSkinId;
    public String userDefinedThemeId;
    public String userDefinedThemeRealId;
    public boolean shareClicked;
    public boolean appRecommendClicked;
    public boolean userClickAppGame;
    public boolean isTransparentWizard;
    public int pandaThemeDownloadLinkShowCount;
    public int goDesktopThemeDownloadLinkShowCount;
    public boolean reservedFlag;
    public float defaultSkinVolume;
    public float musicSkinVolume;
    public float musicKeyboardVolume;
    public int currentMusicType;
    public String classdictIdsSetting;
    public int recordPermissionDeniedTimes;
    public int externalStoragePermissionDeniedTimes;
    public int contactsPermissionDeniedTimes;
    public int phonePermissionDeniedTimes;
    public String lastOptimizeSpeechContactsUser;
    public long tabLightTime;
    public String lastTabRequestTime;
    public String tabAppLightToast;
    public boolean tabAppLight;
    public int tabAppLightExpireDay;
    public boolean tabAppLightFirstInstall;
    public boolean isShowDefaultCaidanSuperscriptGuide;
    public boolean showDefCaidanMaxRecordTimeGuide;
    public boolean showSureRecordAsCaidanGuide;
    public boolean showDefaultCaidanGestureTipGuide;
    public boolean showDefaultCaidanTryTipGuide;
    public boolean showSkinChangeEntranceGuide;
    public float defaultCaidanVolume;
    public boolean showClearAdvertisementItem;
    public SparseIntArray inputModeLayoutLandscape;
    public SparseIntArray inputModeLayout;
    public SparseIntArray inputModeUrlLayoutLandscape;
    public SparseIntArray inputModeUrlLayout;
    public boolean chineseMethodMode;
    public int currentEmojiClickType;
    public String currentExpressionId;
    public String currentEmojiGroup;
    public boolean innerExpressionDelete;
    public int[] inputModeMethod;
    public boolean goldFullTipShow;
    public boolean insertDefaultSign;
    /** Badge and highlight flags that CommandResolver reads for the logo menu; nothing in the tree sets or stores them. */
    public boolean badgeReadBasic, badgeReadPrimary, badgeReadExtended, highlightEnabled;
    public int hasIntroducePhrase;
    /**
     * The initializers match the defaults used in onAttach, so the width and height read 0 both
     * before onAttach runs and when nothing has been stored.
     */
    public int absScreenWidth = 0;
    public int absScreenHeight = 0;

    public float getDefaultCaidanVolume() {
        return defaultCaidanVolume;
    }

    public String getClassdictIdsSetting() {
        return classdictIdsSetting;
    }

    public float getMusicKeyboardVolume() {
        return musicKeyboardVolume;
    }

    /**
     * Null or empty names are ignored, so this setter can never clear the stored group. An
     * unchanged name is also skipped, which avoids a store write.
     */
    public void setCurrentEmojiGroup(String currentEmojiGroup) {
        if (!TextUtils.isEmpty(currentEmojiGroup) && !currentEmojiGroup.equals(this.currentEmojiGroup)) {
            this.currentEmojiGroup = currentEmojiGroup;
            this.putValue("key_current_emoji_group", this.currentEmojiGroup);
        }
    }

    /**
     * Works the same way as setCurrentEmojiGroup: a null, empty or unchanged id leaves both the
     * field and the stored value untouched.
     */
    public void setCurrentExpressionId(String currentExpressionId) {
        if (!TextUtils.isEmpty(currentExpressionId) && !currentExpressionId.equals(this.currentExpressionId)) {
            this.currentExpressionId = currentExpressionId;
            this.putValue("key_current_expression_id", this.currentExpressionId);
        }
    }

    /**
     * Writes only when the flag actually flips; setting the value it already has does nothing.
     */
    public void setSkinChangeEnabled(boolean skinChangeEnabled) {
        if (this.skinChangeEnabled != skinChangeEnabled) {
            this.skinChangeEnabled = skinChangeEnabled;
            this.putValue("skin_change_is_enable", skinChangeEnabled);
        }
    }

    /**
     * Picks the landscape or portrait map, then compares against the current entry, using -1 when
     * the method has none. Example: if method 3 maps to layout 2, setting 2 again returns early,
     * while setting 4 updates the map and rewrites the whole map as one string under that
     * orientation's key. Passing -1 for a method with no entry also returns early, so nothing is
     * stored.
     */
    public void setInputModeLayout(int method_id, int layout_type, boolean isLandScape) {
        if (isLandScape) {
            int oldId = this.inputModeLayoutLandscape.get(method_id, -1);
            if (oldId == layout_type) {
                return;
            }
            this.inputModeLayoutLandscape.put(method_id, layout_type);
            String value = StringSplitUtils.sparseArrayToString(this.inputModeLayoutLandscape);
            this.putValue("input_mode_layout_landcape", value);
        } else {
            int oldId = this.inputModeLayout.get(method_id, -1);
            if (oldId == layout_type) {
                return;
            }
            this.inputModeLayout.put(method_id, layout_type);
            String value = StringSplitUtils.sparseArrayToString(this.inputModeLayout);
            this.putValue("input_mode_layout", value);
        }
    }

    /**
     * A null array is allocated and always written. Otherwise the method assumes at least two
     * elements, which onAttach and onSetup guarantee, and returns early when both values already
     * match. Example: calling with (2, 1) on {0, 1} stores "2,1".
     */
    public void setInputModeMethod(int method, int urlMethod) {
        if (this.inputModeMethod == null) {
            this.inputModeMethod = new int[2];
        } else if (this.inputModeMethod[0] == method &&
                this.inputModeMethod[1] == urlMethod) {
            return;
        }
        this.inputModeMethod[0] = method;
        this.inputModeMethod[1] = urlMethod;
        // stored as "method,urlMethod"
        int[] values = {method, urlMethod};
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < values.length; index++) {
            if (index > 0) {
                builder.append(',');
            }
            builder.append(values[index]);
        }
        this.putValue("input_mode_method", builder.toString());
    }

    /**
     * The debug log runs before the comparison, so it records every call, including ones that
     * match the stored version and write nothing.
     */
    public void setNewFeatureVersion(final int version) {
        if (Logger.DEBUG) {
            ReportUtils.logConcat("setLastNewFeatureShowedVersion", version,
                    "newfeatur");
        }
        if (this.lastNewFeatureVersion != version) {
            this.lastNewFeatureVersion = version;
            this.putValue("setting_last_version_newfeature", this.lastNewFeatureVersion);
        }
    }

    /**
     * Returns the in-memory value read by onAttach or set by setNewFeatureVersion, and logs it in
     * debug builds before returning.
     */
    public int getNewFeatureVersion() {
        if (Logger.DEBUG) {
            ReportUtils.appendAndLog(ReportUtils.startBuilder("getLastNewFeatureShowedVersion"), lastNewFeatureVersion,
                    "newfeatur");
        }
        return this.lastNewFeatureVersion;
    }

    /**
     * Writes only when the flag changes, so repeated checks that report the same result do not
     * rewrite the store.
     */
    public void setHaveNewVersion(boolean value) {
        if (haveNewVersion != value) {
            haveNewVersion = value;
            putValue("is_have_new_version", haveNewVersion);
        }
    }

}
