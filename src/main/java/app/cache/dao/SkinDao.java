/*
 * Deletes skin change rows whose skin_id column equals the given item's skinId.
 */
package app.cache.dao;

import app.cache.core.BaseDao;
import app.skin.entity.SkinChangeRow;

public class SkinDao extends BaseDao<SkinChangeRow> {
    public void deleteItem(SkinChangeRow item) {
        delete(SkinChangeRow.class, "skin_id = ?", item.skinId);
    }
}
