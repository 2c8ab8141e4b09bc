/*
 * Manages the user's phrase groups and phrases kept in groupStore and phraseStore. It imports
 * ini/txt or CSV files, exports to CSV, rebuilds the group tree, and loads or saves groups. Each
 * of these runs on a UiUtils worker. Import, export and load report back by posting messages 6, 7
 * and 5 to the main thread. Deletions are queued in deletedPhrases and deletedGroups and take
 * effect only in the next saveGroups. phraseCache holds the most recent group tree that was built,
 * loaded or saved.
 */
package app.dict.model;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import app.cache.dao.PhraseGroupDao;
import app.cache.dao.LorbeNexDao;
import app.dict.BusinessHub;
import app.dict.BusinessListener;
import app.engine.api.PluginType;
import app.lorbenex.DefaultPhraseSaver;
import app.lorbenex.PhraseEntry;
import app.lorbenex.PhraseGroup;
import app.lorbenex.PhraseGroupList;
import app.lorbenex.PhraseHost;
import app.lorbenex.PhraseImporter;
import app.lorbenex.PhraseSaver;
import lorbenex.menu.FileType;

import a.c.b.a.a.UiUtils;

import b.d.CsvWriter;

import app.userdata.remote.UserPhraseStore;
import app.userdata.remote.LoadResultCallback;
import app.userdata.remote.ValueListener;

import com.valsaro.inputmethod.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人词库管理工具
 */
