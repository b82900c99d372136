/*
 * Holds one business domain policy as an Entity keyed by its string policy id. It links an IP, a
 * product, a terminal and a user business domain, each kept as a single string. Values are written
 * through setters, and only the id is read back.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Business domain policy joining IP, product, terminal and user domains.
 */
@ClassIndex
public class BizdomainPolicy implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String bizdomainPolicyId;

    /**
     * Each domain is one string, not a list, and this class neither splits nor checks it.
     */
    @PropertyIndex
    private String ipBizdomain;

    @PropertyIndex
    private String productBizdomain;

    @PropertyIndex
    private String terminalBizdomain;

    @PropertyIndex
    private String userBizdomain;

    /**
     * Returns the policy id as it is, or null if setBizdomainPolicyId was never called.
     */
    @Override
    public String getEntityId() {
        return bizdomainPolicyId;
    }

    public void setBizdomainPolicyId(String bizdomainPolicyId) {
        this.bizdomainPolicyId = bizdomainPolicyId;
    }

    public void setIpBizdomain(String ipBizdomain) {
        this.ipBizdomain = ipBizdomain;
    }

    public void setProductBizdomain(String productBizdomain) {
        this.productBizdomain = productBizdomain;
    }

    public void setTerminalBizdomain(String terminalBizdomain) {
        this.terminalBizdomain = terminalBizdomain;
    }

    public void setUserBizdomain(String userBizdomain) {
        this.userBizdomain = userBizdomain;
    }
}
