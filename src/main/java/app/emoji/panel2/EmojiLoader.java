/*
 * Loads the emoji config table and named emoji groups on background work tagged eEmoji, and
 * delivers each result to its callback through sendConfig or sendContent. The config is taken from
 * emojiConfig in memory, then from configStore, and last from the INFO section of emoji/info.ini,
 * which is then persisted. The "common" group is the recent list held in commonEmojis or read from
 * emojiDb. Every other group comes from contentCache or from its own asset file. setCandidateData
 * moves a chosen expression to the front of that recent list and saves it. setDataProvider must
 * run before any load that reaches an asset file, since those paths call configProvider.get().
 */
package app.emoji.panel2;

import android.content.Context;
import android.os.Message;

import app.cache.loader.base.AbstractLoader;
import app.engine.api.PluginType;
import app.log.Logger;
import app.dict.BusinessHub;
import app.dict.BusinessListener;
import app.userdata.remote.CandidateDataService;
import app.userdata.remote.ValueListener;
import app.dict.model.BaseLorbeNexTask;
import app.dict.model.InnerPreferences;
import app.cache.dao.EmojiDao;
import app.cache.dao.NewEmojiTableDao;
import emoji.table.CommonExpression;
import emoji.table.CommonExpressionParser;
import emoji.table.EmojiGroup;
import emoji.table.EmojiMarker;
import emoji.table.NewEmojiTable;
import emoji.table.NewEmojiTableParser;
import emoji.table.PackageLoader;
import app.report.util.ReportUtils;
import lib.common.util.ui.helper.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves the emoji config and emoji groups, trying memory first, then the database or an asset
 * file. Results reach callbacks only through messages 1 and 2, which handleMainThreadMessage unpacks.
 */
public class EmojiLoader extends BaseLorbeNexTask implements CandidateDataService {
    public static final String TAG = "l";
    /**
     * Persisted config store, also handed to the superclass; it is read here by load and written
     * by update or insert.
     */
    public final NewEmojiTableDao configStore;
    public final EmojiDao emojiDb;
    /**
     * Recent expressions, newest at index 0 once setCandidateData has run; null until first read
     * from emojiDb.
     */
    public List<CommonExpression> commonEmojis;
    public InnerPreferences settings;
    /**
     * Parsed groups keyed by group name; the "common" group never goes here.
     */
    public HashMap<String, List<CommonExpression>> contentCache;
    /**
     * Its get() must yield a PackageLoader, which supplies the Context and the parsers that are
     * created lazily.
     */
    public app.userdata.remote.ValueHolder<EmojiMarker> configProvider;
    public NewEmojiTable emojiConfig;

    /**
     * The listener must be a BusinessHub, because its settings are read here.
     */
    public EmojiLoader(Context context, BusinessListener listener, NewEmojiTableDao configLoader, EmojiDao expDAO) {
        super(context, listener, configLoader);
        this.configStore = configLoader;
        // inner pref
        settings = ((BusinessHub) listener).settings;
        emojiDb = expDAO;
        contentCache = new HashMap<>();
    }

    // message 2 delivers a loaded emoji group to its callback
    public final void sendContent(String str, List<CommonExpression> list, ValueListener<EmojiGroup> callback) {
        EmojiGroup emojiGroup = new EmojiGroup();
        emojiGroup.name = str;
        emojiGroup.items = list;
        BaseLorbeNexTask.ValueHolder valueHolder = new BaseLorbeNexTask.ValueHolder<>();
        valueHolder.value = emojiGroup;
        valueHolder.callback = callback;
        sendMessage(2, valueHolder);
    }

    @Override
    public String getCandidateName() {
        // setCandidateData passes the chosen group to settings.setCurrentEmojiGroup.
        return settings.currentEmojiGroup;
    }

    @Override
    public void handleMainThreadMessage(int what, Message msg) {
        // Both codes carry a ValueHolder, so one cast serves; any other code is ignored.
        if (what == 1 || what == 2) {
            BaseLorbeNexTask.ValueHolder holder = (BaseLorbeNexTask.ValueHolder) msg.obj;
            holder.callback.onValue(holder.value);
        }
    }

    @Override
    public void registerResultCallback(ValueListener<NewEmojiTable> resultCallback) {
        // Every branch ends in sendConfig, so the callback fires once per call, possibly with
        // null.
        UiUtils.runInBackground(() -> {
            if (emojiConfig != null) {
                Logger.log(TAG, "load assert emoji config from memory");
            } else {
                // Second tier: a config saved by an earlier file load.
                emojiConfig = configStore.load();
                if (emojiConfig != null) {
                    Logger.log(TAG, "load assert emoji config from db");
                } else {
                    Logger.log(TAG, "load assert emoji config from file");
                    PackageLoader loader = (PackageLoader) configProvider.get();
                    // Of the whole asset only the INFO section is used.
                    HashMap<String, HashMap<String, String>> sections = UiUtils.parseIniAsset(loader.context, "emoji/info.ini");
                    NewEmojiTable parsed = null;
                    if (sections != null && !sections.isEmpty()) {
                        HashMap<String, String> info = sections.get("INFO");
                        if (info != null && info.size() > 0) {
                            // The parser is kept on the loader, so later loads reuse it.
                            if (loader.tableParser == null) {
                                loader.tableParser = new NewEmojiTableParser();
                            }
                            AbstractLoader parser = loader.tableParser;
                            // Values must be loaded before build is called.
                            parser.loadValues(info);
                            parsed = (NewEmojiTable) parser.build();
                        }
                    }
                    // Stays null if the asset has no sections or its INFO section is missing or
                    // empty.
                    emojiConfig = parsed;
                    NewEmojiTable latest = emojiConfig;
                    NewEmojiTable stored = configStore.load();
                    // only replace the stored config with a newer one
                    if (stored == null || latest.getVersion() > stored.getVersion()) {
                        // A result of 0 from update falls back to insert, so a store with no row
                        // gets one; for example, with version 3 stored and 5 parsed, 5 is written.
                        if (configStore.update(latest) == 0) configStore.insert(latest);
                    }
                }
            }
            sendConfig(emojiConfig, resultCallback);
        }, PluginType.eEmoji);
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder parser) {
        configProvider = parser;
    }

