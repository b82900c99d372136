/*
 * Handles "MS_SET_CONFIG" requests by writing a property through the injected RefreshableConfig,
 * permanently or not according to the request flag. It reports code 0 on success or 1 on failure
 * in the message's existing result. Each request is also recorded in refreshMap, keyed by name and
 * values. When onRefreshConfig later reports the same name and values, that entry is removed. The
 * map is shared by the message path and the refresh callback, and a ConcurrentHashMap allows their
 * puts and removes to run concurrently.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.config.ConfigRefresher;
import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.config.RefreshableConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.management.payload.ConfigSetRequest;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigSetHandler extends OrderedMessageHandler implements RefreshableConfigAware , ConfigRefresher
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ConfigSetHandler.class);

    private RefreshableConfig config;

    /**
     * Maps each recorded property change to the permanence flag it was requested with.
     */
    private Map<ConfigItem, Boolean> refreshMap;

    public ConfigSetHandler()
    {
        this.refreshMap = new ConcurrentHashMap<ConfigSetHandler.ConfigItem, Boolean>();
        registerEventType("MS_SET_CONFIG");
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]").append("Received Message from Server ,The MessageType is \'").append(
                    message.getMessageType()).append("\'").toString());
        }
        ConfigSetRequest request = (ConfigSetRequest) message.getEvent().getPayload();

        String propertyName = request.getPropertyName();
        String[] propertyValue = request.getPropertyValues();
        ConfigItem item = new ConfigItem(propertyName, propertyValue);
        // The entry is recorded before setProperty runs, so it remains in the map even if
        // setProperty throws. Only a matching onRefreshConfig call removes it.
        refreshMap.put(item, request.isPremanent());
        try
        {
            this.config.setProperty(request.isPremanent(), propertyName, propertyValue);
            message.getMesneResult().setCode(0);
            if (logger.isDebugEnable())
            {
                logger.debug("Exit func [onDatarelayMessage]");
            }

            return CONTINUE;
        }
        catch (Exception e)
        {
            logger.error("#exception#", e);
            message.getMesneResult().setCode(1);
            return CONTINUE;
        }
    }

    @Override
    public void setRefreshableConfig(RefreshableConfig config)
    {
        this.config = config;
    }

    @Override
    public boolean onRefreshConfig(String propertyName, String... propertyValue)
    {
        // Removal matches by content through ConfigItem.equals, so the refresh must report the
        // same name with the same values in the same order. For example, {"2","1"} does not remove
        // an entry stored as {"1","2"}. The method returns true whether or not an entry was
        // removed.
        ConfigItem item = new ConfigItem(propertyName, propertyValue);
        refreshMap.remove(item);
        return true;
    }

    /**
     * Key type for refreshMap that compares by content rather than identity. Two separately built
     * items for name "a" with values {"1","2"} are equal and hash alike, so a later lookup finds
     * the earlier entry.
     */
    private static class ConfigItem
    {
        private String propertyName = null;

        private String[] propertyValues = null;

        ConfigItem(String propertyName, String[] propertyValues)
        {
            this.propertyName = propertyName;
            this.propertyValues = propertyValues;
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.propertyName == null) ? 0 : this.propertyName.hashCode());
            // Arrays.hashCode hashes the elements rather than the array reference, and it returns
            // 0 for a null array, so null values are accepted.
            result = prime * result + Arrays.hashCode(this.propertyValues);
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            ConfigItem other = (ConfigItem) obj;
            if (this.propertyName == null)
            {
                if (other.propertyName != null)
                {
                    return false;
                }
            }
            else if (!this.propertyName.equals(other.propertyName))
            {
                return false;
            }
            // Arrays.equals treats two null arrays as equal and treats a null array against a
            // non-null one as unequal.
            if (!Arrays.equals(this.propertyValues, other.propertyValues))
            {
                return false;
            }
            return true;
        }

    }
}
