/*
 * Reads and writes CommonExpression rows. listEmojis filters on the isEmoji column, ordering by
 * update_exp_time descending, and splits each row's supportCode text into its codes list.
 * saveEmoji inserts an expression or updates the existing row that has the same absPath.
 */
package app.cache.dao;

import app.cache.core.BaseDao;
import app.cache.core.TableSchema;
import app.image.bitmap.StringSplitUtils;
import emoji.table.CommonExpression;

import java.util.Arrays;
import java.util.List;

public class EmojiDao extends BaseDao<CommonExpression> {

    public List<CommonExpression> listEmojis(boolean isEmoji) {
        TableSchema schema = new TableSchema(null);
        // true is stored as "1" and false as "0" in the filter argument.
        schema.uniqueKeys = new String[]{
                "isEmoji = ?",
                isEmoji ? String.valueOf(1) : String.valueOf(0)
        };
        schema.createSql = "update_exp_time Desc";
        List<CommonExpression> list = queryList(CommonExpression.class, schema);
        if (list == null || list.isEmpty()) {
            return list;
        }

        for (CommonExpression item : list) {
            // The text is split at commas with escape handling; rows with a null supportCode keep
            // their codes untouched, and Arrays.asList yields a fixed-size list.
            String codesText = item.supportCode;
            if (codesText != null) {
                item.codes = Arrays.asList(StringSplitUtils.splitWithEscape(codesText, ','));
            }
        }
        return list;
    }

    /**
     * Keyed on absPath: a missing row is inserted, an existing one is overwritten from the given
     * object.
     */
    public void saveEmoji(CommonExpression emoji) {
        TableSchema schema = new TableSchema(null);
        schema.uniqueKeys = new String[]{
                "absPath = ?",
                emoji.absPath
        };
        CommonExpression item = queryOne(CommonExpression.class, schema);
        if (item == null) {
            insert(emoji);
        } else {
            update(emoji, "absPath = ?", emoji.absPath);
        }
    }

}
