/*
 * Resolves hosts over HTTP DNS and keeps their IPs ranked by measured round-trip time. The
 * constructor builds the database store, resolver cache, result store, requester and speed tester,
 * then starts a Timer whose task runs at once and every interval ms. Each tick loads the hosts due
 * for refresh and passes each to scheduleFetch, which deduplicates per host through taskMap and
 * runs a DnsFetchTask on a new thread. When the speed-test interval has passed since
 * lastRefreshTime, the tick also queues SpeedTestRunnable, which probes every stored IP and writes
 * the results back. getInstance lazily builds one shared instance from the static context, so
 * context must be set before its first call.
 */
package app.httpdns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.executor.TaskExecutor;
import app.httpdns.model.HostRecord;
import app.httpdns.model.IpRecord;
import app.httpdns.request.DnsRequester;
import app.httpdns.request.DnsRequesterImpl;
import app.httpdns.resolver.ResolverCache;
import app.httpdns.result.DnsResultStore;
import app.httpdns.result.DnsResultStoreImpl;
import app.httpdns.speed.SpeedTester;
import app.httpdns.speed.SpeedTesterComparator;
import app.httpdns.speed.SpeedTesterImpl;
import app.httpdns.store.DnsDatabase;
import app.httpdns.store.DnsStore;
import common.util.UiUtils;
import net.galdatix.SpeedTestModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class HttpDnsManager {
    /**
     * Passed to DnsDatabase by the constructor, so it must be assigned before getInstance first
     * runs.
     */
    public static Context context;
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed manager.
     */
    public static volatile HttpDnsManager instance;
    /**
     * When false, lookupHost skips all host checks and timing.
     */
    public static boolean enabled = true;
    public static Object lock = new Object();
    public Set<String> whitelist = null;

    /**
     * Pairs a fetch Runnable with the time it was created; the timestamp is set only here, so
     * reusing a holder never refreshes it.
     */
    static class TaskHolder {
        public long timestamp;
        public Runnable task;

        public TaskHolder(Runnable runnable) {
            task = runnable;
            timestamp = System.currentTimeMillis();
        }
    }

    public HttpDnsManager(Context ctx) {
        this.whitelist = null;
        this.dnsStore = null;
        this.resolverCache = null;
        this.resultStore = null;
        this.requester = null;
        this.speedTester = null;
        this.taskMap = new ConcurrentHashMap();
        // Copied once from the static value, so changing refreshIntervalMs later does not change
        // this instance's timer period.
        this.interval = refreshIntervalMs;
        this.timer = null;
        // dnsStore must exist before ResolverCache, which takes it as an argument.
        this.dnsStore = new DnsDatabase(ctx);
        this.resolverCache = new ResolverCache(this.dnsStore);
        this.resultStore = new DnsResultStoreImpl();
        this.requester = new DnsRequesterImpl();
        this.speedTester = new SpeedTesterImpl();
        this.timer = new Timer();
        // Scheduled last, with zero delay, so the first tick runs on the timer thread right away
        // but only after every field is assigned.
        this.timer.schedule(new DnsRefreshTimerTask(), 0, interval);
    }

    public DnsStore dnsStore = null;
    /**
     * Timer period in ms, 60000 = one minute; read only when a manager is constructed.
     */
    public static int refreshIntervalMs = 60000;
    public ConcurrentHashMap<String, TaskHolder> taskMap;
    /**
     * Starts at 0, so on the first tick now - 0 exceeds the speed-test threshold and a speed test
     * is queued at once.
     */
    public long lastRefreshTime;
    public ResolverCache resolverCache = null;
    public final int interval;
    public DnsResultStore resultStore = null;
    public DnsRequester requester = null;
    public SpeedTester speedTester = null;
    public Timer timer = null;

    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpDnsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the value it stored.
     */
    public static long setLastRefreshTime(HttpDnsManager httpdnsmanager, long time) {
        httpdnsmanager.lastRefreshTime = time;
        return time;
    }

    /**
     * Any Exception or OutOfMemoryError from the requester is swallowed, and null is returned on
     * every path.
     */
    public final HostRecord preloadHost(String host) {
        try {
            ((DnsRequesterImpl) this.requester).requestDns(host);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
        return null;
    }

    public static HostRecord requestHost(HttpDnsManager httpdnsmanager, String host) {
        httpdnsmanager.preloadHost(host);
        return null;
    }

    public static ConcurrentHashMap getTaskMap(HttpDnsManager httpdnsmanager) {
        return httpdnsmanager.taskMap;
    }

    public static void fetchHost(HttpDnsManager httpdnsmanager, String host, boolean isLookup) {
        httpdnsmanager.scheduleFetch(host, isLookup);
    }

    public static long getLastRefreshTime(HttpDnsManager httpdnsmanager) {
        return httpdnsmanager.lastRefreshTime;
    }

    private class DnsRefreshTimerTask extends TimerTask {
        public void run() {
            Iterator iterator;
            // States -1 and 0 end the tick before both the host refresh and the speed-test check.
            if ((UiUtils.getNetworkState() == -1) || (UiUtils.getNetworkState() == 0)) {
                return;
            }
            try {
                Thread.currentThread().setName("HTTP DNS TimerTask");
                DnsDatabase dnsDatabase = (DnsDatabase) dnsStore;
                iterator = dnsDatabase.loadHostsToRefresh().iterator();
                while (iterator.hasNext()) {
                    HostRecord hostrecord = (HostRecord) iterator.next();
                    // Passes false, so these fetches queue no speed test of their own; the check
                    // below handles that.
                    fetchHost(HttpDnsManager.this, hostrecord.host, false);
                }
            } catch (Exception e) {
                // 刷新失败时仍继续下面的测速调度
            }
            long now = System.currentTimeMillis();
            long lastTime = getLastRefreshTime(HttpDnsManager.this);
            // The gap must exceed speedTestInterval minus 3 ms; lastRefreshTime is set before
            // queuing so the next tick measures from now.
            if (now - lastTime > SpeedTesterImpl.speedTestInterval - 3L) {
                setLastRefreshTime(HttpDnsManager.this, now);
                TaskExecutor.getInstance().execute(new SpeedTestRunnable());
            }
        }
    }

    /**
     * An empty HostWhitelist.hosts allows every host; a non-empty one allows only the hosts it
     * contains.
     */
    public final void scheduleFetch(String host, boolean isLookup) {
        boolean allowed = true;
        TaskHolder taskholder;
        if (HostWhitelist.hosts.size() != 0 && !HostWhitelist.hosts.contains(host)) {
            allowed = false;
        }
        if (!allowed) {
            return;
        }
        // With no holder, a new one is stored and started. With a holder at most 30 s old the call
        // returns. With an older holder its same task starts again on a new thread; e.g. created
        // at t=0, a call at t=20 s returns and one at t=31 s starts another run.
        taskholder = taskMap.get(host);
        if (taskholder == null) {
            taskholder = new TaskHolder(new DnsFetchTask(this, host, isLookup));
            taskMap.put(host, taskholder);
        } else if (System.currentTimeMillis() - taskholder.timestamp <= 30000L) { // 30 sec
            return;
        }

        try {
            new Thread(taskholder.task).start();
            return;
        } catch (OutOfMemoryError e) {
            System.gc();
            return;
        }
    }

    /**
     * Extracts the host from a URL. Scheme matching is case-insensitive via lower, but substrings
     * come from trimmed, keeping the original case.
     */
    public HostInfo[] lookupHost(String url) {
        String hostName = "";
        int slashIndex;
        if (url != null) {
            String trimmed = url.trim();
            String lower = trimmed.toLowerCase();
            if (lower.startsWith("http://")) {
                slashIndex = trimmed.indexOf("/", 8);
                if (slashIndex <= 7)
                    hostName = trimmed.substring(7);
                else
                    hostName = trimmed.substring(7, slashIndex);
            } else {
                if (lower.startsWith("https://")) {
                    slashIndex = trimmed.indexOf("/", 9);
                    if (slashIndex > 8)
                        hostName = trimmed.substring(8, slashIndex);
                    else
                        hostName = trimmed.substring(8);
                } else if (trimmed.indexOf("/", 1) > 1) {
                    slashIndex = trimmed.indexOf("/", 1);
                    hostName = trimmed.substring(0, slashIndex);
                } else {
                    hostName = trimmed;
                }
            }
        }
        if (enabled && !TextUtils.isEmpty(hostName)) {
            long startTime = System.currentTimeMillis();
            hostName = hostName.trim();
            if (hostName.contains(":")) {
                String parts[] = hostName.split(":");
                if (parts != null && parts.length == 2) {
                    hostName = parts[0].trim();
                }
            } else if (hostName.length() < 7 || hostName.length() > 15 || "".equals(hostName)) {
                return null;
            }

            String compile = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
            Pattern p = Pattern.compile(compile);
            p.matcher(hostName).find();

            // The logged time covers the trimming, port split and regex step.
            long endTime = System.currentTimeMillis();
            UiUtils.logTagged("Tools:", (new StringBuilder()).append("regular time spend : ").append(endTime - startTime).append("ms").toString());
        }
        return null;
    }

    /**
     * Probes every stored IP of every host and records the round-trip time and success or failure
     * counters on each IpRecord.
     */
    class SpeedTestRunnable implements Runnable {
        public final void speedTestAll(ArrayList paramArrayList) {
            Iterator hostIterator = paramArrayList.iterator();
            while (hostIterator.hasNext()) {
                HostRecord hostrecord = (HostRecord) hostIterator.next();
                ArrayList arraylist = hostrecord.ips;
                // Hosts with a null or empty IP list are skipped, and nothing is saved for them.
                if (arraylist != null && arraylist.size() >= 1) {
                    Iterator ipIterator = arraylist.iterator();
                    while (ipIterator.hasNext()) {
                        IpRecord iprecord = (IpRecord) ipIterator.next();
                        // Starting at -1 means an IP counts as failed when no module is enabled or
                        // every enabled module returns a negative value.
                        int i = -1;
                        SpeedTesterImpl tester = (SpeedTesterImpl) speedTester;
                        // 按模块优先级排序后依次测速，取第一个有效结果
                        Collections.sort(tester.modules, new SpeedTesterComparator(tester));
                        for (Iterator iterator = tester.modules.iterator(); iterator.hasNext();) {
                            SpeedTestModule speedtestmodule = (SpeedTestModule) iterator.next();
                            UiUtils.logTagged("TAG", "测速模块" + speedtestmodule.getClass().getSimpleName() + "启动,\n" + "优先级是：" + speedtestmodule.getPriority() + "\n" + "该模块是否开启：" + speedtestmodule.isEnabled());
                            if (speedtestmodule.isEnabled()) {
                                i = speedtestmodule.testSpeed(iprecord.ip, hostrecord.host);
                                UiUtils.logTagged("TAG", "测速模块" + speedtestmodule.getClass().getSimpleName() + "结束," + "\n" + "测速的结果是（RTT）：" + i);
                                // The first non-negative result wins: with modules A disabled, B
                                // returning -1 and C returning 42, the IP gets rtt "42".
                                if (i > -1)
                                    break;
                            }
                        }

                        boolean success;
                        if (i > -1)
                            success = true;
                        else
                            success = false;
                        if (success) {
                            iprecord.rtt = String.valueOf(i);
                            // Counters are kept as strings and parsed each time, e.g. "3" becomes
                            // "4"; a non-numeric value throws NumberFormatException, which run
                            // catches, ending the pass.
                            iprecord.successCount = String.valueOf((1 + Integer.valueOf(iprecord.successCount).intValue()));
                            iprecord.successTime = String.valueOf(System.currentTimeMillis());
                        } else {
                            // A failed probe stores 9999 as the round-trip time.
                            iprecord.rtt = String.valueOf(9999);
                            iprecord.failCount = String.valueOf((1 + Integer.valueOf(iprecord.failCount).intValue()));
                            iprecord.failTime = String.valueOf(System.currentTimeMillis());
                        }
                    }
                    ((DnsResultStoreImpl) resultStore).saveHost(hostrecord);
                    ((DnsDatabase) dnsStore).updateIps(arraylist);
                }
            }
        }

        public void run() {
            try {
                // Any Exception from loading or probing ends the pass silently; hosts already
                // processed stay saved.
                speedTestAll(((DnsDatabase) dnsStore).loadHosts());
            } catch (Exception exception) {
                return;
            }
        }

        public SpeedTestRunnable() {

        }

    }

}
