/*
 * Keeps an ordered list of IP/port entries for each configured domain, fetched from a remote IP
 * list service and stored as JSON in the app's files directory, and answers each lookup with the
 * first entry of the domain's list. setupDomains loads the map from the cache file and posts an
 * InvalidateCacheRunnable. That runnable reschedules itself until lastUpdated plus its lifetime
 * has passed, then fetches lists for all domains, optionally measures each entry's latency in
 * parallel, and replaces each domain's entries with the reachable ones, fastest first. The
 * services map and lastUpdated are only touched under this resolver's monitor, and the listener
 * callbacks made after updates run once that lock is released.
 */
package com.tencent.tvs.common.iplist.resolver;

import android.text.TextUtils;
import android.util.Pair;

import com.annimon.stream.Stream;
import com.tencent.tvs.common.iplist.HostPortProvider;
import com.tencent.tvs.common.iplist.util.IpListCacheUtils;
import com.tencent.tvs.common.iplist.util.IpLog;
import com.tencent.tvs.common.iplist.data.DomainWithPreset;
import com.tencent.tvs.common.iplist.data.IpListEntry;
import com.tencent.tvs.common.iplist.data.IpListResponse;
import com.tencent.tvs.common.iplist.data.ResolvedIpPort;
import com.tencent.tvs.common.iplist.data.ServiceIpList;
import com.tencent.tvs.common.iplist.platform.PlatformService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.log.QRomLog;

public final class OnlineResolver extends BaseResolver {

    private static final String TAG = "OnlineResolver";

    private final OnlineUpdateListener updateListener;
    private final HostPortProvider.FailureListener failureListener;
    /**
     * Maps each configured domain to its entry list; every read and write happens inside a
     * synchronized method or block on this resolver.
     */
    private final Map<String, ServiceIpList> services;
    /**
     * When true, fetched entries are kept without latency checks and stay in the server's order.
     */
    private final boolean bypassValidation;
    /**
     * Wall-clock millis of the last fetch that produced entries, restored from the cache file; 0
     * means never, so the first check finds the cache already expired.
     */
    private long lastUpdated;
    private final File cacheFile;

    /**
     * Shared by every instance: 4*60*60*1000 = 14,400,000 ms of cache freshness, and 3,600,000 ms
     * before retrying after a failed refresh.
     */
    static long cacheLifetime = 4 * 60 * 60 * 1000; // 4 hours in ms
    static long retryInterval = 60 * 60 * 1000; // 1 hour in ms
    /**
     * forceCacheUnavailable makes loadFromFile return null; forceFetchFailure discards a fetched
     * response so the run counts as a failure.
     */
    static boolean forceCacheUnavailable = false;
    static boolean forceFetchFailure = false;

    /**
     * Construct an IP List updater that fetches the IP List file from a remote server.
     * It caches the fetched IP List file locally to reduce unnecessary fetches.
     */
    public OnlineResolver(String source, PlatformService platformService, boolean bypassValidation,
                          HostPortProvider.FailureListener failureListener, OnlineUpdateListener updateListener) {
        super(source, platformService);
        this.bypassValidation = bypassValidation;
        // Resolves to <filesDir>/ip_list/<name>.json; if the directory can't be created, later
        // writes fail with FileNotFoundException, which saveToFile only logs.
        this.cacheFile = new File(this.platformService.context().getFilesDir(), "ip_list/" + name + ".json");
        IpLog.debug(TAG, "OnlineResolver: Cache file path is " + cacheFile.getAbsolutePath());
        File cacheDir = cacheFile.getParentFile();
        if (!cacheDir.isDirectory()) {
            boolean success = cacheDir.mkdirs();
            if (!success) {
                IpLog.info(TAG, "OnlineResolver: Cache directory is not available so cache file will not be saved successfully");
            }
        }
        services = new HashMap<>();
        lastUpdated = 0;
        this.failureListener = failureListener;
        this.updateListener = updateListener;
    }

    /**
     * Calls the listener once per domain, in argument order; a null listener turns this into a
     * no-op.
     */
    private void notifyIpListUpdated(String... domains) {
        if (updateListener != null) {
            for (String domain : domains) {
                updateListener.onIpListUpdate(domain);
            }
        }
    }

