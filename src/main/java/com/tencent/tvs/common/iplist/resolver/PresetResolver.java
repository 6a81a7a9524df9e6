/*
 * Serves a fixed IP list per domain, taken from the presets given to setupDomains, with no
 * fetching, file cache or reaction to network changes. getResolvedIpPort returns the first entry
 * of a domain's list. When the current first entry is reported invalid, it is moved to the end, so
 * later lookups move on to the next preset while no entry is ever discarded. The map is guarded by
 * this resolver's monitor, and the update listener is told which domains changed.
 */
package com.tencent.tvs.common.iplist.resolver;

import com.annimon.stream.Stream;
import com.tencent.tvs.common.iplist.util.IpListCacheUtils;
import com.tencent.tvs.common.iplist.util.IpLog;
import com.tencent.tvs.common.iplist.data.DomainWithPreset;
import com.tencent.tvs.common.iplist.data.IpListEntry;
import com.tencent.tvs.common.iplist.data.ResolvedIpPort;
import com.tencent.tvs.common.iplist.data.ServiceIpList;
import com.tencent.tvs.common.iplist.platform.PlatformService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PresetResolver extends BaseResolver {

    private static final String TAG = "PresetResolver";

    private final PresetUpdateListener updateListener;
    /**
     * Domain to preset entry list; reads and writes happen under this resolver's lock.
     */
    private final Map<String, ServiceIpList> services = new HashMap<>();

    /**
     * Construct an IP List updater that directly provides a pre-set IP list. Nothing happens on network changes.
     */
    public PresetResolver(String source, PlatformService platformService, PresetUpdateListener updateListener) {
        super(source, platformService);
        this.updateListener = updateListener;
    }

    private void notifyIpListUpdated(String... domains) {
        if (updateListener != null) {
            for (String domain : domains) {
                updateListener.onIpListUpdate(domain);
            }
        }
    }

    @Override
    protected void onResolvedHostPortInvalid(ResolvedIpPort resolvedIpPort) {
        boolean shouldUpdateInterested = false;
        synchronized (this) {
            IpLog.debug(TAG, "onResolvedHostPortInvalid: " + resolvedIpPort);
            String domain = resolvedIpPort.getDomain();
            synchronized (this) {
                ServiceIpList ipList = services.get(domain);
                if (ipList == null) {
                    IpLog.debug(TAG, "onResolvedHostPortInvalid: service not exists: " + domain);
                    return;
                }
                List<IpListEntry> ips = ipList.entries;
                if (ips.size() < 2) {
                    IpLog.info(TAG, "onResolvedHostPortInvalid: ipList.size() < 2");
                    return;
                }
                IpListEntry entry = ips.get(0);
                if (IpListCacheUtils.matches(resolvedIpPort, entry)) {
                    IpLog.info(TAG, "onResolvedHostPortInvalid: invalid entry matches first entry in IP List");
                    ips.remove(entry);
                    ips.add(entry);
                    IpLog.info(TAG, "onIpListUpdateUnsafe: " + dumpIpList());
                    shouldUpdateInterested = true;
                }
            }
            if (shouldUpdateInterested) {
                notifyIpListUpdated(domain);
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
        if (ipList.entries.isEmpty()) {
            IpLog.debug(TAG, "getResolvedIpPort: IP list is empty");
            return null;
        }
        ResolvedIpPort ret = new ResolvedIpPort(domain,
            ipList.entries.get(0).ip, ipList.entries.get(0).port, "", getSourceName());
        IpLog.debug(TAG, "getResolvedIpPort: ret = " + ret);
        return ret;
    }

    @Override
    public void onNetworkChanged() {
        // Nothing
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
        synchronized (this) {
            services.clear();
            for (DomainWithPreset domainWithPreset : domainWithPresets) {
                ServiceIpList entry = new ServiceIpList(domainWithPreset.domain,
                    domainWithPreset.port, (domainWithPreset.presetIpList != null)? domainWithPreset.presetIpList : new ArrayList<>());
                services.put(domainWithPreset.domain, entry);
            }
            IpLog.info(TAG, "onIpListUpdateUnsafe: " + dumpIpList());
        }
        notifyIpListUpdated(Stream.of(domainWithPresets)
            .map(it -> it.domain)
            .toArray(String[]::new)
        );
    }

    /**
     * Same format as the online dump: one line per domain with its IPs joined by ", ". Callers
     * hold the lock.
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

    @Override
    public String getSourceName() {
        // Tags each ResolvedIpPort this resolver returns.
        return "preset";
    }

    /**
     * Called once per domain set up, and for a domain whose first entry was rotated.
     */
    public interface PresetUpdateListener {
        public void onIpListUpdate(String domain);
    }
}
