/*
 * Holds the input method's settings as public fields mirrored into a preferences store: onAttach
 * loads them from prefs with fallback defaults, onSetup forces a fixed set back to defaults, and
 * the setters change one at a time. Writes go through putValue, and the setters and onSetup steps
 * mostly write only when the value differs, keeping field and stored value in step. writeRadius
 * and writeInputType are derived, from writeSensitive with baseWriteRadius and from writePortMode,
 * and must be recomputed whenever those change. Theme alphas live in a map and are saved as one
 * packed string of at most ten entries.
 */
package app.dict.model;

import android.content.Context;
import android.text.TextUtils;

import assist.settings.RemotePrefs;
import app.prefs.async.PrefsStore;
import app.util.UiUtils;

import com.valsaro.inputmethod.R;

import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.StringTokenizer;

public class PreferenceSettings extends PreferenceStore {

    /**
     * When their keys are absent, the pinyin cloud key falls back to -2, the handwriting cloud key
     * to -1 and handwriteKeyMapToInt to 1.
     */
    public int pinyinCloudKey, handwriteKeyMapToInt, handwriteCloudKey;
    /**
     * writeRadius, baseWriteRadius and writeInputType are never read from prefs: baseWriteRadius
     * comes from the DIP_28 dimension, and the other two are computed from writeSensitive and
     * writePortMode.
     */
    public int brushColor, brushSize, writeSensitive, writeRadius, baseWriteRadius, writePortMode, writeInputType, brushEffect, writeDelay, reservedSetting;
    public int personalizeVoiceSetting;
    public int fuzzyRule;
    public int inputDisplayStyle;
    public int keyPressSound;
    public int vibrateDuration;
    /**
     * Default is the middle entry of candidate_text_size_entry_values parsed as an int, the same
     * in onAttach and onSetup.
     */
    public int candidateTextSizeRatio;
    /**
     * Falls back to -5 in onAttach when its key is absent, while onSetup stores 0.
     */
    public int keyboardHeightRatio;
    public int landKeyboardHeightRatio;
    public int userExperienceForPhone;
    public int personalizeSpeechEnabled;
    public int lorbeNexGuideShow;
    public int shuangpin;
    public int speechLanguage;

    /**
     * goldSwitch is only loaded, falling back to true; no setter here writes it.
     */
    public boolean traditionalChinese, correctionEnabled, hardKeyboardEnglishInput, goldSwitch, hotwordNotificationEnabled;
    /**
     * Falls back to 3 when absent, and onSetup resets it to 3.
     */
    public int checkNewVersionPeriod;
    public boolean swypeEnabled;
    public boolean searchNotificationEnabled;
    public boolean balloonEnabled;
    public boolean nightMode;
    public boolean acpVoiceOpen;
    public boolean personalizeVoiceOpen;
    public boolean handwritePronunciationTips;
    public boolean showSuggestions;
    public boolean mixInputEnabled;
    public boolean autoAddSpace;
    public boolean englishCapitalize;
    public boolean spaceSelectCandidate;
    public boolean gestureEnabled;
    public boolean correctionFlag;
    public boolean memorySingleWord;
    public boolean speechAutoOptimizeContacts;
    public boolean lorbeNexShowAll;
    public boolean landKeyboardFull;
    public boolean showAbDigit;
    public boolean associativeWordOpenUp;
    public boolean enDictOn;
    /**
     * Read from setting_last_version, 0 when absent, and used here only to pick the
     * englishCapitalize default; no method here writes it.
     */
    public int lastVersion;
    public int dicAutoBackupSelected;
    public boolean clipboardOpen;
    public boolean signPasteOpen;
    public int momentSignIndex;
    /** Chooses logo-menu entry 1012 (0) or 1013 in CommandResolver; nothing in the tree sets or stores it. */
    public int tryoutState;

