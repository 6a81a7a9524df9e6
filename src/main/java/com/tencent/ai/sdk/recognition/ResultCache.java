/*
 * Picks between an online and an offline recognition result in hybrid recognition, using
 * confidence thresholds and two service lists that are loaded once from tsr_conf.cfg. The domain
 * field of each entry holds a JSON string, and only its "service" value is matched against the
 * lists. Online results are accepted by localDomains, while offline results need cloudDomains plus
 * a semantic confidence of at least maxConfidence. When neither matches, confidence alone decides
 * in chooseBetter. It also keeps a per-id entry cache and a list of pending keys, each guarded by
 * its own monitor.
 */
package com.tencent.ai.sdk.recognition;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.utils.ConfigParser;
import com.tencent.ai.sdk.utils.Logger2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 混合识别结果调度Manager, 管理混合识别结果调度与判断,负责混合识别结果逻辑层
 */
public class ResultCache {
    private static volatile ResultCache instance;
    private boolean loaded;
    private Object configLock;
    /**
     * Both thresholds default to 0.3 and 0.7 until loadConfig reads a config.
     */
    private double minConfidence;
    private double maxConfidence;

    private final SparseArray<ResultCacheEntry> semanticCache;
    private final ArrayList<String> cloudDomains;
    private final ArrayList<String> localDomains;
    private final ArrayList<String> pendingKeys;

    public ResultCache() {
        loaded = false;
        configLock = new Object();
        maxConfidence = 0.7d;
        minConfidence = 0.3d;
        semanticCache = new SparseArray();
        pendingKeys = new ArrayList();
        cloudDomains = new ArrayList();
        localDomains = new ArrayList();
    }

    public static ResultCache getInstance() {
        if (instance == null) {
            synchronized (ResultCache.class) {
                if (instance == null) {
                    instance = new ResultCache();
                }
            }
        }
        return instance;
    }

    /**
     * loaded is set only when a config is parsed, so a failed load is tried again on the next
     * call.
     */
    public void loadConfig(String root) {
        if (!loaded) {
            synchronized (configLock) {
                if (!loaded) {
                    ConfigParser.TsrConfig config = ConfigParser.loadTsrConfig(root + "/tsr_conf.cfg");
                    if (null != config) {
                        maxConfidence = config.maxConfidence;
                        minConfidence = config.minConfidence;
                        synchronized (cloudDomains) {
                            cloudDomains.clear();
                            // The preOffUsedDomains list feeds cloudDomains, which matchesDomain
                            // checks for offline results; preOnUsedDomains feeds localDomains,
                            // which is checked for online results.
                            cloudDomains.addAll(config.preOffUsedDomains);
                        }
                        synchronized (localDomains) {
                            localDomains.clear();
                            localDomains.addAll(config.preOnUsedDomains);
                        }
                        loaded = true;
                    }
                }
            }
        }
    }

    /**
     * The cloud entry is first if first is online, otherwise second. The rest are ordered by
     * confidence, and a tie keeps first as lower. With the defaults, offline 0.8 and online 0.5
     * returns the offline entry (higher is at least 0.7), while offline 0.6 and online 0.4 returns
     * online through the final branch.
     */
    public ResultCacheEntry chooseBetter(ResultCacheEntry first, ResultCacheEntry second) {
        ResultCacheEntry cloud = first.online ? first : second;
        ResultCacheEntry lower = first;
        ResultCacheEntry higher = second;
        if (lower.confidence > higher.confidence) {
            ResultCacheEntry tmp = lower;
            lower = higher;
            higher = tmp;
        }
        ResultCacheEntry result;
        if (lower.confidence > maxConfidence) {
            Logger2.log("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()&&both data > max_confidence, choise online data");
            result = cloud;
        } else if (higher.confidence < minConfidence) {
            Logger2.log("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()&&both data < min_confidence, choice cloud data");
            result = cloud;
        } else if (higher.confidence >= maxConfidence) {
            Logger2.log("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()&&max data > max_confidence, choice maxData");
            result = higher;
        } else {
            Logger2.log("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()&& both data < max_confidence, no check semantic...， choice cloud data");
            result = cloud;
        }

        return result;
    }

    /**
     * Returns null when the rule below rejects the entry, or when anything throws, for example a
     * null argument.
     */
    public ResultCacheEntry checkSemanticBetter(ResultCacheEntry firstResult) {
        ResultCacheEntry result = null;
        try {
            String domain = parseService(firstResult.domain);
            Logger2.log("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， 领域， " + domain);
            // 在线结果需属于 localDomains，离线结果需可信度足够且属于 cloudDomains
            if ((firstResult.online && !isLocalDomain(domain))
                    || (!firstResult.online && !matchesDomain(domain, firstResult.domain))) {
                result = null;
            } else {
                result = firstResult;
            }
        } catch (Exception ex) {
            Logger2.error("TsrBothManager", "onCheckSemanticBetterData", ex);
        }

        return result;
    }

