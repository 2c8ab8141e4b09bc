package app.monitor.network.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests of this process, newest last; the oldest drop out past MAX_RECORDS.
 */
public class NetworkRecordManager {
    public static final int MAX_RECORDS = 200;
    private static NetworkRecordManager instance;
    private final Map<String, NetworkRecord> records = new LinkedHashMap<String, NetworkRecord>();

    public static synchronized NetworkRecordManager getInstance() {
        if (instance == null) {
            instance = new NetworkRecordManager();
        }
        return instance;
    }

    public synchronized void addRecord(NetworkRecord record) {
        records.put(record.requestId, record);
        if (records.size() > MAX_RECORDS) {
            records.remove(records.keySet().iterator().next());
        }
    }

    public synchronized NetworkRecord getRecord(String requestId) {
        return records.get(requestId);
    }

    public synchronized List<NetworkRecord> getRecords() {
        return new ArrayList<NetworkRecord>(records.values());
    }
}