    /**
     * onSetup compares it with Float.compare, so a stored NaN also counts as different and is
     * replaced by 2.0.
     */
    public float vadCheckSetting;
    public boolean ignorePeriodSetting;
    /**
     * Written only through setThemeId; shouldSkip singles out its key.
     */
    public String themeId;
    public String userDefinedThemeRealId;
    /**
     * Read in both onAttach and onSetup and never written by this class.
     */
    public String deletedThemeIds;
    /**
     * Alpha per word, rebuilt from the setting_keyborad_theme_alpha string in onAttach; the map
     * can hold more than ten entries even though putThemeAlpha stores at most ten.
     */
    public HashMap<String, ThemeAlphaEntry> themeAlphas;

    public PreferenceSettings(Context context, PrefsStore.Listener listener) {
        super(context, listener);
    }

    /**
     * Forces the listed settings back to their defaults. Each step compares first and calls
     * putValue only on change, so a store already at defaults writes only the search notification
     * flag at the end. Defaults come from the same resource arrays and dimensions onAttach uses,
     * so changing a resource moves both.
     */
    @Override
    public void onSetup(Context context) {
        // set fuzzy rule
        if (fuzzyRule != 0) { fuzzyRule = 0; putValue("setting_fuzzy_rule", 0); }
        // Pinyin cloud key
        setPinyinCloudKey(-2);
        // input language setting
        setTraditionalChinese(false);
        // show suggestions
        if (showSuggestions != true) { showSuggestions = true; putValue("setting_show_suggestions", true); }
        // space select candidate enable
        if (spaceSelectCandidate != false) { spaceSelectCandidate = false; putValue("setting_space_select_candidate_enable", false); }
        // correction enable
        if (correctionEnabled != true) { correctionEnabled = true; putValue("setting_correction", true); }
        // mix keyboard input enable
        if (mixInputEnabled != false) { mixInputEnabled = false; putValue("setting_mix_input_enable", false); }
        // memory single word enable
        if (memorySingleWord != true) { memorySingleWord = true; putValue("setting_memory_single_word_enable", true); }
        // auto add space enable
        if (autoAddSpace != false) { autoAddSpace = false; putValue("setting_auto_add_space_enable", false); }
        // hardbard english input enable
        if (hardKeyboardEnglishInput != false) { hardKeyboardEnglishInput = false; putValue("setting_hardkeyboard_english_input_enable", false); }
        // english word auto capitalize
        boolean newCapitalize = (lastVersion > 0 && lastVersion <= 1272);
        // Same version window as onAttach: true only for lastVersion 1 through 1272, so a value of
        // 0 or 1300 resets capitalization to false.
        if (englishCapitalize != newCapitalize) { englishCapitalize = newCapitalize; putValue("setting_english_capitalize_enable", newCapitalize); }
        // set shuangpin
        if (shuangpin != 0) { shuangpin = 0; putValue("setting_shuangpin", 0); }
        // set display style
        if (inputDisplayStyle != 0) { inputDisplayStyle = 0; putValue("setting_input_display_style_key", 0); }
        // set key press sound
        int defaultKeyPressSoundVolume = Integer.parseInt(context.getResources().getStringArray(R.array.sound_feedback_volume_entry_values)[0]);
        // The default is the first entry of the volume array; a non-numeric entry makes
        // Integer.parseInt throw NumberFormatException and stops onSetup partway.
        if (keyPressSound != defaultKeyPressSoundVolume) { keyPressSound = defaultKeyPressSoundVolume; putValue("setting_key_press_sound", defaultKeyPressSoundVolume); }
        // set vibrate dutation
        setVibrateDuration(Integer.parseInt(context.getResources().getStringArray(R.array.vibrate_duration_entry_values)[0]));
        // set candidate text size ratio
        String[] candidateTextSizes = context.getResources().getStringArray(R.array.candidate_text_size_entry_values);
        // length / 2 picks the middle entry for odd lengths (5 entries give index 2) and the upper
        // of the two middles for even lengths (4 entries give index 2).
        int defaultCandidateTextSize = Integer.parseInt(candidateTextSizes[candidateTextSizes.length / 2]);  // medium
        setCandidateTextSizeRatio(defaultCandidateTextSize);
        // balloon disabled
        if (balloonEnabled != false) { balloonEnabled = false; putValue("setting_balloon_enable", false);}
        // night mode
        setNightMode(false);
        // theme's alpha
        themeAlphas = new HashMap<String, ThemeAlphaEntry>();
        // set handwrite related config
        setHandwriteKeyMapToInt(1);
        setHandwriteCloudKey(-1);
        // handwrite pronunciation tips
        if (handwritePronunciationTips != true) { handwritePronunciationTips = true; putValue("handwrite_pronunciation_tips", true);}
        // brush color
        if (brushColor != -65536) { brushColor = -65536; putValue("brush_color", -65536); }
        // brush size
        int defaultBrushSize = (int) (context.getResources().getDimension(R.dimen.DIP_6));
        // The DIP_6 dimension comes back in pixels and is truncated to int, so the default varies
        // with screen density; getDefaultCaidanVolume returns this same field.
        if (brushSize != defaultBrushSize) { brushSize = defaultBrushSize; putValue("brush_size", defaultBrushSize);}
        // write sensitive
        setWriteSensitive(UiUtils.isLargeScreen(context)
                    ? 2
                    : 3);
        // Must be set before sensitiveToRadius runs, since every radius except level 0 is a
        // multiple or fraction of it.
        baseWriteRadius = (int) context.getResources().getDimension(R.dimen.DIP_28);
        // Recomputed because setWriteSensitive above either skipped the update when the level
        // already matched or ran sensitiveToRadius before baseWriteRadius was assigned.
        writeRadius = sensitiveToRadius(writeSensitive);
        // write portraint mode
        setWritePortMode(0);
        // write input type
        writeInputType = writeInputTypeFor(writePortMode);
        // write effect
        if (brushEffect != 0) { brushEffect = 0; putValue("brush_effect", 0);}
        // delay time
        if (writeDelay != 400) { writeDelay = 400; putValue("write_delayed", 400);}
        // gesture
        if (gestureEnabled != false) { gestureEnabled = false; putValue("gesture_setting", false);}
        // vad
        if (Float.compare(vadCheckSetting, 2.0f) != 0) { vadCheckSetting = 2.0f; putValue("vad_check_setting", 2.0f); }
        // ignore period
        if (ignorePeriodSetting != false) { ignorePeriodSetting = false; putValue("ignore_period_setting", false);}
        // open personalize voice
        if (personalizeVoiceOpen != false) { personalizeVoiceOpen = false; putValue("is_open_personalize_voice", false);}
        // open acp voice
        if (acpVoiceOpen != false) { acpVoiceOpen = false; putValue("is_open_acp_voice", false);}
        // -1 is also the fallback onAttach uses for p_voice_setting.
        if (personalizeVoiceSetting != -1) { personalizeVoiceSetting = -1; putValue("p_voice_setting", -1);}
        // set hotword notification
        if (hotwordNotificationEnabled != true) { hotwordNotificationEnabled = true; putValue("setting_hotword_notification_enable", true); }
        if (checkNewVersionPeriod != 3) { checkNewVersionPeriod = 3; putValue("setting_check_new_version", 3); }
        // set is swype
        if (swypeEnabled != false) { swypeEnabled = false; putValue("setting_swype", false); }
        // set is show ab digit
        if (showAbDigit != true) { showAbDigit = true; putValue("is_show_ab_digit", true); }
        // set is associative word open
        setAssociativeWordOpenUp(false);
        // set user experence for phone
        if (userExperienceForPhone != -2) { userExperienceForPhone = -2; putValue("user_experence_for_phone", -2); }
        // english dict
        setEnDictOn(false);
        // dictionary auto backup
        if (dicAutoBackupSelected != 1) { dicAutoBackupSelected = 1; putValue("dic_auto_back_up_selected", 1); }
        // deleted theme ids
        deletedThemeIds = prefs.getString("deleted_theme_ids", null);
        // set keyboard height modify ratio
        if (keyboardHeightRatio != 0) { keyboardHeightRatio = 0; putValue("setting_keyboard_height_modify_ratio", 0); }
        /*land keyboard height modify ratio*/
        if (landKeyboardHeightRatio != 0) { landKeyboardHeightRatio = 0; putValue("setting_land_keyboard_height_modify_ratio", 0); }
        // search notification
        searchNotificationEnabled = true;
        // Written unconditionally, unlike the steps above, so this key is stored on every onSetup
        // call.
        putValue("setting_search_notification_enable", true);
    }

