/*
 * Serves SpotObjects from the shared DistributeInfoManager. When no data is stored yet, it asks
 * DistributionMsgHandler to handle a distribution message for the same topic and timestamp, then
 * reads the manager again. A placeholder record with null data is stored first and serves as a
 * lock, so callers for one key wait on each other instead of each sending a message. After Spring
 * sets its properties, it registers an adjustage that sweeps expired records whenever AdjustSpider
 * runs its adjust or adjustBackground.
 */
package com.huawei.xtvmw.repository.spotloader;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.dataaccess.repository.DistributionMessage;
import com.huawei.xtvmw.dataaccess.repository.DistributionMsgHandler;
import com.huawei.xtvmw.repository.adjust.AbstractAdjustage;
import com.huawei.xtvmw.repository.adjust.AdjustSpider;
import com.huawei.xtvmw.repository.util.RepositoryConstants;

import org.springframework.beans.factory.InitializingBean;

public class SpotRefreshIdLoaderSpi implements SpotRefreshIdLoader, InitializingBean {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(SpotRefreshIdLoaderSpi.class);

    @Override
    public SpotObject loadObject(Object timeStamp, String topic) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append("Received SpotLoad Operator with Topic:").append(topic)
                    .append(" TimeStamp:").append(timeStamp).toString());
        }
        DistributeInfoManager manager = DistributeInfoManager.getInstance();
        SpotObject spotObject = manager.getSpotObject(timeStamp, topic);
        // timeStamp must be a Long, because the placeholder constructor casts it.
        if (spotObject == null) {
            if (logger.isWarnEnable()) {
                logger.warn(new StringBuffer().append("Received null with Topic:").append(topic).append(" TimeStamp:")
                        .append(timeStamp).toString());
            }
            // 此处是为了只有第一次触发，即刷新一次数据，而且一次数据只刷新一次
            manager.addDistributeInfo(timeStamp, topic, new DistributeInfo((Long) timeStamp, topic, null, 0), false);
        }

        // 此处根据timestamp的不同来拉数据
        DistributeInfo distributeInfo = manager.getDistributeInfo(timeStamp, topic);
        // Covers the record having been removed between the two calls, as clearExpireData can do.
        if (distributeInfo == null) {
            manager.addDistributeInfo(timeStamp, topic, new DistributeInfo((Long) timeStamp, topic, null, 0), false);
            distributeInfo = manager.getDistributeInfo(timeStamp, topic);
        }

        if (distributeInfo.getData() == null) {
            // Locks on the shared placeholder; the re-read inside lets a caller that waited return
            // at once if another caller has already filled in the data.
            synchronized (distributeInfo) {
                DistributeInfo current = manager.getDistributeInfo(timeStamp, topic);
                if (current == null || current.getData() == null) {

                    try {
                        // Failures here are only logged; the caller then gets whatever the manager
                        // holds, which may be a SpotObject whose data is null.
                        DistributionMsgHandler.getInstance().handleDistributionMsg(
                                new DistributionMessage(topic, timeStamp));
                    } catch (Exception e) {
                        logger.error("topic:" + topic + timeStamp, e);
                    }
                } else {
                    return manager.getSpotObject(timeStamp, topic);
                }

            }
        }

        // Read again so that any record stored while the handler ran is what the caller receives.
        return manager.getSpotObject(timeStamp, topic);

    }

    @Override
    public void afterPropertiesSet() throws Exception {

        // Looks up AdjustSpider by its class name in ServiceServer and registers the expiry
        // sweeper with it.
        AdjustSpider adjustSpider = (AdjustSpider) ServiceServer.getInstance(AdjustSpider.class.getName());
        adjustSpider.registerAdjustage(null, new DistributeExpireAdjustage());

    }

    /**
     * Adjustage whose only work is clearExpireData, run from both adjust and adjustBackground;
     * refresh and adjustByLog do nothing.
     */
    private static class DistributeExpireAdjustage extends AbstractAdjustage {

        @Override
        public int getOrder() {
            return RepositoryConstants.EXPIRE_DISTRIBUTION;
        }

        @Override
        public void adjust() {
            DistributeInfoManager.getInstance().clearExpireData();

        }

        @Override
        public void adjustBackground() {
            DistributeInfoManager.getInstance().clearExpireData();

        }

        @Override
        public void refresh(long version) {}

        @Override
        public boolean isForcible() {
            return true;
        }

        @Override
        public void adjustByLog() {

        }

    }
}
