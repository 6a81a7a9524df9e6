/*
 * Keeps one resolved IP per configured domain and refreshes it in the background, first through an
 * HTTP DNS query and then through the system resolver when that fails or is rejected. setupDomains
 * replaces the domain table and starts a lookup round; each ResolveRunnable copies the table,
 * resolves every domain, merges the results back and then schedules its own next run. The next run
 * comes after the smallest TTL on success, or after a doubling back-off on failure. All reads and
 * writes of the services map happen under the resolver's monitor, while listeners are called
 * outside it.
 */
package com.tencent.tvs.common.iplist.resolver;

import android.text.TextUtils;
import android.util.Pair;

import com.annimon.stream.Stream;
import com.tencent.tvs.common.iplist.HostPortProvider;
import com.tencent.tvs.common.iplist.a.ForcedFailureException;
import com.tencent.tvs.common.iplist.b.Holder;
import com.tencent.tvs.common.iplist.b.IpListCacheUtils;
import com.tencent.tvs.common.iplist.b.IpLog;
import com.tencent.tvs.common.iplist.data.DomainWithPreset;
import com.tencent.tvs.common.iplist.data.IpListEntry;
import com.tencent.tvs.common.iplist.data.ResolvedIpPort;
import com.tencent.tvs.common.iplist.platform.PlatformService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DnsResolver extends BaseResolver {
    /**
     * Keyed by domain; an entry with a null IpListEntry means the domain is configured but has no
     * usable address yet or had it invalidated.
     */
    private final Map<String, ServiceEntry> services = new HashMap<>();
    private final HostPortProvider.FailureListener failureListener;
    private final DnsUpdateListener updateListener;

    // When set, results of the system DNS lookup are discarded as failures.
    static boolean forceDnsFailure = false;

    public interface DnsUpdateListener {
        void onDnsUpdate(String host);
    }

    public DnsResolver(
            final String serviceName,
            final PlatformService appContext,
            final HostPortProvider.FailureListener failureListener,
            final DnsUpdateListener updateListener) {
        super(serviceName, appContext);
        this.failureListener = failureListener;
        this.updateListener = updateListener;
    }

    /**
     * Each host is reported separately and in the given order, so a domain passed twice is
     * reported twice; a null listener makes this a no-op.
     */
    private void notifyDnsUpdate(final String... hosts) {
        if (updateListener != null) {
            for (String host : hosts) {
                updateListener.onDnsUpdate(host);
            }
        }
    }

    /**
     * The reduce starts from null so the first line needs no separator; an empty map yields the
     * header followed by the text "null".
     */
    private String dumpIpList() {
        return
                "Dump IP list:\n" +
                        Stream.of(services.entrySet())
                                .map(it -> "Domain = " + it.getKey() + ", IP list = [" + ((it.getValue().entry == null) ? "null" : it.getValue().entry.ip) + "]")
                                .reduce(null, (accumulator, it) -> (accumulator == null) ? it : accumulator + "\n" + it);
    }

    @Override
    public final String getType() {
        return "dns";
    }

    @Override
    protected final void onResolvedHostPortInvalid(final ResolvedIpPort resolvedIpPort) {
        IpLog.info("DnsResolver", "onResolvedHostPortInvalid: " + resolvedIpPort);
        final String domain = resolvedIpPort.getDomain();

        // Only the map lookup and the clearing run under the lock, so listeners below cannot
        // deadlock against it.
        synchronized (this) {
            final ServiceEntry service = services.get(domain);

            if (service == null) {
                IpLog.verbose("DnsResolver", "getResolvedIpPort: service not found: " + domain);
                return;
            }

            // A stale report for an address that has already been replaced is ignored, so it
            // cannot wipe a newer result.
            if (IpListCacheUtils.matches(resolvedIpPort, service.entry)) {
                service.entry = null;
                IpLog.debug("DnsResolver", "onIpListUpdateUnsafe: " + dumpIpList());
            } else {
                IpLog.verbose("DnsResolver", "getResolvedIpPort: reported IpPort not matched");
                return;
            }
        }

        notifyDnsUpdate(domain);

        final HostPortProvider.FailureListener failureListener = this.failureListener;
        if (failureListener != null) {
            failureListener.onFailure(domain);
        }

        // Passing false means this re-resolve never calls the failure listener, which has already
        // been told above.
        taskRunner.post(new ResolveRunnable(false));
    }

    /**
     * Returns null both for an unknown domain and for a known one with no resolved address, so
     * callers cannot tell the two apart from the result.
     */
    @Override
    public final synchronized ResolvedIpPort getResolvedIpPort(final String domain) {
        final ServiceEntry service = services.get(domain);

        if (service == null) {
            IpLog.verbose("DnsResolver", "getResolvedIpPort: service not found: " + domain);
            return null;
        }

        if (service.entry == null) {
            IpLog.verbose("DnsResolver", "getResolvedIpPort: no resolved IP found");
            return null;
        }

        // The port comes from the stored entry, which the lookup built from the configured port.
        final ResolvedIpPort ret = new ResolvedIpPort(domain, service.entry.ip, service.entry.port, service.entry.isp, "dns");
        IpLog.verbose("DnsResolver", "getResolvedIpPort: ret = " + ret);
        return ret;
    }

    /**
     * The port is fixed from configuration, while entry changes each time a lookup succeeds or an
     * address is invalidated.
     */
    static final class ServiceEntry {
        IpListEntry entry = null;
        final int port;

        private ServiceEntry(final int port) {
            this.port = port;
        }
    }

    @Override
    public final void onNetworkChanged() {
        scheduleResolve();
    }

    @Override
    public final synchronized void reportFailure(final ResolvedIpPort resolvedIpPort) {
        final ServiceEntry service = services.get(resolvedIpPort.getDomain());

        if (service == null) {
            return;
        }

        // Invalidation happens only when the reported address is still the current one for that
        // domain.
        if (IpListCacheUtils.matches(resolvedIpPort, service.entry)) {
            markInvalid(resolvedIpPort);
        }
    }

    /**
     * Rounds started here pass true, so their first failure reaches the failure listener.
     */
    private synchronized void scheduleResolve() {
        taskRunner.post(new ResolveRunnable(true));
    }

    @Override
    public final void setupDomains(final List<DomainWithPreset> domainList) {
        synchronized (this) {
            // Domains missing from the new list are dropped, and any round still in flight
            // discards its results for them when it merges.
            services.clear();

            for (DomainWithPreset domainWithPreset : domainList) {
                // With duplicate domains the last port wins.
                services.put(domainWithPreset.domain, new ServiceEntry(domainWithPreset.port));
            }

            IpLog.debug("DnsResolver", "onIpListUpdateUnsafe: " + dumpIpList());

            scheduleResolve();
        }

        // This notifies every requested domain, even though none has an address yet.
        notifyDnsUpdate(Stream.of(domainList).map(it -> it.domain).toArray(String[]::new));
    }

    /**
     * The same instance is re-posted on failure, so mFailureTimeout grows across retries and
     * mNotifyOnFailure stays cleared after it has fired once.
     */
    final class ResolveRunnable implements Runnable {
        private boolean mNotifyOnFailure;
        private long mFailureTimeout;

        private ResolveRunnable(final boolean notifyOnFailure) {
            mNotifyOnFailure = notifyOnFailure;
            mFailureTimeout = 5000;
        }

        @Override
        public final void run() {
            IpLog.info(
                    "DnsResolver",
                    "ResolveRunnable: DNS Update starts; mNotifyOnFailure = " +
                            this.mNotifyOnFailure + ", mFailureTimeout = " + this.mFailureTimeout);
            IpLog.debug("DnsResolver", "ResolveRunnable: DNS Timer cleared");
            // Timer tag 1 marks the single pending refresh; clearing it stops an older timer from
            // starting a duplicate round.
            taskRunner.cancel(1);

            // With no network the round ends without rescheduling, so the next refresh depends on
            // onNetworkChanged or a new setupDomains.
            if (appContext.isNetworkDisconnected()) {
                IpLog.debug("DnsResolver", "ResolveRunnable: no network");
                return;
            }

            List<Pair<String, ServiceEntry>> servicesToUpdate;

            synchronized (DnsResolver.this) {
                // Fresh ServiceEntry copies let the slow lookups run without holding the resolver
                // lock; results are copied back only in the merge step below.
                servicesToUpdate =
                        Stream.of(services.entrySet())
                                .map(it -> Pair.create(it.getKey(), new ServiceEntry(it.getValue().port)))
                                .toList();

                Stream.of(servicesToUpdate).forEach(it -> {
                    IpLog.info("DnsResolver", "ResolveRunnable: servicesToUpdate: " + it.first);
                });
            }

            // Starts at 600 seconds, so a round that gets a TTL of 600 or more still refreshes
            // after ten minutes.
            final Holder<Integer> minTTL = new Holder<>(600);
            // Serializes the writes to minTTL and to the holders made by the tasks.
            final Object lock = new Object();
            final Runnable[] taskList = new Runnable[servicesToUpdate.size()];

            for (int i = 0; i < servicesToUpdate.size(); i++) {
                final String domain = servicesToUpdate.get(i).first;
                final ServiceEntry tempHolder = servicesToUpdate.get(i).second;

                taskList[i] = () -> {
                    String resolveResult;
                    int TTL = 0;
                    final int port = tempHolder.port;

                    try {
                        final String domainArg = domain;
                        final String ttlArg = "1";
                        // The ttl=1 parameter asks for the TTL to be returned after a comma.
                        final String httpReq = "http://119.29.29.29/d?dn=" + domainArg + "&ttl=" + ttlArg;
                        final String response = appContext.fetchHttp(httpReq);
                        IpLog.info("DnsResolver", "ResolveRunnable: HTTP DNS [" + domain + "] response: " + response);

                        // A response such as "a;b,300" gives TTL 300 and address "a"; only the
                        // first address before ';' is used. A response that is null, has no comma
                        // or has a non-numeric TTL throws, and that is caught below as a failure.
                        String[] ids = response.split(",");
                        TTL = Integer.parseInt(ids[1]);
                        resolveResult = ids[0].split(";")[0];
                    } catch (Throwable throwable) {
                        resolveResult = null;
                    }

                    String result = resolveResult;

                    if (!TextUtils.isEmpty(result)) {
                        IpLog.debug("DnsResolver", "ResolveRunnable: HTTPDNS Resolution succeeded");
                        // A negative result from verifyAddress counts as a rejection, and the
                        // domain falls through to system DNS.
                        if (verifyAddress(domain, result, port) < 0) {
                            result = null;
                            TTL = 600;
                        }
                    } else {
                        IpLog.debug("DnsResolver", "ResolveRunnable: HTTPDNS Resolution failed");
                        // Any fallback result is given a TTL of 600, which can never lower minTTL
                        // below its default.
                        TTL = 600;
                    }

                    String resolvedIp = null;

                    if (TextUtils.isEmpty(result)) {
                        try {
                            result = appContext.resolveViaSystemDns(domain);
                            // The system result is thrown away even when the lookup succeeded; the
                            // throw only sends control to the catch for logging.
                            if (forceDnsFailure) {
                                result = null;
                                throw new ForcedFailureException("FORCE_DNS_FAILURE");
                            }
                            IpLog.info("DnsResolver", "ResolveRunnable: System DNS Resolution succeeded: [" + domain + "] result: " + result);
                        } catch (Throwable throwable) {
                            IpLog.info("DnsResolver", "ResolveRunnable: System DNS Resolution failed: " + throwable.getMessage());
                        }

                        if (TextUtils.isEmpty(result) || verifyAddress(domain, result, port) >= 0) {
                            resolvedIp = result;
                        }
                    } else {
                        resolvedIp = result;
                    }

                    synchronized (lock) {
                        // Domains that end with no address leave their holder entry null, and the
                        // merge step counts them as failed.
                        if (resolvedIp != null) {
                            if (TTL < minTTL.value) {
                                minTTL.value = TTL;
                            }
                            tempHolder.entry = new IpListEntry(resolvedIp, port, "");
                        }
                    }
                };
            }

            // The merge below reads every holder, so it relies on runAll having finished all the
            // tasks by the time it returns.
            taskRunner.runAll(taskList);

            final List<String> failedList = new ArrayList<>();
            final String[] updatedHosts;
            boolean notifyFailureListener = false;
            synchronized (DnsResolver.this) {
                boolean any = false;
                boolean pending = false;

                // Slots for failed or removed domains are set to null, so that only successfully
                // updated hosts remain for the update notification.
                for (int i = 0; i < servicesToUpdate.size(); i++) {
                    final String domain = servicesToUpdate.get(i).first;
                    final ServiceEntry original = services.get(domain);
                    final ServiceEntry updated = servicesToUpdate.get(i).second;

                    // The domain was removed by setupDomains while the lookup ran, so its result
                    // is dropped.
                    if (original == null) {
                        servicesToUpdate.set(i, null);
                    } else if (updated.entry != null) {
                        original.entry = updated.entry;
                        any = true;
                    } else {
                        // A failure keeps the previous address in the map rather than clearing it.
                        failedList.add(domain);
                        servicesToUpdate.set(i, null);

                        pending = true;
                    }
                }

                if (any) {
                    IpLog.debug("DnsResolver", "onIpListUpdateUnsafe: " + dumpIpList());
                    updatedHosts = Stream.of(servicesToUpdate).withoutNulls().map(it -> it.first).toArray(String[]::new);
                } else {
                    updatedHosts = null;
                }

                // A single failed domain puts the whole round on the back-off schedule, even when
                // other domains succeeded.
                if (pending) {
                    IpLog.debug("DnsResolver", "ResolveRunnable: onFailure");
                    final long timeout = mFailureTimeout;
                    // Back off exponentially, capped at five minutes
                    mFailureTimeout = (mFailureTimeout * 2 <= 300000) ? mFailureTimeout * 2 : 300000;

                    // Only the first failed round of a runnable created with true notifies the
                    // listener; later retries stay silent.
                    if (mNotifyOnFailure) {
                        notifyFailureListener = true;
                        mNotifyOnFailure = false;
                    }

                    IpLog.verbose("DnsResolver", "ResolveRunnable: DNS Timer cleared because we're starting a new one");
                    taskRunner.cancel(1);
                    IpLog.debug("DnsResolver", "ResolveRunnable: DNS Timer scheduled in " + timeout + "ms");
                    taskRunner.postDelayed(this, timeout, 1);
                } else if (any) {
                    // With a smallest TTL of 300 seconds the next refresh runs after 300000 ms; a
                    // fresh runnable also resets the back-off to 5000 ms.
                    final long timeout = minTTL.value * 1000;

                    IpLog.info("DnsResolver", "ResolveRunnable: onSuccess");
                    IpLog.verbose("DnsResolver", "ResolveRunnable: DNS Timer cleared because we're starting a new one");
                    taskRunner.cancel(1);
                    IpLog.debug("DnsResolver", "ResolveRunnable: DNS Timer scheduled in " + timeout + "ms");
                    // If the list was empty, neither branch runs and no further refresh is
                    // scheduled.
                    taskRunner.postDelayed(new ResolveRunnable(false), timeout, 1);
                }
            }

            // Listeners are called outside the resolver lock, after the map holds the new
            // addresses.
            if (updatedHosts != null) {
                notifyDnsUpdate(updatedHosts);
            }

            if (notifyFailureListener) {
                final HostPortProvider.FailureListener failureListener = DnsResolver.this.failureListener;
                if (failureListener != null) {
                    // Every domain that failed in this round is reported separately.
                    for (final String domain : failedList) {
                        failureListener.onFailure(domain);
                    }
                }
            }
        }
    }
}