    public void onSignEvent(RemotePrefs prefsFromServer) {
    }

    @Override
    public String getPrefsName() {
        return "preferences.xml";
    }

    /**
     * Loads the settings from prefs, each with a fallback for an absent key, and rebuilds derived
     * state: themeAlphas from its packed string, writeRadius from writeSensitive and
     * writeInputType from writePortMode. It only reads and calls no putValue. Some fallbacks
     * differ from what onSetup stores: setting_correction falls back to false where onSetup writes
     * true.
     */
    @Override
    public void onAttach(Context context) {
        // previous version code
        lastVersion = prefs.getInt("setting_last_version", 0);

        // set fuzzy rule
        fuzzyRule = prefs.getInt("setting_fuzzy_rule", 0);
        // Pinyin cloud key
        pinyinCloudKey = prefs.getInt("pinyin_cloud_key", -2);
        // input language setting
        traditionalChinese = prefs.getBoolean("setting_traditional_chinese", false);
        // show suggestions
        showSuggestions = prefs.getBoolean("setting_show_suggestions", true);
        // space select candidate enable
        spaceSelectCandidate = prefs.getBoolean("setting_space_select_candidate_enable", false);
        // correction enable
        correctionEnabled = prefs.getBoolean("setting_correction", false);
        // correction flag
        correctionFlag = prefs.getBoolean("setting_correction_flag", true);
        // mix keyboard input enable
        mixInputEnabled = prefs.getBoolean("setting_mix_input_enable", false);
        // memory single word enable
        memorySingleWord = prefs.getBoolean("setting_memory_single_word_enable", true);
        // auto add space enable
        autoAddSpace = prefs.getBoolean("setting_auto_add_space_enable", false);
        // hardbard english input enable
        hardKeyboardEnglishInput = prefs.getBoolean("setting_hardkeyboard_english_input_enable", false);
        // english word auto capitalize(这里的初始值 > 0, 其大的含义是, 如果非新安装, 则初始添后面的初始设置值)
        boolean newCapitalize = (lastVersion > 0 && lastVersion <= 1272);
        // Example: lastVersion 1200 gives a default of true, while 0 or 1300 gives false; a stored
        // value overrides either.
        englishCapitalize = prefs.getBoolean("setting_english_capitalize_enable", newCapitalize);
        // set shuangpin
        shuangpin = prefs.getInt("setting_shuangpin", 0);
        // land full keyboard for phone
        double[] phoneScreenMetrics = UiUtils.getScreenSizeInches(context);
        // Taking the smaller of the two dimensions makes the result the same in either
        // orientation.
        double screenPhysicalWidth = Math.min(phoneScreenMetrics[0], phoneScreenMetrics[1]);
        // The full landscape keyboard is the default unless that side exceeds 6 inches: a 2.8 by
        // 6.1 phone gets true, a 7 by 10 tablet false.
        boolean landKeyboardFullDefault = !(screenPhysicalWidth > 6.0);
        landKeyboardFull = prefs.getBoolean("setting_land_keyboard_full", landKeyboardFullDefault);
        // set display style
        inputDisplayStyle = prefs.getInt("setting_input_display_style_key", 0);
        // set key press sound
        int defaultKeyPressSoundVolume = Integer.parseInt(context.getResources().getStringArray(R.array.sound_feedback_volume_entry_values)[0]);
        keyPressSound = prefs.getInt("setting_key_press_sound", defaultKeyPressSoundVolume);
        // set vibrate duration
        int defaultVibrateDuration = Integer.parseInt(context.getResources().getStringArray(R.array.vibrate_duration_entry_values)[0]);
        vibrateDuration = prefs.getInt("setting_vibrate_duration", defaultVibrateDuration);
        // candidate text sizea ratio
        String[] candidateTextSizeRatioEntry = context.getResources().getStringArray(R.array.candidate_text_size_entry_values);
        int defaultCandidateTextSizeRatio = Integer.parseInt(candidateTextSizeRatioEntry[candidateTextSizeRatioEntry.length / 2]);   //middle
        candidateTextSizeRatio = prefs.getInt("setting_candidate_text_size_ratio", defaultCandidateTextSizeRatio);
        // balloon enable
        balloonEnabled = prefs.getBoolean("setting_balloon_enable", false);
        // day and night enable
        nightMode = prefs.getBoolean("setting_night_mode", false);
        // theme's alpha
        themeAlphas = new HashMap<String, ThemeAlphaEntry>();
        // Packed as word,alpha,timestamp entries, each ending in ';', which is the format
        // putThemeAlpha writes.
        String alphas = prefs.getString("setting_keyborad_theme_alpha", null);
        // A null or empty string leaves themeAlphas empty.
        if (!TextUtils.isEmpty(alphas)) {
            StringTokenizer entryTokenizer = new StringTokenizer(alphas, ";", false);
            int totalAlphaEntreis = entryTokenizer.countTokens();
            for (int i = 0; i < totalAlphaEntreis; i ++) {
                String eEntry = entryTokenizer.nextToken();
                ThemeAlphaEntry alphaEntry = new ThemeAlphaEntry();
                boolean parseSuccess = false;
                if (!TextUtils.isEmpty(eEntry)) {
                    StringTokenizer subTokenizer = new StringTokenizer(eEntry, ",", false);
                    int total = subTokenizer.countTokens();
                    // Entries with fewer than three fields are dropped, and fields past the third
                    // are ignored; for example dark,128,1700 gives word dark, alpha 128 and
                    // timestamp 1700.
                    if (total >= 3) {
                        try {
                            String word = subTokenizer.nextToken();
                            int alpha = Integer.parseInt(subTokenizer.nextToken());
                            long timestamp = Long.parseLong(subTokenizer.nextToken());

                            alphaEntry.word = word;
                            alphaEntry.alpha = alpha;
                            alphaEntry.timestamp = timestamp;

                            parseSuccess = true;
                        } catch (Exception e) {
                            parseSuccess = false;
                        }
                    }
                } else {
                    parseSuccess = false;
                }
                if (parseSuccess) {
                    // If a word appears twice, the later entry replaces the earlier one.
                    themeAlphas.put(alphaEntry.word, alphaEntry);
                }
            }
        }

        handwriteKeyMapToInt = prefs.getInt("handwrite_setting_key_map_to_int", 1);
        // handwrite cloud key
        handwriteCloudKey = prefs.getInt("handwrite_cloud_key", -1);
        // handwrite pronunciation tips
        handwritePronunciationTips = prefs.getBoolean("handwrite_pronunciation_tips", true);
        // brush color
        brushColor = prefs.getInt("brush_color", -65536);
        // brush size
        int defaultBrushSize = (int) (context.getResources().getDimension(R.dimen.DIP_6));
        brushSize = prefs.getInt("brush_size", defaultBrushSize);

        // write sensitive
        int defaultWriteSensitive = UiUtils.isLargeScreen(context) ? 2 : 3;
        // Large screens default to level 2 and others to 3; sensitiveToRadius turns the level into
        // a radius.
        writeSensitive = prefs.getInt("write_sensitive", defaultWriteSensitive);
        // Assigned before the radius is computed on the next line, for the same reason as in
        // onSetup.
        baseWriteRadius = (int) context.getResources().getDimension(R.dimen.DIP_28);
        writeRadius = sensitiveToRadius(writeSensitive);

        // write portrait mode
        writePortMode = prefs.getInt("write_port_recomanner", 0);

        // write input type
        writeInputType = writeInputTypeFor(writePortMode);

        // write effect
        brushEffect = prefs.getInt("brush_effect", 0);

        // write delay time
        writeDelay = prefs.getInt("write_delayed", 400);
        // handwrite gesture switch default close
        gestureEnabled = prefs.getBoolean("gesture_setting", false);
        // vad default 2.0f
        vadCheckSetting = prefs.getFloat("vad_check_setting", 2.0f);
        // ignore period defalt false
        ignorePeriodSetting = prefs.getBoolean("ignore_period_setting", false);
        // voice personalize default false
        personalizeVoiceOpen = prefs.getBoolean("is_open_personalize_voice", false);
        // voice acp default false
        acpVoiceOpen = prefs.getBoolean("is_open_acp_voice", false);
        // personalize voice setting default -1
        personalizeVoiceSetting = prefs.getInt("p_voice_setting", -1);
        // hot word notification
        hotwordNotificationEnabled = prefs.getBoolean("setting_hotword_notification_enable", true);
        checkNewVersionPeriod = prefs.getInt("setting_check_new_version", 3);

        swypeEnabled = prefs.getBoolean("setting_swype", false);
        showAbDigit = prefs.getBoolean("is_show_ab_digit", true);
        associativeWordOpenUp = prefs.getBoolean("is_show_associative_word_open_up", false);

        userExperienceForPhone = prefs.getInt("user_experence_for_phone", -2);
        enDictOn = prefs.getBoolean("en_dict_on", false);

        dicAutoBackupSelected = prefs.getInt("dic_auto_back_up_selected", 1);

        themeId = prefs.getString("theme_id", null);
        userDefinedThemeRealId = prefs.getString("user_defined_theme_real_id", null);
        deletedThemeIds = prefs.getString("deleted_theme_ids", null);

        keyboardHeightRatio = prefs.getInt("setting_keyboard_height_modify_ratio", -5);
        landKeyboardHeightRatio = prefs.getInt("setting_land_keyboard_height_modify_ratio", 0);
        prefs.getBoolean("is_edit_and_save_phrase", false);

        searchNotificationEnabled = prefs.getBoolean("setting_search_notification_enable", true);

        personalizeSpeechEnabled = prefs.getInt("persionalize_speech_enable", -1);
        speechLanguage = prefs.getInt("speech_language_key", 0);
        speechAutoOptimizeContacts = prefs.getBoolean("speech_auto_optimize_contacts", true);

        lorbeNexShowAll = prefs.getBoolean("user_phrase_show_all", false);
        lorbeNexGuideShow = prefs.getInt("user_phrase_setting_guide_show", 0);

        clipboardOpen = prefs.getBoolean("key_clipboard_open", true);
        signPasteOpen = prefs.getBoolean("key_sign_paste_open", true);
        momentSignIndex = prefs.getInt("key_moment_sign_index", 0);
        goldSwitch = prefs.getBoolean("setting_key_gold_switch", true);
    }

