/*
 * Imports phrases from a GBK-encoded CSV file into groups and entries and hands them to a subclass
 * to store. importFile first calls loadGroups, which sets groupCount and nextGroupIndex from
 * existing data. checkHeader then picks the group and content columns, and each record adds an
 * entry under a group found or created by its name. The result is a numeric code: 0 on success,
 * 1006 when saving worked but a limit was hit, and other codes for each kind of failure.
 */
package app.lorbenex;

import android.content.Context;
import android.text.TextUtils;

import app.csv.CsvFileReader;

import com.valsaro.inputmethod.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 短语导入类
 */

public abstract class PhraseImporter implements PhraseTarget{
    public Context context;
    public PhraseHost host;
    /**
     * Counts existing groups plus those created by this import; no new group is made once it
     * reaches 20.
     */
    public int groupCount;
    /**
     * Suffix for the default group name; raised by one for each new group.
     */
    public int nextGroupIndex;
    /**
     * Set by checkHeader: the group is in column 2 or 0, and content is always in column 1.
     */
    public int groupColumn;
    public int contentColumn;

    public PhraseImporter(Context context, PhraseHost host){
        this.context = context;
        this.host = host;
    }

    public int importFile(String filePath) {
        int result;
        if (this.loadGroups()) {
            ArrayList<PhraseGroup> groups = new ArrayList();
            ArrayList<PhraseEntry> entries = new ArrayList();
            boolean countEnough = false;
            // Fixed before any row is read: with nextGroupIndex 3, every row with an empty group
            // cell goes to the group named by the resource string followed by 3.
            String defaultName = this.context.getResources().getString(R.string.user_phrase_group_name) + this.nextGroupIndex;
            // Both maps are keyed by the hash code of the group name as read from the file.
            Map<Integer, PhraseGroup> cachedGroups = new TreeMap();
            // Holds, for each group, the sortIndex the next row will get.
            Map<Integer, Integer> sortIndexes = new TreeMap();
            Random random = new Random(System.currentTimeMillis());
            FileInputStream fis = null;
            CsvFileReader reader = null;

            try {
                fis = new FileInputStream(filePath);
                reader = new CsvFileReader(fis, Charset.forName("GBK"));
                try {
                    reader.readHeader();
                    if (!this.checkHeader(reader.header)) {
                        // 1005 means the header was not recognized; saveData still runs, with
                        // empty lists.
                        result = 1005;
                    } else {
                        while (reader.readRecord()) {
                            String content = reader.get(this.contentColumn);
                            String groupName = reader.get(this.groupColumn);
                            // Content is cut to 500 characters; the cut counts as a limit hit and
                            // gives 1006 if the save succeeds.
                            if (!TextUtils.isEmpty(content) && content.length() > 500) {
                                content = content.substring(0, 500);
                                countEnough = true;
                            }

                            if (TextUtils.isEmpty(groupName)) {
                                groupName = defaultName;
                            }

                            // A group's first row keeps index 0 and stores 1; the second reads 1
                            // and stores 2. Entries are thus numbered 0 to 99, and the 101st row
                            // and later ones for that group are skipped.
                            int index = 0;
                            PhraseGroup tempGroup = null;
                            Integer nameHashCode = groupName.hashCode();
                            if (cachedGroups.containsKey(nameHashCode)) {
                                tempGroup = cachedGroups.get(nameHashCode);
                                index = sortIndexes.get(nameHashCode);
                                if (index >= 100) {
                                    countEnough = true;
                                    continue;
                                }

                                sortIndexes.put(nameHashCode, index + 1);
                            } else {
                                // Reaching 20 groups stops reading altogether, including rows that
                                // belong to groups already created.
                                if (this.groupCount >= 20) {
                                    countEnough = true;
                                    break;
                                }

                                tempGroup = new PhraseGroup();
                                // The name is cut to 10 characters only after hashing, so the map
                                // keys come from the full name.
                                if (groupName.length() > 10) {
                                    groupName = groupName.substring(0, 10);
                                }

                                tempGroup.name = groupName;
                                // Entries are linked to this group through this random value,
                                // stored as their parentIndex.
                                tempGroup.innerIndex = random.nextInt();
                                tempGroup.type = -2;
                                tempGroup.status = 1;

                                groups.add(tempGroup);
                                cachedGroups.put(nameHashCode, tempGroup);
                                sortIndexes.put(nameHashCode, 1);
                                ++this.nextGroupIndex;
                                ++this.groupCount;
                            }

                            // A row with empty content still creates its group or uses up a
                            // sortIndex, but adds no entry.
                            if (tempGroup != null && !TextUtils.isEmpty(content)) {
                                PhraseEntry entry = new PhraseEntry();
                                entry.content = content;
                                entry.sortIndex = index;
                                entry.parentIndex = tempGroup.innerIndex;
                                entry.state = 1;

                                entries.add(entry);
                            }
                        }

                        result = 0;
                    }
                } catch (IOException e) {
                    // 1003 for read errors and 1007 for any other exception.
                    result = 1003;
                } catch (Exception e) {
                    result = 1007;
                }

                // 读取失败时也会保存已解析的短语
                if (this.saveData(groups, entries)) {
                    // A successful save replaces the earlier code with 1006 when a limit was hit;
                    // a failed save always gives 1000.
                    if (countEnough) {
                        result = 1006;
                    }
                } else {
                    result = 1000;
                }
            } catch (FileNotFoundException e) {
                // 1001 when the file cannot be opened; saveData is not reached.
                result = 1001;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {}

                if (reader != null) {
                    reader.close();
                }

            }
        } else {
            // 1002 when loadGroups fails; the file is never opened.
            result = 1002;
        }

        return result;
    }

    public abstract boolean loadGroups();

    /**
     * Headers are matched by substring against localized resource strings; if both layouts match,
     * the first one wins and the group column is 2.
     */
    public boolean checkHeader(String fileHeader) {
        boolean legal = false;
        if (fileHeader != null && !TextUtils.isEmpty(fileHeader)) {
            if (fileHeader.contains(this.context.getString(R.string.quick_phrase_header1)) && fileHeader.contains(this.context.getString(R.string.quick_phrase_header2)) && fileHeader.contains(this.context.getString(R.string.quick_phrase_header3))) {
                legal = true;
                this.groupColumn = 2;
            } else if (fileHeader.contains(this.context.getString(R.string.user_phrase_menu_export_group_title)) && fileHeader.contains(this.context.getString(R.string.user_phrase_menu_export_content_title))) {
                legal = true;
                this.groupColumn = 0;
            }

            if (legal) {
                this.contentColumn = 1;
            }
        } else {
            legal = false;
        }

        return legal;
    }

    public abstract boolean saveData(ArrayList<PhraseGroup> groups, ArrayList<PhraseEntry> phrases);
}
