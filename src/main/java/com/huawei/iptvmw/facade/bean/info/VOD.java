/*
 * Extends Content with VOD fields, most marked @PropertyIndex, and splits the VOD's media files
 * into its own files and its clips, each filtered by business domain. getVodMediaList and
 * getClipMediaList both call getMediaList. It walks vodMediaFiles in array order and skips null
 * entries. It keeps a file only if the file's clip status matches the request and inDomains finds
 * a shared domain, and it returns a new list. These lookups never change the array itself. The
 * remaining members are plain accessors that store and return values unchanged.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Video on demand.
 */
@ClassIndex
public class VOD extends Content {
    private static final long serialVersionUID = 1L;

    /**
     * VODMediaFile type of a clip; every other type is part of the VOD itself.
     */
    private static final int CLIP_MEDIA_TYPE = 1;

    @PropertyIndex
    private int asSubVod;

    @PropertyIndex
    private int ingeststatus;

    @PropertyIndex
    private int visitTimes;

    @PropertyIndex
    private int vodType;

    @PropertyIndex
    private int canbePreview;

    private CastVODRelation[] castRelations;

    @PropertyIndex
    private String[] genre1;

    @PropertyIndex
    private String[] genre2;

    /**
     * The only field here with an explicit indexType; the rest use the annotation's default.
     */
    @PropertyIndex(indexType = 2)
    private String[] keywords;

    @PropertyIndex
    private String originalCountry;

    @PropertyIndex
    private String playNumber;

    @PropertyIndex
    private String previewEndTime;

    @PropertyIndex
    private String previewStartTime;

    @PropertyIndex
    private int relFlag;

    @PropertyIndex
    private String releaseYear;

    @PropertyIndex
    private String reviewID;

    @PropertyIndex
    private String reviewScore;

    @PropertyIndex
    private int sitcomFlag;

    private SitcomItem[] sitcomItems;

    @PropertyIndex
    private String sortName;

    @PropertyIndex
    private String[] tags1;

    @PropertyIndex
    private String[] tags2;

    @PropertyIndex
    private String type;

    @PropertyIndex
    private String viewPoint;

    /**
     * May be null or hold null entries; getMediaList treats a null array as empty and skips null
     * entries.
     */
    private VODMediaFile[] vodMediaFiles;

    @PropertyIndex
    private int vodNum;

    @PropertyIndex
    private String vodPrice;

    @PropertyIndex
    private int vodStatus;

    /**
     * The media files of the VOD itself (not clips) in any of the given business domains; all
     * of them when no domain is given.
     */
    public List<VODMediaFile> getVodMediaList(String[] bizDomains) {
        // Own files are all types other than CLIP_MEDIA_TYPE, so types 0 and 2 both land here.
        return getMediaList(bizDomains, false);
    }

    /**
     * The clips of the VOD in any of the given business domains; all of them when no domain is
     * given.
     */
    public List<VODMediaFile> getClipMediaList(String[] bizDomains) {
        return getMediaList(bizDomains, true);
    }

    private List<VODMediaFile> getMediaList(String[] bizDomains, boolean clip) {
        // A fresh list is returned in every case, empty rather than null when nothing matches or
        // the array is unset.
        List<VODMediaFile> result = new ArrayList<VODMediaFile>();
        if (null == vodMediaFiles) {
            return result;
        }
        for (VODMediaFile mediaFile : vodMediaFiles) {
            // clip is compared with whether the type equals 1, so a type-1 file passes only for
            // clip lookups. A type-0 file gives false == false and passes only for own-file
            // lookups.
            if (null != mediaFile && clip == (CLIP_MEDIA_TYPE == mediaFile.getType())
                    && inDomains(mediaFile.getBizDomains(), bizDomains)) {
                result.add(mediaFile);
            }
        }
        return result;
    }

    private static boolean inDomains(String[] mediaDomains, String[] bizDomains) {
        // No filter means every file passes. This is checked before the file's own domains, so
        // even a file with null domains matches.
        if (null == bizDomains || 0 == bizDomains.length) {
            return true;
        }
        // A file without domains fails any non-empty filter.
        if (null == mediaDomains) {
            return false;
        }
        for (String mediaDomain : mediaDomains) {
            for (String bizDomain : bizDomains) {
                // A null media domain is skipped, and a null filter entry never matches since
                // equals(null) is false; e.g. media {"A","B"} with filter {"B"} matches at "B".
                if (null != mediaDomain && mediaDomain.equals(bizDomain)) {
                    return true;
                }
            }
        }
        // Reached only when no media domain equals any filter entry.
        return false;
    }

    public int getAsSubVod() {
        return asSubVod;
    }

    public void setAsSubVod(int asSubVod) {
        this.asSubVod = asSubVod;
    }

    public int getIngeststatus() {
        return ingeststatus;
    }

    public void setIngeststatus(int ingeststatus) {
        this.ingeststatus = ingeststatus;
    }

    public int getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(int visitTimes) {
        this.visitTimes = visitTimes;
    }

    public int getVodType() {
        return vodType;
    }

    public void setVodType(int vodType) {
        this.vodType = vodType;
    }

    public void setCanbePreview(int canbePreview) {
        this.canbePreview = canbePreview;
    }

    public void setCastRelations(CastVODRelation[] castRelations) {
        this.castRelations = castRelations;
    }

    public void setGenre1(String[] genre1) {
        this.genre1 = genre1;
    }

    public void setGenre2(String[] genre2) {
        this.genre2 = genre2;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setOriginalCountry(String originalCountry) {
        this.originalCountry = originalCountry;
    }

    public void setPlayNumber(String playNumber) {
        this.playNumber = playNumber;
    }

    public void setPreviewEndTime(String previewEndTime) {
        this.previewEndTime = previewEndTime;
    }

    public void setPreviewStartTime(String previewStartTime) {
        this.previewStartTime = previewStartTime;
    }

    public void setRelFlag(int relFlag) {
        this.relFlag = relFlag;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public void setReviewID(String reviewID) {
        this.reviewID = reviewID;
    }

    public void setReviewScore(String reviewScore) {
        this.reviewScore = reviewScore;
    }

    public void setSitcomFlag(int sitcomFlag) {
        this.sitcomFlag = sitcomFlag;
    }

    public void setSitcomItems(SitcomItem[] sitcomItems) {
        this.sitcomItems = sitcomItems;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setTags1(String[] tags1) {
        this.tags1 = tags1;
    }

    public void setTags2(String[] tags2) {
        this.tags2 = tags2;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewPoint(String viewPoint) {
        this.viewPoint = viewPoint;
    }

    /**
     * The array is kept by reference, so later changes to it by the caller change what the media
     * lookups return.
     */
    public void setVodMediaFiles(VODMediaFile[] vodMediaFiles) {
        this.vodMediaFiles = vodMediaFiles;
    }

    public void setVodNum(int vodNum) {
        this.vodNum = vodNum;
    }

    public void setVodPrice(String vodPrice) {
        this.vodPrice = vodPrice;
    }

    public void setVodStatus(int vodStatus) {
        this.vodStatus = vodStatus;
    }
}
