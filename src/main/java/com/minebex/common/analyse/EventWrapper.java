package com.minebex.common.analyse;

import android.text.TextUtils;

import app.analyse.model.Event;

import java.util.Map;

/**
 * One stored event as it is sent in a batch: its key values parsed back into a map.
 */
public class EventWrapper {

    public final String type;
    public final Map<String, Object> kv;
    public final String loc;
    public final long tm;
    public final long seq;

    public EventWrapper(Event event) {
        this.type = event.type;
        this.kv = TextUtils.isEmpty(event.keyValues) ? null : (Map<String, Object>) JsonParser.fromJson(event.keyValues);
        this.loc = event.location;
        this.tm = event.time;
        this.seq = event.seq;
    }

    public String getEventType() {
        return type;
    }

    public Map<String, Object> getKv() {
        return kv;
    }
}
