/*
 * Maps a range of terminal IP addresses, given by begin and end strings, to a business domain, and
 * identifies it by its own id field rather than by the range. The IPs are stored as text, so this
 * class does no parsing, ordering or overlap checking between ranges.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Business domain of a terminal IP range.
 */
@ClassIndex
public class IpBizdomainInfo implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String terminalBeginIp;

    @PropertyIndex
    private String terminalBizdomain;

    /**
     * getEntityId returns this field, so two ranges with the same bounds but different ids are
     * separate entities.
     */
    @IdIndex
    private String terminalBizdomainId;

    @PropertyIndex
    private String terminalEndIp;

    @Override
    public String getEntityId() {
        return terminalBizdomainId;
    }

    public void setTerminalBeginIp(String terminalBeginIp) {
        this.terminalBeginIp = terminalBeginIp;
    }

    public void setTerminalBizdomain(String terminalBizdomain) {
        this.terminalBizdomain = terminalBizdomain;
    }

    public void setTerminalBizdomainId(String terminalBizdomainId) {
        this.terminalBizdomainId = terminalBizdomainId;
    }

    public void setTerminalEndIp(String terminalEndIp) {
        this.terminalEndIp = terminalEndIp;
    }
}