    public ResultCacheEntry mergeResults(ResultCacheEntry cloudData, ResultCacheEntry localData) {
        ResultCacheEntry result = null;
        try {
            // Either argument order works when exactly one entry is online, because both are
            // re-sorted here.
            ResultCacheEntry cloud = cloudData.online ? cloudData : localData;
            ResultCacheEntry local = cloudData.online ? localData : cloudData;
            String domain = parseService(cloud.domain);
            // Priority is an online result with a localDomains service, then a high-confidence
            // offline result with a cloudDomains service, then chooseBetter; any exception yields
            // null.
            if (cloud != null && cloud.domain != null && isLocalDomain(domain)) {
                Logger2.log("BOTH_ANAL", "（语义）混合返回结果, 云端匹配domain成功， " + domain);
                result = cloud;
            } else {
                domain = parseService(local.domain);
                if (local != null && local.domain != null && matchesDomain(domain, local.domain)) {
                    Logger2.log("BOTH_ANAL", "（语义）混合返回结果, 本地匹配domain成功， " + domain);
                    result = local;
                } else {
                    result = chooseBetter(cloudData, localData);
                    if (result != null) {
                        Logger2.log("BOTH_ANAL", "（语义）混合返回结果, 根据可信度做匹配， online = " + result.online + ":可信度 = " + result.confidence);
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.error("TsrBothManager", "onCheckSemanticBetterData", ex);
            result = null;
        }

        return result;
    }

    /**
     * Returns "" when the text is not JSON or has no "service" key.
     */
    private String parseService(String domain) {
        try {
            JSONObject result = new JSONObject(domain);
            return result.optString("service");
        } catch (Exception e) {
        }
        return "";
    }

    private boolean matchesDomain(String domain, String semantic) {
        boolean result = false;
        if (hasHighConfidence(semantic)) {
            synchronized (cloudDomains) {
                result = cloudDomains.contains(domain);
            }
        }
        return result;
    }

    /**
     * Example: {"semantic":{"confidence":0.75}} passes with the default 0.7; bad JSON counts as 0,
     * and a missing confidence gives NaN, which fails the comparison.
     */
    private boolean hasHighConfidence(String semantic) {
        double result = 0;
        try {
            JSONObject semanticData = new JSONObject(semantic).optJSONObject("semantic");
            result = null != semanticData ? semanticData.optDouble("confidence") : 0.0D;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result >= maxConfidence;
    }

    private boolean isLocalDomain(String domain) {
        synchronized (localDomains) {
            return localDomains.contains(domain);
        }
    }

    /**
     * Keeps one entry per id; a newer entry replaces the older one.
     */
    public void cacheResult(ResultCacheEntry data) {
        if (null != data) {
            synchronized (semanticCache) {
                semanticCache.remove(data.id);
                semanticCache.put(data.id, data);
            }
        }
    }

    /**
     * With isFirst true, only an entry with an empty domain is returned; with isFirst false, only
     * one with a non-empty domain. Any other entry yields null, and the entry stays cached.
     */
    public ResultCacheEntry getCachedResult(int id, boolean isFirst) {
        synchronized (semanticCache) {
            ResultCacheEntry result = semanticCache.get(id);
            if (((!isFirst) && result != null && TextUtils.isEmpty(result.domain)) || (isFirst && result != null && !TextUtils.isEmpty(result.domain))) {
                result = null;
            }

            return result;
        }
    }

    public void removeCached(int id) {
        synchronized (semanticCache) {
            semanticCache.remove(id);
        }
    }

    /**
     * The key is type and id joined as text, for example "voice" and 12 become "voice12";
     * duplicate keys are kept.
     */
    public void addPending(String type, int id) {
        synchronized (pendingKeys) {
            pendingKeys.add(type + id);
        }
    }

    /**
     * Removes one occurrence when found, so each add answers true only once; the nested
     * removePending re-enters the same lock.
     */
    public boolean checkPending(String type, int id) {

        boolean pending = false;
        synchronized (pendingKeys) {
            pending = pendingKeys.contains(type + id);
            if (pending) {
                removePending(type, id);
            }
        }
        return pending;
    }

    public void removePending(String type, int id) {
        synchronized (pendingKeys) {
            pendingKeys.remove(type + id);
        }
    }

    public ResultCacheEntry toSemanticResult(ResultCacheEntry data) {
        return null;
    }

    /**
     * Defaults are id -1, index -1 and level 2; an empty domain is what getCachedResult treats as
     * a first-stage entry.
     */
    public static class ResultCacheEntry {
        public String text;
        public int id;
        public int level;
        public String extra;
        public boolean online;
        public double confidence;
        public boolean valid;
        public int count;
        public String domain;
        public int index;

        public ResultCacheEntry() {
            text = "";
            id = -1;
            level = 2;
            extra = "";
            online = false;
            confidence = 0;
            valid = false;
            count = 0;
            domain = "";
            index = -1;
        }
    }
}
