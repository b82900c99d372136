/*
 * Forwards the three operate calls of DistributionOperator to a remote service at serviceURL,
 * building a new RemoteInvocationProxyBean proxy on every call; getTopicType answers locally from
 * a configured set. Spring sets serviceURL and topicType through the setters and then calls
 * afterPropertiesSet, which refuses a missing URL. Exceptions raised while building the proxy or
 * by the remote call reach the caller unchanged.
 */
package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.commons.rmi.RemoteInvocationProxyBean;
import com.huawei.xtvmw.datarelay.payload.DrcMessagePayload;

import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 远端业务接口代理类
 * 
 */
public class RemoteDistributionOperator implements DistributionOperator,
        InitializingBean {

    /**
     * Stays null unless setTopicType is called; getTopicType returns it as stored, null included.
     */
    private Set<String> topicType  = null;

    /**
     * Required; afterPropertiesSet rejects null, and every proxy built by getDistributionOperator
     * targets this value.
     */
    private String      serviceURL = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator#getTopicType()
     */
    public Set<String> getTopicType() {
        return topicType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator#operateDistribution
     * (java.lang.String, java.lang.Object)
     */
    public int operateDistribution(String groupPath, Object eventInfo)
            throws Exception {
        return getDistributionOperator().operateDistribution(groupPath,
                eventInfo);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator#operateDone
     * (java.lang.Object)
     */
    public int operateDone(Object payload) throws Exception {
        return getDistributionOperator().operateDone(payload);
    }

    /**
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() {
        // Checked at startup so a missing URL fails when the context starts rather than at the
        // first forwarded call; Assert.notNull throws IllegalArgumentException.
        Assert.notNull(serviceURL, "property 'serviceURL' must be set.");
    }

    /**
     * 获取远端代理
     * 
     * @return
     * @throws Exception
     */
    protected DistributionOperator getDistributionOperator() throws Exception {
        // A fresh proxy per call means a later setServiceURL takes effect on the next forwarded
        // call, with no proxy kept between calls.
        RemoteInvocationProxyBean proxy = new RemoteInvocationProxyBean();
        proxy.setServiceUrl(serviceURL);
        proxy.setServiceInterface(DistributionOperator.class);
        proxy.setBeanClassLoader(RemoteDistributionOperator.class
                .getClassLoader());
        // Runs the proxy's own initialisation only after URL, interface and class loader are set,
        // and before getObject is asked for the proxy.
        proxy.afterPropertiesSet();
        return (DistributionOperator) proxy.getObject();
    }

    /**
     * 设置远端服务地址
     * 
     * @param serviceURL
     */
    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    /**
     * 设置类型
     * 
     * @param topicType
     */
    public void setTopicType(Set<String> topicType) {
        this.topicType = topicType;
    }

    /* 
     * 处理drc消息，添加到远端的DCM
     */
    public int operateDrcMessage(DrcMessagePayload drcMessagePayload)
            throws Exception {

        // Same forwarding as the other operate methods; a failure to reach the remote side
        // surfaces as the thrown Exception.
        return getDistributionOperator().operateDrcMessage(drcMessagePayload);
    }

}
