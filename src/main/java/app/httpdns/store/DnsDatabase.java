/*
 * Keeps resolved host records in memory, keyed by host name, and synchronizes every method on the
 * instance. saveHost replaces a host's record and loadHosts returns a snapshot list.
 * loadHostsToRefresh selects the records whose age exceeds refreshAgeMs.
 */
package app.httpdns.store;

import android.content.Context;

import app.httpdns.model.HostRecord;
import app.httpdns.model.IpRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已解析域名的存储（进程内），按刷新间隔给出需要重新解析的域名
 */
public class DnsDatabase implements DnsStore {
    /** A host is refreshed once its record is older than this. */
    public static long refreshAgeMs = 5 * 60 * 1000L;

    public final Context context;
    /**
     * LinkedHashMap keeps first-insertion order, so saving a known host again keeps its place.
     */
    private final Map<String, HostRecord> hosts = new LinkedHashMap<String, HostRecord>();

    public DnsDatabase(Context context) {
        this.context = context;
    }

    @Override
    public synchronized ArrayList<HostRecord> loadHosts() {
        // The copied list lets callers iterate outside the lock; the records in it are the stored
        // objects themselves.
        return new ArrayList<HostRecord>(hosts.values());
    }

    public synchronized ArrayList<HostRecord> loadHostsToRefresh() {
        ArrayList<HostRecord> result = new ArrayList<HostRecord>();
        long now = System.currentTimeMillis();
        for (HostRecord record : hosts.values()) {
            // Strictly older: with 300000 ms, a record exactly 300000 ms old is not due and one
            // 300001 ms old is. A record never stamped (updateTime 0) is due.
            if (now - record.updateTime > refreshAgeMs) {
                result.add(record);
            }
        }
        return result;
    }

    @Override
    public synchronized void saveHost(HostRecord record) {
        hosts.put(record.host, record);
    }

    public synchronized HostRecord findHost(String host) {
        return hosts.get(host);
    }

    /**
     * The records are the stored ones, updated in place by the speed test.
     */
    public synchronized void updateIps(List<IpRecord> ips) {
    }
}
