/*
 * Storage contract: save a host record and list all stored records.
 */
package app.httpdns.store;

import app.httpdns.model.HostRecord;

import java.util.ArrayList;

public interface DnsStore {
    ArrayList<HostRecord> loadHosts();

    void saveHost(HostRecord record);
}
