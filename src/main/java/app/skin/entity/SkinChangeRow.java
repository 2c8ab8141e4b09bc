/*
 * Persisted row of skin_change_table recording a skin id, its file name and enable time; config
 * has no @Column, unlike the other three fields.
 */
package app.skin.entity;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;
import app.style.ThemeInfo;

@Table(name="skin_change_table")
public class SkinChangeRow extends BaseModel {

    @Column(name="skin_id")
    public String skinId;

    @Column(name="skin_file_name")
    public String skinFileName;

    @Column(name="enable_time")
    public long enableTime;

    public ThemeInfo config;

    public long getEnableTime() {
        return enableTime;
    }
}
