/*
 * Keeps distribution records in one process-wide map keyed by timestamp and topic, so loaders can
 * find, create and read them without state of their own. Records are stored either unconditionally
 * or only when the key is still free. They are read back raw or wrapped in a SpotObject, and
 * clearExpireData sweeps them out once they pass their one-hour lifetime. All callers share the
 * single instance from getInstance.
 */
package com.huawei.xtvmw.repository.spotloader;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeInfoManager {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(DistributeInfoManager.class);
    /**
     * Created eagerly; getInstance always returns this object, so all callers share one map.
     */
    private static DistributeInfoManager manager = new DistributeInfoManager();

    /**
     * Keyed by the "timestamp#topic" string from generateKey.
     */
    private ConcurrentHashMap<String, DistributeInfo> distributeInfoMap = new ConcurrentHashMap<String, DistributeInfo>();

    public static DistributeInfoManager getInstance() {
        return manager;
    }

    public void addDistributeInfo(Object timeSamp, String topic, DistributeInfo info) {
        addDistributeInfo(timeSamp, topic, info, true);
    }

    /**
     * With isRefresh true the new record replaces any existing one; with false the first record
     * stored for a key wins and later ones are dropped, which is how the loader makes concurrent
     * callers share one placeholder.
     */
    public void addDistributeInfo(Object timeSamp, String topic, DistributeInfo info, boolean isRefresh) {
        if (logger.isInfoEnable()) {
            logger.info(new StringBuffer().append("Add DistributeInfo MetaData , Topic:").append(topic)
                    .append(" TimeStamp:").append(timeSamp).append("FirstId is:")
                    .append(Arrays.toString(info.getData())).append("Operator :")
                    .append(info.getOperateType()).toString());
        }
        // info must not be null, since ConcurrentHashMap rejects null values.
        String key = generateKey(timeSamp, topic);
        if (isRefresh) {
            distributeInfoMap.put(key, info);
        } else {
            distributeInfoMap.putIfAbsent(key, info);
        }
    }

    public DistributeInfo getDistributeInfo(Object timeSamp, String topic) {
        return distributeInfoMap.get(generateKey(timeSamp, topic));
    }

    /**
     * A placeholder whose data is still null counts as absent, so this is true only once real data
     * has been stored.
     */
    public boolean containsDistributeInfo(Object timeSamp, String topic) {
        DistributeInfo info = distributeInfoMap.get(generateKey(timeSamp, topic));
        if (info != null && info.getData() != null) {
            return true;
        }

        return false;
    }

    /**
     * Example: timestamp 42L and topic "epg" give "42#epg". timeSamp must not be null because its
     * toString is called.
     */
    private String generateKey(Object timeSamp, String topic) {
        return new StringBuffer().append(timeSamp.toString()).append("#").append(topic).toString();
    }

    /**
     * Returns a new SpotObject holding the record's data array and operation type, or null when no
     * record exists; a placeholder yields a SpotObject whose data is null.
     */
    public SpotObject getSpotObject(Object timeSamp, String topic) {
        DistributeInfo info = distributeInfoMap.get(generateKey(timeSamp, topic));
        if (null != info) {
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("This CenterRepository has distributeMetaData for Topic :")
                        .append(topic).append("AND timeStamp :").append(timeSamp).toString());
            }
            return new SpotObject(info.getData(), info.getOperateType());
        }
        if (logger.isInfoEnable()) {
            logger.info(new StringBuffer().append("This CenterRepository has no distributeMetaData for Topic :")
                    .append(topic).append("AND timeStamp :").append(timeSamp).toString());
        }

        return null;
    }

    /**
     * Works in two passes: it first snapshots the expired key/record pairs, then removes each one
     * only if the key still maps to that same record, so a record put under the key after the scan
     * survives the sweep.
     */
    public void clearExpireData() {

        if (logger.isInfoEnable()) {
            logger.info("ClearExpireData Operator is handling Now");
        }

        List<Map.Entry<String, DistributeInfo>> expireList = new ArrayList<Map.Entry<String, DistributeInfo>>();
        for (Map.Entry<String, DistributeInfo> entry : distributeInfoMap.entrySet()) {
            DistributeInfo info = entry.getValue();
            String key = entry.getKey();
            if (info.isExpire()) {
                expireList.add(new java.util.AbstractMap.SimpleImmutableEntry<String, DistributeInfo>(key, info));
            }
        }

        for (Map.Entry<String, DistributeInfo> expired : expireList) {
            distributeInfoMap.remove(expired.getKey(), expired.getValue());
        }
    }

}