    /**
     * Records alpha for word with the current time, then rewrites the whole packed string. With
     * more than ten entries only the ten newest by timestamp are written, so with eleven the
     * oldest is left out, yet the map keeps all of them until the next onAttach rebuilds it from
     * the string.
     */
    public void putThemeAlpha(String word, int alpha) {
        ThemeAlphaEntry item = themeAlphas.get(word);
        if (item == null) {
            item = new ThemeAlphaEntry(word, alpha);
        } else {
            item.alpha = alpha;
        }
        // The timestamp is refreshed on update too, so a changed entry becomes the newest and
        // survives the ten-entry cut.
        item.timestamp = System.currentTimeMillis();
        themeAlphas.put(word, item);
        StringBuilder builder = new StringBuilder();
        if (themeAlphas.size() > 10) {
            // keep only the 10 most recently used entries
            PriorityQueue<ThemeAlphaEntry> store = new PriorityQueue<ThemeAlphaEntry>(themeAlphas.values());
            for (int i = 0; i < 10; i ++) {
                ThemeAlphaEntry topItem = store.poll();
                if (topItem == null) {
                    break;
                }
                builder.append(topItem.word);
                builder.append(",");
                builder.append(topItem.alpha);
                builder.append(",");
                builder.append(topItem.timestamp);
                builder.append(";");
            }
        } else {
            // With ten or fewer entries all of them are written in HashMap iteration order, which
            // the parser in onAttach does not depend on.
            for (ThemeAlphaEntry entry : themeAlphas.values()) {
                builder.append(entry.word);
                builder.append(",");
                builder.append(entry.alpha);
                builder.append(",");
                builder.append(entry.timestamp);
                builder.append(";");
            }
        }
        putValue("setting_keyborad_theme_alpha", builder.toString());
    }

