package app.cache.core;

import app.cache.annotation.Column;

/**
 * the basic model which provide id
 */
public abstract class BaseModel {
    /**
     * Every entity inherits this column, and the superclass walk in TableInfo.Builder picks it up.
     */
    @Column(name = "id")
    public long id;
}
