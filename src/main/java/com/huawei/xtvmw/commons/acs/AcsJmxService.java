package com.huawei.xtvmw.commons.acs;

import java.util.Map;

/**
 * Queries acs cluster ids and the mainIP-to-port map of a cluster.
 */
public interface AcsJmxService
{

    static final String          MAINIP_KEY       = "mainIP";

    static final String          PORT_KEY         = "Port";

    /**
     * -1 marks an invalid cluster id.
     */
    static final int             INVALID_CLUSTERID = -1;

    /**
     * 获取当前 acs cluster 信息
     */
    int getCurrentClusterId();

    /**
     * 获取 某个user所连接的 clusterId
     */
    int getUserAcsClusterId(String userName);

    /**
     * 根据集群Id 获取 集群信息
     * @param clusterId
     * @return Map<acs节点mainIP, port>
     */
    Map<String, String> getAcsCluster(int clusterId);
}