    /**
     * Returns -1 when word has no entry.
     */
    public int getThemeAlpha(String word) {
        ThemeAlphaEntry item = themeAlphas.get(word);
        if (item != null) {
            return item.alpha;
        }
        return -1;
    }

    /**
     * This setter and the ones below store only on change, so passing the current value writes
     * nothing.
     */
    public void setPinyinCloudKey(int pinyinCloudKey) {
        if (this.pinyinCloudKey != pinyinCloudKey) {
            this.pinyinCloudKey = pinyinCloudKey;
            putValue("pinyin_cloud_key", pinyinCloudKey);
        }
    }

    public void setTraditionalChinese(boolean traditionalChinese) {
        if (this.traditionalChinese != traditionalChinese) {
            this.traditionalChinese = traditionalChinese;
            putValue("setting_traditional_chinese", traditionalChinese);
        }
    }

    public boolean isEnglishCapitalize() {
        return englishCapitalize;
    }

    public int getInputDisplayStyle() {
        return inputDisplayStyle;
    }

    public void setVibrateDuration(int duration) {
        if (vibrateDuration != duration) {
            vibrateDuration = duration;
            putValue("setting_vibrate_duration", duration);
        }
    }

    public void setCandidateTextSizeRatio(int ratio) {
        if (candidateTextSizeRatio != ratio) {
            candidateTextSizeRatio = ratio;
            putValue("setting_candidate_text_size_ratio", ratio);
        }
    }

