/*
 * Holds the fields that every content type shares, with contentId as the entity id, and decides
 * through indexable whether a content is indexed now. A content whose start time still lies ahead
 * is recorded in a class-wide concurrent map keyed by class and id, which callers reach through
 * getStartTimeMap.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.domain.IndexAble;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the contents (category, channel, exam paper, playbill, VAS, VOD): the members they share.
 */
public abstract class Content implements Entity, IndexAble {
    private static final long serialVersionUID = 1L;

    /**
     * Start times of the contents held back from the index until they start, keyed
     * "&lt;lower-case class name&gt;,&lt;entity id&gt;".
     */
    private static final Map<String, String> START_TIME_MAP = new ConcurrentHashMap<String, String>();

    private boolean startTimeChanged;

    private boolean endTimeChanged;

    @PropertyIndex(indexType = 2)
    private String code;

    @IdIndex
    private String contentId;

    @PropertyIndex
    private String contentType;

    /**
     * Start and end times sort as text, so they sort correctly only in one fixed-width form such
     * as the yyyyMMddHHmmss that indexable uses.
     */
    @PropertyIndex(sortable = true)
    private String endTime;

    private LayoutContentRelation[] layoutContentRelations;

    private PublishRelation[] publishRelations;

    @PropertyIndex(sortable = true)
    private String startTime;

    @PropertyIndex
    private String[] areaIds;

    /**
     * Package visible: Channel picks its arrangement from these.
     */
    MixedChannelRelation[] mixedChannelRelations;

    @PropertyIndex
    private int mxlFlag;

    @PropertyIndex
    private int pblFlag;

    /**
     * Stored by reference when set, so later changes to the caller's maps or lists show through.
     */
    private Map<String, Map<String, List<String>>> posters;

    @PropertyIndex
    private String[] serviceIds;

    @PropertyIndex
    private String[] userGroupIds;

    @PropertyIndex
    private String[] bizDomains;

    @PropertyIndex
    private int controlLevel;

    @PropertyIndex(indexType = 2)
    private String descriptionlang1;

    @PropertyIndex(indexType = 2)
    private String descriptionlang2;

    @PropertyIndex
    private String foreignSn;

    @PropertyIndex
    private int isRecommend;

    @PropertyIndex(indexType = 2)
    private String namelang1;

    @PropertyIndex(indexType = 2)
    private String namelang2;

    @PropertyIndex
    private String preWeek;

    @PropertyIndex
    private String produceDate;

    @PropertyIndex
    private String searchCode;

    @Override
    public String getEntityId() {
        // Subclasses that do not override this, Channel among them, are keyed by contentId. An
        // unset contentId gives null.
        return contentId;
    }

    public static Map<String, String> getStartTimeMap() {
        // Returns the shared map itself, not a copy, so callers see the entries indexable puts
        // from any instance or thread and may remove them.
        return START_TIME_MAP;
    }

    public void setStartTimeChanged(boolean startTimeChanged) {
        this.startTimeChanged = startTimeChanged;
    }

    public void setEndTimeChanged(boolean endTimeChanged) {
        this.endTimeChanged = endTimeChanged;
    }

    /**
     * A content whose start time is still to come is not indexed yet: it is recorded in the
     * start-time map and left out of the index until it starts.
     */
    public boolean indexable() {
        // Now is formatted as 14 digits so that it can be compared as text with startTime.
        String now = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
        // A startTime in the same 14-digit form that is even one second later than now sorts
        // higher and holds the content back. A null, blank, equal or earlier start time lets it be
        // indexed. A start time in any other form is still compared character by character.
        if (null != startTime && startTime.trim().length() > 0 && startTime.compareTo(now) > 0) {
            // A Channel with contentId "c1" is stored under "channel,c1". Calling again for the
            // same content overwrites its start time rather than adding an entry, and a null id is
            // written as "null".
            START_TIME_MAP.put(getClass().getSimpleName().toLowerCase(Locale.getDefault()) + "," + getEntityId(),
                    startTime);
            return false;
        }
        return true;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public LayoutContentRelation[] getLayoutContentRelations() {
        return layoutContentRelations;
    }

    public void setLayoutContentRelations(LayoutContentRelation[] layoutContentRelations) {
        this.layoutContentRelations = layoutContentRelations;
    }

    public PublishRelation[] getPublishRelations() {
        return publishRelations;
    }

    public void setPublishRelations(PublishRelation[] publishRelations) {
        this.publishRelations = publishRelations;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Changing startTime does not touch the start-time map; in this class only indexable writes to
     * it.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setAreaIds(String[] areaIds) {
        this.areaIds = areaIds;
    }

    /**
     * Writes the package-visible array that Channel.getDefaultMixedChannelRelation scans.
     */
    public void setMixedChannelRelations(MixedChannelRelation[] mixedChannelRelations) {
        this.mixedChannelRelations = mixedChannelRelations;
    }

    public void setMxlFlag(int mxlFlag) {
        this.mxlFlag = mxlFlag;
    }

    public void setPblFlag(int pblFlag) {
        this.pblFlag = pblFlag;
    }

    public void setPosters(Map<String, Map<String, List<String>>> posters) {
        this.posters = posters;
    }

    public void setServiceIds(String[] serviceIds) {
        this.serviceIds = serviceIds;
    }

    public void setUserGroupIds(String[] userGroupIds) {
        this.userGroupIds = userGroupIds;
    }

    public String[] getBizDomains() {
        return bizDomains;
    }

    public void setBizDomains(String[] bizDomains) {
        this.bizDomains = bizDomains;
    }

    public void setControlLevel(int controlLevel) {
        this.controlLevel = controlLevel;
    }

    public void setDescriptionlang1(String descriptionlang1) {
        this.descriptionlang1 = descriptionlang1;
    }

    public void setDescriptionlang2(String descriptionlang2) {
        this.descriptionlang2 = descriptionlang2;
    }

    public void setForeignSn(String foreignSn) {
        this.foreignSn = foreignSn;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getNamelang1() {
        return namelang1;
    }

    public void setNamelang1(String namelang1) {
        this.namelang1 = namelang1;
    }

    public String getNamelang2() {
        return namelang2;
    }

    public void setNamelang2(String namelang2) {
        this.namelang2 = namelang2;
    }

    public void setPreWeek(String preWeek) {
        this.preWeek = preWeek;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }
}
