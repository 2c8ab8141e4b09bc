/*
 * Single-method sink that receives each resolved HostRecord.
 */
package app.httpdns.result;

import app.httpdns.model.HostRecord;

public interface DnsResultStore {
    void saveHost(HostRecord record);
}