    public boolean isMemorySingleWord() {
        return memorySingleWord;
    }

    public void setNightMode(boolean dayNightEnabled){
        if (nightMode != dayNightEnabled) {
            nightMode = dayNightEnabled;
            putValue("setting_night_mode", dayNightEnabled);
        }
    }

    public void setHandwriteCloudKey(int handwriteCloudKey) {
        if (this.handwriteCloudKey != handwriteCloudKey) {
            this.handwriteCloudKey = handwriteCloudKey;
            putValue("handwrite_cloud_key", handwriteCloudKey);
        }
    }

    public void setHandwriteKeyMapToInt(int intValue) {
        if (handwriteKeyMapToInt != intValue) {
            handwriteKeyMapToInt = intValue;
            putValue("handwrite_setting_key_map_to_int", intValue);
        }
    }

    /**
     * Keeps writeRadius in step with the new level using the current baseWriteRadius; if that is
     * still 0, every level except 0 ends at the floor of 1.
     */
    public void setWriteSensitive(int sensitive) {
        if (writeSensitive != sensitive) {
            writeSensitive = sensitive;
            writeRadius = sensitiveToRadius(sensitive);
            putValue("write_sensitive", sensitive);
        }
    }

    /**
     * Maps a level onto a radius scaled from baseWriteRadius: with a base of 28, levels 1 to 5
     * give 112, 56, 28, 14 and 7. Level 0 gives 99999, and any other level keeps the base.
     */
    public final int sensitiveToRadius(int sensitive) {
        int radius = baseWriteRadius;
        switch (sensitive) {
            case 0:
                radius = 99999;
                break;
            case 1:
                radius = baseWriteRadius * 4;
                break;
            case 2:
                radius = baseWriteRadius * 2;
                break;
            case 3:
                radius = baseWriteRadius;
                break;
            case 4:
                radius = baseWriteRadius / 2;
                break;
            case 5:
                radius = baseWriteRadius / 4;
                break;
        }
        // The floor keeps small bases from reaching 0 at levels 4 and 5: a base of 3 at level 5
        // gives 3 / 4 = 0, raised to 1.
        if (radius < 1) radius = 1;
        return radius;
    }

