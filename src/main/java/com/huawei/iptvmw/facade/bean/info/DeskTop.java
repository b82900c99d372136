/*
 * Describes a desktop: its screens, display fields, and the areas, sps, terminal types and user
 * groups it is limited to. It is keyed by desktopId.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Desktop made of screens.
 */
@ClassIndex
public class DeskTop implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String desktopId;

    /**
     * Starts as an empty array, so a new desktop's getScreens returns no null. A call to
     * setScreens(null) can still make it null.
     */
    private Screen[] screens = new Screen[0];

    @PropertyIndex
    private String[] areaIds;

    @PropertyIndex
    private String description;

    @PropertyIndex
    private String desktopLogoURL;

    @PropertyIndex
    private String desktopName;

    @PropertyIndex
    private String hotScreenId;

    /**
     * Set on its own; nothing here keeps it equal to screens.length.
     */
    @PropertyIndex
    private int screenNum;

    @PropertyIndex
    private String[] sps;

    /**
     * Reads 0 when never set.
     */
    @PropertyIndex
    private int status;

    @PropertyIndex
    private String[] terminalTypes;

    @PropertyIndex
    private String updateTime;

    @PropertyIndex
    private String[] userGroupIds;

    @Override
    public String getEntityId() {
        // An unset desktopId gives a null id.
        return desktopId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public Screen[] getScreens() {
        // Returns the held array itself, so changing its elements changes this desktop.
        return screens;
    }

    public void setScreens(Screen[] screens) {
        this.screens = screens;
    }

    public void setAreaIds(String[] areaIds) {
        this.areaIds = areaIds;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesktopLogoURL(String desktopLogoURL) {
        this.desktopLogoURL = desktopLogoURL;
    }

    public void setDesktopName(String desktopName) {
        this.desktopName = desktopName;
    }

    public void setHotScreenId(String hotScreenId) {
        this.hotScreenId = hotScreenId;
    }

    public void setScreenNum(int screenNum) {
        this.screenNum = screenNum;
    }

    public void setSps(String[] sps) {
        this.sps = sps;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTerminalTypes(String[] terminalTypes) {
        this.terminalTypes = terminalTypes;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserGroupIds(String[] userGroupIds) {
        this.userGroupIds = userGroupIds;
    }
}
