/*
 * Declares a BaseDao over BaseModel with no members of its own.
 */
package app.cache.dao;

import app.cache.core.BaseDao;
import app.cache.core.BaseModel;

public class PlaceholderDao extends BaseDao<BaseModel> {
}