    @Override
    protected void onResolvedHostPortInvalid(ResolvedIpPort resolvedIpPort) {
        IpLog.verbose(TAG, "onResolvedHostPortInvalid: " + resolvedIpPort);
        String domain = resolvedIpPort.getDomain();
        boolean shouldUpdateInterested = false;
        synchronized (this) {
            ServiceIpList ipList = services.get(domain);
            if (ipList == null) {
                IpLog.debug(TAG, "onResolvedHostPortInvalid: service not exists: " + domain);
                return;
            }
            // The break right after remove keeps the loop from advancing its iterator over a list
            // it has just modified.
            for (IpListEntry entry : ipList.entries) {
                if (IpListCacheUtils.matches(resolvedIpPort, entry)) {
                    IpLog.info(TAG, "onResolvedHostPortInvalid: removing found invalid entry: " + entry);
                    ipList.entries.remove(entry);
                    shouldUpdateInterested = true;
                    break;
                }
            }
            if (shouldUpdateInterested) {
                IpLog.info(TAG, "onIpListUpdateUnsafe: " + dumpIpList());
                saveToFile();
            }
        }
        // Nothing is reported when no entry matched, e.g. when the same address was already
        // removed by an earlier call.
        if (shouldUpdateInterested) {
            notifyIpListUpdated(domain);
            if (failureListener != null) {
                failureListener.onFailure(domain);
            }
        }
    }

    @Override
    public synchronized ResolvedIpPort getResolvedIpPort(String domain) {
        ServiceIpList ipList = services.get(domain);
        if (ipList == null) {
            IpLog.debug(TAG, "getResolvedIpPort: service not found: " + domain);
            return null;
        }
        List<IpListEntry> ips = ipList.entries;
        if (ips.isEmpty()) {
            IpLog.debug(TAG, "getResolvedIpPort: IP list is empty");
            return null;
        }
        IpListEntry entry = ips.get(0);
        ResolvedIpPort ret = new ResolvedIpPort(domain, entry.ip, entry.port, entry.isp, getSourceName());
        IpLog.debug(TAG, "getResolvedIpPort: ret = " + ret);
        return ret;
    }

    @Override
    public void onNetworkChanged() {
        scheduleCacheInvalidation();
    }

    @Override
    public synchronized void reportFailure(ResolvedIpPort resolvedHostPort) {
        ServiceIpList ipList = services.get(resolvedHostPort.getDomain());
        if (ipList == null) {
            return;
        }

        for (IpListEntry entry : ipList.entries) {
            if (IpListCacheUtils.matches(resolvedHostPort, entry)) {
                validateReportedFailure(resolvedHostPort);
                return;
            }
        }
    }

    @Override
    public void setupDomains(List<DomainWithPreset> domainWithPresets) {
        String[] domains = Stream.of(domainWithPresets)
            .map(it -> it.domain)
            .toArray(String[]::new);
        synchronized (this) {
            services.clear();
            Pair<Map<String, ServiceIpList>, Long> cacheData = IpListCacheUtils.parseCache(loadFromFile(), domains);
            // Restoring the cached timestamp lets a still-fresh cache postpone the first fetch
            // instead of refetching on every setup.
            lastUpdated = (cacheData != null)? cacheData.second : 0;
            IpLog.info(TAG, "setupDomains: Online IPList file cache available = "
                + (cacheData != null && cacheData.first != null));
            for (DomainWithPreset domainWithPreset : domainWithPresets) {
                ServiceIpList oldEntry = (cacheData != null && cacheData.first != null)?
                    cacheData.first.get(domainWithPreset.domain) : null;
                ServiceIpList entry = new ServiceIpList(domainWithPreset.domain,
                    domainWithPreset.port, (oldEntry != null)? oldEntry.entries : new ArrayList<>());
                services.put(domainWithPreset.domain, entry);
            }
            IpLog.info(TAG, "onIpListUpdateUnsafe: " + dumpIpList());
            saveToFile();
            scheduleCacheInvalidation();
        }
        // Every configured domain is announced, including ones that start with an empty list.
        notifyIpListUpdated(domains);
    }

