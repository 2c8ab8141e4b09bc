/*
 * Loads the single NewEmojiTable row found by queryOne with no schema, returning null when none
 * exists. Non-empty groupPreview and groupsText strings are split at escaped commas into
 * groupTitles and groups; empty ones leave those fields as loaded.
 */
package app.cache.dao;

import android.text.TextUtils;

import app.cache.core.BaseDao;
import app.image.bitmap.StringSplitUtils;
import emoji.table.NewEmojiTable;

public class NewEmojiTableDao extends BaseDao<NewEmojiTable> {

    public NewEmojiTable load() {
        NewEmojiTable table = queryOne(NewEmojiTable.class, null);
        if (table == null) {
            return null;
        }

        if (!TextUtils.isEmpty(table.groupPreview)) {
            table.groupTitles = StringSplitUtils.splitWithEscape(table.groupPreview, ',');
        }

        if (!TextUtils.isEmpty(table.groupsText)) {
            table.groups = StringSplitUtils.splitWithEscape(table.groupsText, ',');
        }
        return table;

    }
}
