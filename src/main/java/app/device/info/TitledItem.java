/*
 * BaseModel whose title maps to the "title" column, plus a count field that has no Column
 * annotation.
 */
package app.device.info;

import java.io.Serializable;

import app.cache.annotation.Column;
import app.cache.core.BaseModel;

public class TitledItem extends BaseModel implements Serializable {

    public int count;
    
    @Column(name = "title")
    public String title;
}