    /**
     * Writes the whole map as {"services":{domain:{"ipList":[{host,port,isp}]}},"lastUpdated":ms};
     * callers hold the lock. A JSON error skips the write, and I/O errors are only logged.
     */
    private void saveToFile() {
        String content;
        try {
            JSONObject serviceList = new JSONObject();
            for (Map.Entry<String, ServiceIpList> eachService : services.entrySet()) {
                JSONArray ipList = new JSONArray();
                for (IpListEntry eachEntry : eachService.getValue().entries) {
                    JSONObject entryData = new JSONObject();
                    entryData.put("host", eachEntry.ip);
                    entryData.put("port", eachEntry.port);
                    entryData.put("isp", eachEntry.isp);
                    ipList.put(entryData);
                }
                JSONObject serviceObject = new JSONObject();
                serviceObject.put("ipList", ipList);
                serviceList.put(eachService.getKey(), serviceObject);
            }
            JSONObject file = new JSONObject();
            file.put("services", serviceList);
            file.put("lastUpdated", lastUpdated);
            content = file.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        IpLog.verbose(TAG, "writeToFile: content = " + content);

        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            try {
                osw.write(content);
            } finally {
                try {
                    // The nested finally closes the FileOutputStream even if closing the writer
                    // throws.
                    osw.close();
                } finally {
                    fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            IpLog.info(TAG, "writeToFile: Failed with " + e.getMessage());
        } catch (IOException e) {
            IpLog.info(TAG, "writeToFile: Failed with " + e.getMessage());
        }
    }

    /**
     * Returns the raw cache text, or null when the file is missing or forceCacheUnavailable is
     * set; parseCache receives that null as is.
     */
    private String loadFromFile() {
        if (!forceCacheUnavailable) {
            try {
                FileInputStream fin = new FileInputStream(cacheFile);
                return IpListCacheUtils.readString(fin);
            } catch (FileNotFoundException e) {
                IpLog.info(TAG, "readFromFile: Failed with " + e.getMessage());
            }
        } else {
            IpLog.info(TAG, "readFromFile: FORCE_ONLINE_CACHE_FILE_UNAVAILABLE");
        }
        return null;
    }

    /**
     * Builds one line per domain listing only its IPs joined by ", ", lines joined by newlines;
     * seeding reduce with null avoids a leading separator. Callers hold the lock.
     */
    private String dumpIpList() {
        return "Dump IP list:\n" + Stream.of(services.entrySet())
            .map(it -> "Domain = " + it.getKey() + ", IP list = [" + Stream.of(it.getValue().entries)
                .map(ip -> ip.ip)
                .reduce(null, (res, ip) -> {
                    if (res == null) {
                        return ip;
                    }
                    return res + ", " + ip;
                })
                + "]"
            )
            .reduce(null, (res, s) -> {
                if (res == null) {
                    return s;
                }
                return res + "\n" + s;
            });
    }

    /**
     * Posts a check with lifetime cacheLifetime without testing expiry itself; the runnable
     * decides whether to fetch or wait.
     */
    private synchronized void scheduleCacheInvalidation() {
        long startInterval = cacheLifetime;
        timer.post(new InvalidateCacheRunnable(startInterval));
    }

    @Override
    public String getSourceName() {
        // Tags each ResolvedIpPort this resolver returns.
        return "ip_list";
    }

    /**
     * Task of fetching online IP List from server.
     */
    final class InvalidateCacheRunnable implements Runnable {
        /**
         * How long after lastUpdated the cache counts as fresh for this run: cacheLifetime
         * normally, retryInterval after a failed refresh.
         */
        private final long lifetime;

        private InvalidateCacheRunnable(long lifetime) {
            this.lifetime = lifetime;
        }

        @Override
        public final void run() {
            IpLog.verbose(TAG, "InvalidateCacheRunnable: Online Update starts mCacheLifetime: " + lifetime);
            IpLog.info(TAG, "InvalidateCacheRunnable: Online Timer cleared");
            // Every cancel and schedule call in this class passes the same value 2.
            timer.cancel(2);

            // Returns without rescheduling; the next check then waits for onNetworkChanged or
            // setupDomains to call scheduleCacheInvalidation.
            if (platformService.isNetworkDisconnected()) {
                IpLog.debug(TAG, "InvalidateCacheRunnable: no network");
                return;
            }
            final String[] domains;
            long timeToExpire;
            IpListResponse testDnsResults = null;

            synchronized (OnlineResolver.this) {
                // Example: lastUpdated = 1,000,000, lifetime = 14,400,000, now = 4,600,000 gives
                // 10,800,000, so this run reschedules itself 3 hours out and fetches nothing.
                timeToExpire = lastUpdated + lifetime - System.currentTimeMillis();
                IpLog.debug(TAG, "InvalidateCacheRunnable: timeToExpire: " + timeToExpire);
                if (timeToExpire > 0) {
                    IpLog.debug(TAG, "InvalidateCacheRunnable: Online Timer cleared because we're starting a new one");
                    timer.cancel(2);
                    IpLog.info(TAG, "InvalidateCacheRunnable: Online Timer scheduled in " + timeToExpire + "ms because the cache has not expired");
                    timer.schedule(this, timeToExpire, 2);
                    return;
                }
                // Copying the domain names under the lock lets the network fetch and latency
                // checks below run without holding it.
                domains = Stream.of(services.keySet()).toArray(String[]::new);
            }

            try {
                // Any exception leaves testDnsResults null, which counts as a failure for every
                // domain.
                testDnsResults = platformService.fetchServiceIpList(domains);
                if (forceFetchFailure) {
                    IpLog.info(TAG, "InvalidateCacheRunnable: FORCE_ONLINE_FETCH_IP_LIST_FAILURE");
                    testDnsResults = null;
                }
            } catch (IOException e) {
                IpLog.info(TAG, "InvalidateCacheRunnable: fail to fetch IP List" + e.getMessage());
            } catch (Throwable e) {
                QRomLog.w(TAG, "InvalidateCacheRunnable: unexpected throwable when fetching IP List", e);
            }

            boolean onSuccess = false;
            boolean onFailure = false;
            // Mapping from domains to their valid DNS lists.
            Map<String, List<IpListResponse.DNS>> validDnsListMap = new HashMap<>();
            // Guards validDnsListMap, which the per-domain tasks may write concurrently.
            Object dnsMapMutex = new Object();
            if (testDnsResults != null) {
                IpLog.info(TAG, "InvalidateCacheRunnable: Fetching IP List succeeded");
                Runnable[] checkTasks = new Runnable[domains.length];

                for (int i = 0; i < domains.length; ++i) {
                    String domain = domains[i];
                    // Picks this domain's entries from the combined response, keeping the server's
                    // order.
                    List<IpListResponse.DNS> testDnsList = Stream.of(testDnsResults.dnsList)
                        .filter(dns -> TextUtils.equals(dns.domain, domain))
                        .toList();
                    IpLog.verbose(TAG, "InvalidateCacheRunnable: unchecked DNS list for domain "
                        + domain + ": " + Stream.of(testDnsList).reduce("", (res, dns) -> {
                            return res + ", " + dns;
                        })
                    );
                    // One task per domain; a domain whose task never stores a list ends up counted
                    // as failed in the merge below.
                    checkTasks[i] = () -> {
                        // Keep the reachable entries of this DNS list, sorted by measured time.
                        List<IpListResponse.DNS> validDnsList;
                        if (bypassValidation) {
                            IpLog.info(TAG, "checkValidDnsParallel: Bypass fetched IP List check");
                            validDnsList = testDnsList;
                        } else {
                            final List<Pair<IpListResponse.DNS, Long>> dnsTimePairList = new ArrayList<>();
                            Runnable[] tasks = new Runnable[testDnsList.size()];
                            for (int j = 0; j < testDnsList.size(); ++j) {
                                IpListResponse.DNS dns = testDnsList.get(j);
                                tasks[j] = () -> {
                                    // Entries with a negative measured time are dropped; the rest
                                    // are sorted ascending, so times 30 ms for A and 12 ms for B
                                    // give [B, A].
                                    long time = measureLatency(domain, dns.ip, dns.port);
                                    if (time >= 0) {
                                        synchronized (dnsTimePairList) {
                                            dnsTimePairList.add(Pair.create(dns, time));
                                        }
                                    }
                                };
                            }
                            timer.runAll(tasks);
                            validDnsList = Stream.of(dnsTimePairList)
                                .sortBy(it -> it.second)
                                .map(it -> it.first)
                                .toList();
                        }
                        IpLog.verbose(TAG, "InvalidateCacheRunnable: valid DNS list for domain "
                            + domain + ": " + Stream.of(validDnsList).reduce("", (res, dns) -> {
                            return res + ", " + dns;
                        })
                        );
                        synchronized (dnsMapMutex) {
                            validDnsListMap.put(domain, validDnsList);
                        }
                    };
                }

                timer.runAll(checkTasks);
            } else {
                IpLog.info(TAG, "InvalidateCacheRunnable: Fetching IP List failed");
            }
            final String[] updatedDomains;
            synchronized (OnlineResolver.this) {
                // The merge runs under the lock again: domains dropped by a concurrent
                // setupDomains are skipped, and a domain with no valid entries keeps its old list
                // but sets onFailure. Slots are nulled so only replaced domains get notified.
                for (int i = 0; i < domains.length; ++i) {
                    String domain = domains[i];
                    ServiceIpList ipList = services.get(domain);
                    if (ipList == null) {
                        domains[i] = null;
                        continue;
                    }
                    List<IpListResponse.DNS> validDnsList = validDnsListMap.get(domain);
                    if (validDnsList == null || validDnsList.isEmpty()) {
                        domains[i] = null;
                        onFailure = true;
                        continue;
                    }
                    onSuccess = true;
                    // Replaces the list in place, mapping ispName into each entry's isp.
                    ipList.entries.clear();
                    ipList.entries.addAll(Stream.of(validDnsList).map(dns -> new IpListEntry(dns.ip, dns.port, dns.ispName)).toList());
                }
                if (onSuccess) {
                    // Any single replaced domain refreshes lastUpdated, even when other domains
                    // failed.
                    lastUpdated = System.currentTimeMillis();
                    IpLog.info(TAG, "onIpListUpdateUnsafe: " + dumpIpList());
                    saveToFile();
                    updatedDomains = Stream.of(domains).withoutNulls().toArray(String[]::new);
                } else {
                    updatedDomains = null;
                }

                // Failure wins over success: with mixed results the next check uses retryInterval,
                // and since lastUpdated was just refreshed, lastUpdated + 3,600,000 - now is about
                // zero when it runs, so it fetches again. If neither flag is set, as with no
                // configured domains, nothing is scheduled.
                if (onFailure) {
                    IpLog.debug(TAG, "InvalidateCacheRunnable: onFailure");
                    IpLog.debug(TAG, "InvalidateCacheRunnable: Online Timer cleared because we're starting a new one");
                    timer.cancel(2);
                    long startInterval = retryInterval;
                    IpLog.info(TAG, "InvalidateCacheRunnable: Online Timer scheduled in " + startInterval + "ms");
                    timer.schedule(new InvalidateCacheRunnable(startInterval), startInterval, 2);
                } else if (onSuccess) {
                    IpLog.debug(TAG, "InvalidateCacheRunnable: onSuccess");
                    IpLog.debug(TAG, "InvalidateCacheRunnable: Online Timer cleared because we're starting a new one");
                    timer.cancel(2);
                    long startInterval = cacheLifetime;
                    IpLog.info(TAG, "InvalidateCacheRunnable: Online Timer scheduled in " + startInterval + "ms");
                    timer.schedule(new InvalidateCacheRunnable(startInterval), startInterval, 2);
                }
            }

            // Listeners are called after the lock is released.
            if (updatedDomains != null) {
                notifyIpListUpdated(updatedDomains);
            }
        }
    }

    /**
     * Called once per domain whose entry list was set up, replaced or shortened.
     */
    public interface OnlineUpdateListener {
        public void onIpListUpdate(String domain);
    }
}