    /**
     * Also refreshes writeInputType so the derived value follows the new mode.
     */
    public void setWritePortMode(int portMode) {
        if (writePortMode != portMode) {
            writePortMode = portMode;
            writeInputType = writeInputTypeFor(portMode);
            putValue("write_port_recomanner", portMode);
        }
    }

    /**
     * Mode 1 gives 8193, mode 2 gives 4096, and mode 0 or any other value gives 8195.
     */
    public final int writeInputTypeFor(int writePortMode) {
        int writeInputType = 8195;
        switch (writePortMode) {
            case 1:
                writeInputType = 8193;
                break;
            case 2:
                writeInputType = 4096;
                break;
        }
        return writeInputType;
    }

    public void setLandKeyboardFull(boolean landKeyboardFull){
        if (this.landKeyboardFull != landKeyboardFull) {
            this.landKeyboardFull = landKeyboardFull;
            putValue("setting_land_keyboard_full", landKeyboardFull);
        }
    }

    public int getDefaultCaidanVolume() {
        return brushSize;
    }

    public int getWriteInputType() {
        return writeInputType;
    }

    public void setAssociativeWordOpenUp(boolean openUp) {
        if (associativeWordOpenUp != openUp) {
            associativeWordOpenUp = openUp;
            putValue("is_show_associative_word_open_up", openUp);
        }
    }