public class LorbeNexManager extends BaseLorbeNexTask
        implements UserPhraseStore, PhraseHost {

    /**
     * Phrases queued by markPhraseDeleted. saveGroups deletes each one by id and then empties the list.
     */
    public ArrayList<PhraseEntry> deletedPhrases;
    /**
     * Groups queued for removal. saveGroups deletes each one together with all phrases whose
     * parentIndex equals its innerIndex, then empties this list.
     */
    public ArrayList<PhraseGroup> deletedGroups;
    /**
     * Replaced by importAsync, loadGroups and saveGroups; exportAsync leaves it unchanged.
     */
    public PhraseGroupList phraseCache;
    public LorbeNexDao phraseStore;
    public PhraseGroupDao groupStore;

    public LorbeNexManager(Context context, BusinessListener info,
                             LorbeNexDao dbHelper, PhraseGroupDao groupDao) {
        super(context, info, dbHelper);
        // info must be a BusinessHub, or this cast throws ClassCastException.
        Object preferences = ((BusinessHub) info).settings;
        phraseStore = dbHelper;
        groupStore = groupDao;
    }

    /**
     * Every case runs on the main looper. Cases 2 to 4 pass msg.arg1 to a ValueListener, and 5
     * carries the loadGroups result. Cases 6 and 7 carry the import or export status, with the
     * rebuilt group tree in extra, which may be null.
     */
    @Override
    public void handleMainThreadMessage(int which, Message msg) {
        switch (which) {
            case 2:
            case 3:
            case 4:
                ((ValueListener<Integer>) msg.obj)
                        .onValue(msg.arg1);
                break;
            case 5:
                ValueHolder<PhraseGroupList> loader = (ValueHolder) msg.obj;
                loader.callback.onValue(loader.value);
                break;
            case 6:
                Payload<Integer> importer = (Payload) msg.obj;
                importer.callback.onTypedResult(false, importer.value, importer.extra);
                break;
            case 7:
                Payload<Integer> exporter = (Payload) msg.obj;
                exporter.callback.onTypedResult(false, exporter.value, exporter.extra);
                break;
        }
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder provider) {

    }

    /**
     * A null entry is ignored. The list is created on first use, and nothing checks for
     * duplicates.
     */
    public void markPhraseDeleted(PhraseEntry entry) {
        if (entry == null) {
            return;
        }
        if (deletedPhrases == null) {
            deletedPhrases = new ArrayList<>();
        }
        deletedPhrases.add(entry);
    }

    public void exportAsync(String path, FileType type, LoadResultCallback<Integer> listener) {
        UiUtils.runAsync(() -> {
            // The type argument is not consulted: export always runs operation 2, which writes
            // CSV. The tree is rebuilt after the export and sent in extra.
            int result = transferPhrases(path, 2, 2);
            Payload<Integer> data = new Payload<>();
            data.value = result;
            data.callback = listener;
            data.extra = buildGroupTree();
            sendMessage(7, data);
        }, PluginType.eDefault);
    }

    public void importAsync(String path, FileType type, boolean flag,
                            LoadResultCallback<Integer> listener) {
        UiUtils.runAsync(() -> {
            int result;
            // For CSV, flag true selects operation 1, where DefaultPhraseSaver replaces the stored
            // phrases. Flag false selects operation 3, where PhraseSaver imports without
            // replacing.
            if (type == FileType.eCsvFile) {
                if (flag) {
                    result = transferPhrases(path, 2, 1);
                } else {
                    result = transferPhrases(path, 2, 3);
                }
            } else if (type == FileType.eIniFile) {
                // The ini/txt parser always clears both stores before saving.
                result = transferPhrases(path, 1, 1);
            } else {
                // Any other file type reports 1005 without touching the stores, though the tree is
                // still rebuilt below.
                result = 1005;
            }
            // The tree is rebuilt even when the import failed, so the listener always sees the
            // current stored state, or null when no group is stored.
            phraseCache = buildGroupTree();
            Payload<Integer> swap = new Payload<>();
            swap.value = result;
            swap.callback = listener;
            swap.extra = phraseCache;
            sendMessage(6, swap);
        }, PluginType.eDefault);
    }

    public boolean savePhrases(ArrayList<PhraseGroup> groups,
                               ArrayList<PhraseEntry> phrases,
                               boolean clear) {
        // Both lists must be non-empty. A file with groups but no valid phrases therefore returns
        // false and leaves the stores untouched, even when clear is set.
        if (groups == null || groups.isEmpty()
                || phrases == null || phrases.isEmpty()) {
            return false;
        }
        // With clear set, both stores are emptied before the new lists are saved, so the import
        // replaces everything.
        if (clear) {
            groupStore.deleteAll();
            phraseStore.deleteAll();
        }
        groupStore.saveAll(groups);
        phraseStore.saveAll(phrases);
        return true;
    }

    /**
     * operation: 1 import replacing the stored phrases, 2 export, 3 import.
     * type: 1 ini/txt file, 2 csv file.
     */
    public final int transferPhrases(String filePath, int type, int operation) {
        int status = 0;
        switch (operation) {
            case 1:
                status = importPhrases(type, filePath, true);
                break;
            case 2:
                status = exportPhrases(filePath);
                break;
            case 3:
                status = importPhrases(type, filePath, false);
                break;
            default:
                // An unknown operation gives 1005, the same code as an unsupported type.
                status = 1005;
        }
        return status;
    }

    public int importPhrases(int type, String path, boolean replace) {
        if (type == 2) {
            // replace picks the saver class; the CSV reading and its status code come from
            // importFile.
            PhraseImporter loader = replace ?
                    new DefaultPhraseSaver(context, this) :
                    new PhraseSaver(context, this);
            return loader.importFile(path);
        } else if (type == 1) {
            int status = 0;
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                fis = new FileInputStream(path);
                isr = new InputStreamReader(fis, Charset.forName("utf-8"));
                br = new BufferedReader(isr);
                ArrayList<PhraseGroup> groups = new ArrayList<PhraseGroup>();
                ArrayList<PhraseEntry> entries = new ArrayList<PhraseEntry>();
                String line = null;
                PhraseGroup group = null;
                int lineNum = 0;
                // Limits: at most 20 groups, 100 phrases per group, and 500 characters per phrase.
                int groupLimit = 20;
                int phraseLimit = 100;
                int extraCount = 500;
                String groupPrefix = context.getResources().getString(R.string.user_phrase_group_name);
                String groupDefault = context.getResources().getString(R.string.user_phrase_default_group_name);
                String startChar = "[";
                String endChar = "]";
                String separator = "=";
                String commentChar = "#";
                String bom = "\ufeff";
                int groupCount = 0;
                int phraseCount = 0;
                boolean trimmed = false;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    // check if there's a magic char in the first line
                    if (lineNum == 0) {
                        // A leading byte order mark is stripped only on the first line. trim
                        // leaves it in place, so without this the first header would not start
                        // with the bracket.
                        if (line.startsWith(bom)) {
                            line = line.substring(bom.length());
                        }
                    }
                    ++lineNum;
                    //check and filte out the comment line which starts with "#"
                    if (line.startsWith(commentChar)) {
                        continue;
                    }
                    // A header needs both brackets on the trimmed line. A line with neither a
                    // header nor an equals sign is ignored.
                    if (line.startsWith(startChar) && line.endsWith(endChar)) {
                        //check the group
                        if (groupCount < groupLimit) {
                            String name = line.substring(startChar.length(),
                                    line.length() - endChar.length());
                            group = new PhraseGroup();
                            if (TextUtils.isEmpty(name)) {
                                // An empty first header gets the default group name. A later empty
                                // header gets the prefix plus its position; for example, the third
                                // group (groupCount 2) gets the prefix followed by 2.
                                if (groupCount == 0) {
                                    group.name = groupDefault;
                                } else {
                                    name = groupPrefix + groupCount;
                                    group.name = name;
                                }
                            } else {
                                // Names longer than 10 characters are cut to their first 10.
                                if (name.length() > 10) {
                                    name = name.substring(0, 10);
                                }
                                group.name = name;
                            }
                            // innerIndex is the group's position in the file, and its phrases
                            // point back to it through parentIndex.
                            group.innerIndex = groupCount;
                            group.type = -1;
                            group.status = 1;
                            groups.add(group);
                            groupCount++;
                            // The phrase limit counts per group, so it restarts at each header.
                            phraseCount = 0;
                        } else {
                            trimmed = true;
                            break;
                        }
                    } else if (line.contains(separator)) {
                        //check the phrase
                        if (group != null) {
                            // A phrase line that appears before any header is ignored, and lines
                            // past 100 in a group are skipped but reading continues.
                            if (phraseCount >= phraseLimit) {
                                trimmed = true;
                                continue;
                            }
                            // The split is at the first equals sign, so in "hi = a=b" the left
                            // part is "hi" and the right part is "a=b".
                            int sepIndex = line.indexOf(separator);
                            String content = line.substring(0, sepIndex).trim();
                            String code = line.substring(sepIndex + separator.length()).trim();

                            // The left part must be non-empty for the line to count, and the right
                            // part, cut to 500 characters, is what is stored as content.
                            if (content.length() > 0) {
                                PhraseEntry entry = new PhraseEntry();
                                if (code.length() > extraCount) {
                                    code = code.substring(0, extraCount);
                                    trimmed = true;
                                }
                                entry.content = code;
                                entry.sortIndex = phraseCount;
                                entry.parentIndex = group.innerIndex;
                                // State 1 marks the entry as new, the same state that saveGroups
                                // inserts.
                                entry.state = 1;
                                entries.add(entry);

                                phraseCount++;
                            }
                        }
                    }
                }
                // 0 means saved in full, 1006 means saved with something cut or skipped, and 1000
                // means nothing was saved.
                if (savePhrases(groups, entries, true)) {
                    status = 0;
                    if (trimmed) {
                        status = 1006;
                    }
                } else {
                    status = 1000;
                }
            } catch (FileNotFoundException e) {
                // 1001 means the file could not be opened, 1003 a read error, and 1007 any other
                // exception, including a missing string resource.
                status = 1001;
            } catch (IOException e) {
                status = 1003;
            } catch (Exception e) {
                status = 1007;
            } finally {
                // The readers are closed innermost first, and close errors are ignored so that one
                // failing close does not prevent the others.
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (isr != null) {
                        isr.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                }
            }
            return status;
        } else {
            return 1005;
        }
    }

    private int exportPhrases(String path) {
        int status = 0;
        PhraseSaver saver = new PhraseSaver(context, this);
        // Groups and phrases are read through the saver's host, which was constructed with this
        // manager.
        List<PhraseGroup> groups = ((LorbeNexManager) saver.host).groupStore.loadAll();
        List<PhraseEntry> entries = ((LorbeNexManager) saver.host).phraseStore.loadAll();
        if (groups != null) {
            CsvWriter writer = null;
            try {
                // The output file is written in the GBK charset with commas as separators.
                writer = new CsvWriter(path, ',', Charset.forName("GBK"));
                // The first row holds the two localized column titles.
                writer.writeRecord(new String[]{
                        saver.context.getString(R.string.user_phrase_menu_export_group_title),
                        saver.context.getString(R.string.user_phrase_menu_export_content_title)}, true);
                for (int i = 0; i < groups.size(); i++) {
                    PhraseGroup group = groups.get(i);
                    List<PhraseEntry> groupEntries = saver.filterEntries(entries, group.innerIndex);
                    // Each phrase produces one row of group name and content. A group without
                    // phrases still produces one row with empty content, so empty groups survive a
                    // round trip.
                    if (groupEntries != null && !groupEntries.isEmpty()) {
                        for (int j = 0; j < groupEntries.size(); j++) {
                            writer.writeRecord(new String[]{group.name, groupEntries.get(j).content}, true);
                        }
                    } else {
                        writer.writeRecord(new String[]{group.name, ""}, true);
                    }
                }
            } catch (IOException e) {
                status = 1003;
            } catch (Exception e) {
                status = 1007;
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        } else {
            // A null group list gives 1002 and no file. An empty list writes only the title row
            // and returns 0.
            status = 1002;
        }
        return status;
    }

    public PhraseGroupList buildGroupTree() {
        // With no stored groups the tree is null; callers such as loadGroups then use a default
        // group.
        List<PhraseGroup> indices = groupStore.loadAll();
        if (indices == null || indices.isEmpty()) {
            return null;
        }
        List<PhraseEntry> entries = phraseStore.loadAll();
        PhraseGroupList result = new PhraseGroupList();
        for (PhraseGroup group : indices) {
            int parent = group.innerIndex;
            // Each group's phrases are found by scanning all entries for a matching parentIndex.
            // With groups 0 and 1 and phrases whose parents are 0, 0 and 1, the groups get 2 and 1
            // phrases. When no phrases are stored at all, each group keeps the entries it was
            // loaded with.
            if (entries != null && !entries.isEmpty()) {
                ArrayList<PhraseEntry> contents = new ArrayList<PhraseEntry>();
                for (PhraseEntry content : entries) {
                    if (content.parentIndex == parent) {
                        contents.add(content);
                    }
                }
                group.entries = contents;
            }
            result.addGroup(group);
        }
        return result;
    }

    public void loadGroups(ValueListener<PhraseGroupList> callback) {
        UiUtils.runAsync(() -> {
            PhraseGroupList groups = buildGroupTree();
            phraseCache = groups;
            // With no stored group, one group with the default name and innerIndex 0 is supplied,
            // which matches the index the ini parser gives its first group.
            if (groups == null || groups.groupCount() == 0) {
                // add a default group
                groups = new PhraseGroupList();
                String defName = context.getResources().getString(R.string.user_phrase_default_group_name);
                PhraseGroup group = new PhraseGroup();
                group.name = defName;
                group.innerIndex = 0;
                groups.addGroup(group);
            }
            // The cache ends up holding the default tree too, so a later saveGroups of this tree
            // writes the default group to the store.
            phraseCache = groups;
            ValueHolder<PhraseGroupList> result = new ValueHolder<>();
            result.value = phraseCache;
            result.callback = callback;
            sendMessage(5, result);
        }, PluginType.eDefault);
    }

    /**
     * Pending deletions run before groups and phrases are saved, so deleteByParent cannot remove a
     * phrase just saved under an innerIndex that is also listed in deletedGroups. With a null or
     * empty list nothing is written, pending deletions included, yet the callback still gets 0.
     * That callback runs on the worker thread, not through a message.
     */
    public void saveGroups(PhraseGroupList groups, ValueListener<Integer> callback) {
        UiUtils.runAsync(() -> {
            phraseCache = groups;
            if (groups != null && groups.groupCount() != 0) {
                if (deletedGroups != null && !deletedGroups.isEmpty()) {
                    for (PhraseGroup group : deletedGroups) {
                        groupStore.deleteItem(group);
                        phraseStore.deleteByParent(group.innerIndex);
                    }
                    deletedGroups.clear();
                }
                if (deletedPhrases != null && !deletedPhrases.isEmpty()) {
                    for (PhraseEntry entry : deletedPhrases) {
                        phraseStore.deleteById(entry);
                    }
                    deletedPhrases.clear();
                }

                ArrayList<PhraseGroup> indexList = groups.groups;
                // Groups are written before their phrases.
                groupStore.saveAll(indexList);

                ArrayList<PhraseEntry> entryList = new ArrayList<PhraseEntry>();
                // Groups that are null or have no entries add nothing to the phrase list.
                for (PhraseGroup index : indexList) {
                    if (index == null || index.entries == null) {
                        continue;
                    }
                    entryList.addAll(index.entries);
                }

                for (PhraseEntry content : entryList) {
                    // State 1 is inserted, state 2 is saved or updated, and any other state is
                    // left alone.
                    if (content.state == 1) {
                        phraseStore.insert(content);
                    } else if (content.state == 2) {
                        phraseStore.saveOrUpdate(content);
                    } else {
                        continue;
                    }
                    // Resetting to 0 after writing keeps a second save of the same tree from
                    // inserting the phrase again.
                    content.state = 0;
                }
            }

            if (callback != null) {
                callback.onValue(0);
            }
        }, PluginType.eDefault);
    }

    @Override
    public Object get() {
        return this;
    }
}
