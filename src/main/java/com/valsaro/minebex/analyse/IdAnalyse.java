package com.valsaro.minebex.analyse;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * A list item that reports its ids for list exposure and click tracking.
 */
public interface IdAnalyse {

    String analyseIdName();

    String analyseId();

    String analyseRecomId();

    JsonObject getNeZha();

    /**
     * Adds this item's id to the list kept under its track-data key.
     */
    void fillPagedMap(Map trackData, Map<Object, PagedToStringList> pagedMap);

    /**
     * Ids of one group, reported joined by commas.
     */
    class PagedToStringList extends ArrayList<String> {
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (String id : this) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(id);
            }
            return sb.toString();
        }
    }
}
