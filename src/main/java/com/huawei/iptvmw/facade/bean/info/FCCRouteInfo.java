/*
 * Describes one FCC route: a server IP paired with a range of terminal IPs given by a begin and an
 * end address, plus a configuration type. It is keyed by the integer fccRouteID, returned as
 * decimal text, and all fields are set only through setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * FCC route of a terminal IP range.
 */
@ClassIndex
public class FCCRouteInfo implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private int fccConfigurationType;

    @IdIndex
    private int fccRouteID;

    @PropertyIndex
    private String fccRouteServerIP;

    /**
     * Both range ends are kept as plain strings. This class neither parses them nor checks that
     * the begin address comes before the end address.
     */
    @PropertyIndex
    private String fccRouteTerminalBeginIP;

    @PropertyIndex
    private String fccRouteTerminalEndIP;

    @Override
    public String getEntityId() {
        return String.valueOf(fccRouteID);
    }

    public void setFccConfigurationType(int fccConfigurationType) {
        this.fccConfigurationType = fccConfigurationType;
    }

    public void setFccRouteID(int fccRouteID) {
        this.fccRouteID = fccRouteID;
    }

    public void setFccRouteServerIP(String fccRouteServerIP) {
        this.fccRouteServerIP = fccRouteServerIP;
    }

    public void setFccRouteTerminalBeginIP(String fccRouteTerminalBeginIP) {
        this.fccRouteTerminalBeginIP = fccRouteTerminalBeginIP;
    }

    public void setFccRouteTerminalEndIP(String fccRouteTerminalEndIP) {
        this.fccRouteTerminalEndIP = fccRouteTerminalEndIP;
    }
}