    // message 1 delivers the emoji config to its callback
    public final void sendConfig(NewEmojiTable config, ValueListener<NewEmojiTable> resultCallback) {
        BaseLorbeNexTask.ValueHolder holder = new BaseLorbeNexTask.ValueHolder<>();
        holder.value = config;
        holder.callback = resultCallback;
        sendMessage(1, holder);
    }

    @Override
    public void registerNamedCallback(String contentName, ValueListener<EmojiGroup> contentCallback) {
        Logger.log(TAG, "load emoji assert content: " + contentName);
        UiUtils.runInBackground(() -> {
            // "common" is served only from memory or emojiDb, never from an asset file.
            if (contentName.equals("common")) {
                List<CommonExpression> commonList = commonEmojis;
                // An empty list counts as not loaded, so the database is queried again.
                if (commonList != null && !commonList.isEmpty()) {
                    ReportUtils.logConcatStrings("load common emoji assert content from memory ", contentName, TAG);
                    sendContent(contentName, commonEmojis, contentCallback);
                } else {
                    commonEmojis = emojiDb.listEmojis(true);
                    sendContent(contentName, commonEmojis, contentCallback);
                }
            } else {
                // The group's asset path is built from its name.
                String invokePath = ReportUtils.joinThree("emoji/", contentName, ".ini");
                List<CommonExpression> emojis = contentCache.get(contentName);
                // An empty or null cache entry is a miss, so the file is read again.
                if (emojis != null && !emojis.isEmpty()) {
                    ReportUtils.logConcatStrings("load emoji assert content from memory", contentName, TAG);
                    sendContent(contentName, emojis, contentCallback);
                } else {
                    ReportUtils.logConcatStrings("load emoji assert content from file", contentName, TAG);
                    PackageLoader loader = (PackageLoader) configProvider.get();
                    HashMap<String, HashMap<String, String>> sections = UiUtils.parseIniAsset(loader.context, invokePath);
                    ArrayList<CommonExpression> parsed = null;
                    if (sections != null && !sections.isEmpty()) {
                        if (loader.expressionParser == null) {
                            loader.expressionParser = new CommonExpressionParser();
                        }
                        // Map order is unspecified, so sections are sorted by the loader's
                        // VersionComparator to give a stable item order.
                        ArrayList<String> keys = new ArrayList<>(sections.keySet());
                        Collections.sort(keys, loader.new VersionComparator());
                        parsed = new ArrayList<>();
                        for (String key : keys) {
                            HashMap<String, String> fields = sections.get(key);
                            CommonExpression expression = (CommonExpression) loader.expressionParser.load(fields, null);
                            // Every expression read from an asset is marked built-in and
                            // available.
                            expression.builtIn = true;
                            expression.available = true;
                            parsed.add(expression);
                        }
                    }
                    emojis = parsed;
                    // A null result is cached too; it counts as a miss on the next call.
                    contentCache.put(contentName, emojis);
                    sendContent(contentName, emojis, contentCallback);
                }
            }
        }, PluginType.eEmoji);
    }

    @Override
    public void setCandidateData(String groupName, CommonExpression expression) {
        UiUtils.runInBackground(() -> {
            // The recent list may not be loaded yet. Reading it from the database first keeps the
            // stored history along with this selection.
            if (commonEmojis == null) {
                List<CommonExpression> stored = emojiDb.listEmojis(true);
                // Copied into a new ArrayList so the in-place remove and insert below edit this
                // list, not the one the DAO returned.
                commonEmojis = stored != null ? new ArrayList<>(stored) : new ArrayList();
            }
            // indexOf uses equals, so reselecting moves the item rather than duplicating it: with
            // [A, B, C], choosing B gives [B, A, C].
            int indexOf = commonEmojis.indexOf(expression);
            if (indexOf != -1) {
                commonEmojis.remove(indexOf);
            }
            commonEmojis.add(0, expression);
            // The time is set before saveEmoji so the saved record carries it.
            expression.setUpdateTime(System.currentTimeMillis());
            emojiDb.saveEmoji(expression);
            settings.setCurrentEmojiGroup(groupName);
        }, PluginType.eEmoji);
    }

    @Override
    public Object get() {
        // The loader itself is the value it provides.
        return this;
    }
}