    public int getUserExperienceForPhone() {
        return userExperienceForPhone;
    }

    public void setEnDictOn(boolean on) {
        if (enDictOn != on) {
            enDictOn = on;
            putValue("en_dict_on", on);
        }
    }

    /**
     * A null id always writes, even when themeId is already null, while a non-null id writes only
     * when it differs from the current one.
     */
    public void setThemeId(String id) {
        if (id == null || !id.equals(themeId)) {
            themeId = id;
            putValue("theme_id", id);
        }
    }

    public void setKeyClipboardOpen(boolean isOpen) {
        if (clipboardOpen != isOpen) {
            clipboardOpen = isOpen;
            putValue("key_clipboard_open", isOpen);
        }
    }

    /**
     * One theme alpha with the time it was last set; compareTo orders by timestamp descending so a
     * PriorityQueue polls the newest first. It implements raw Comparable, so comparing against any
     * other type throws ClassCastException.
     */
    private class ThemeAlphaEntry implements Comparable {
        public String word;
        public int alpha;
        public long timestamp;
        // newest entries sort first
        @Override
        public int compareTo(Object obj) {
            ThemeAlphaEntry entry = (ThemeAlphaEntry) obj;
            if (timestamp < entry.timestamp) {
                return 1;
            } else if (timestamp > entry.timestamp) {
                return -1;
            } else {
                return 0;
            }
        }
        /**
         * Used by the onAttach parser, which fills all three fields before the entry is stored.
         */
        public ThemeAlphaEntry() {
        }
        public ThemeAlphaEntry(String word, int alpha) {
            this.word = word;
            this.alpha = alpha;
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Returns true only for the theme_id key, matched ignoring case; value and context play no
     * part.
     */
    @Override
    public boolean shouldSkip(Context context, String key, Object value) {
        if (key.equalsIgnoreCase("theme_id")) {
            return true;
        }
        return false;
    }
}
