/*
 * Database access for DownloadInfo rows, with single-row deletes and saves matched on the url
 * column.
 */
package app.download.impl;

import app.cache.core.BaseDao;
import app.cache.core.TableSchema;

import java.util.List;

public class DownloadDao extends BaseDao<DownloadInfo> {

    /**
     * 查询全量
     */
    public List<DownloadInfo> queryAll() {
        // Hands queryList a TableSchema with every field set to null; how the table is chosen from
        // it is up to BaseDao.
        TableSchema schema = new TableSchema(null);
        schema.uniqueKeys = null;
        schema.indexes = null;
        schema.tableName = null;
        schema.createSql = null;
        schema.dropSql = null;
        return queryList(DownloadInfo.class, schema);
    }

    public int deleteAll() {
        return delete(DownloadInfo.class, (String[]) null);
    }

    public int deleteByUrl(String url) {
        return delete(DownloadInfo.class, "url = ?", url);
    }

    public boolean saveDownloadInfo(DownloadInfo info) {
        // Update runs first, and insert only when no row matched, so saving a known url does not
        // add a row; String.valueOf turns a null url into the text "null".
        return update(info, "url = ?", String.valueOf(info.url)) > 0 || insert(info);
    }

}
