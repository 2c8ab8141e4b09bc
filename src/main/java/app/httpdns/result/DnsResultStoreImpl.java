/*
 * Keeps the latest HostRecord for each host name; saving a host again replaces the earlier record.
 */
package app.httpdns.result;

import app.httpdns.model.HostRecord;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 最近一次测速后的域名结果
 */
public class DnsResultStoreImpl implements DnsResultStore {
    public final ConcurrentHashMap<String, HostRecord> results = new ConcurrentHashMap<String, HostRecord>();

    @Override
    public void saveHost(HostRecord record) {
        // ConcurrentHashMap rejects null keys, so a record with a null host throws
        // NullPointerException.
        results.put(record.host, record);
    }
}
