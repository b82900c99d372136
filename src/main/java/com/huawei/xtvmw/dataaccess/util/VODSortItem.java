/*
 * Keeps the sort keys of one VOD item and returns the key for a requested property name, as
 * SortAware asks. The publish order index is looked up by category ID in the map passed to the
 * constructor. Unknown names, and a missing or empty index, fall back to DEFAULT_SORT_FIELD from
 * SortAware. Equality and hashing cover all six stored values.
 */
package com.huawei.xtvmw.dataaccess.util;

import com.huawei.xtvmw.dataaccess.SortAware;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 设置Vod的sort的排序的字段
 * 
 */
public class VODSortItem implements SortAware
{
    //排序字段：内容上线时间
    private static final String FIELD_VOD_STARTTIME = "vodstarttime";
    
    //排序字段：内容ID
    private static final String FIELD_CONTENT_ID = "contentId";
    
    //排序字段：影片名
    private static final String FIELD_CONTENT_NAME1 = "namelang1";
    
    //排序字段：影片名
    private static final String FIELD_CONTENT_NAME2 = "namelang2";
    
    //点击量
    private static final String FIELD_CONTENT_VISIT_TIMES = "visitTimes";
    
    private String contentid;
    
    private String vodname1;
    private String vodname2;
    
    private String vodstarttime;

    private String visitetimes;
    
    /**
     * The constructor overwrites this default with its argument, so the empty map is never kept; a
     * null argument makes a publishorderindex lookup throw NullPointerException.
     */
    private Map<String,String> vodOrderIndexMap = new HashMap<String,String>();
    
    /**
     * 构造函数：设置其所有排序字段
     * 
     * @param contentid 内容ID
     * @param vodname1  内容名称1
     * @param vodname2  内容名称2
     * @param vodstarttime 内容上线时间
     * @param visitetimes  访问次数
     * @param publishorderindexMap 栏目ID到人工编排索引的映射
     */
    public VODSortItem(String contentid, String vodname1, String vodname2,String vodstarttime,
            String visitetimes,Map<String,String> publishorderindexMap)
    {
        super();
        
        //设置各个成员字段
        this.contentid = contentid;
        this.vodname1 = vodname1;
        this.vodname2 = vodname2;
        this.vodstarttime = vodstarttime;
        this.visitetimes = visitetimes;        
        // Stores the caller's map itself, so later changes to it alter lookups, equals and
        // hashCode.
        this.vodOrderIndexMap = publishorderindexMap;
        
        
    }
    
    /**
     * Ignores both arguments and returns DEFAULT_SORT_FIELD, as the no-argument form does.
     */
    @Override
    public String getSortField(int displaymode, int lang)
    {
       return DEFAULT_SORT_FIELD;
    }
    
    @Override
    public String getSortField()
    {
        return DEFAULT_SORT_FIELD;
    }
    

    /**
     * 根据不同的排序字段，设置其排序字段
     * 
     * @param propname 排序字段名
     * @param cateid 栏目ID
     * @return String 设置后的字段
     */
    @Override
    public String getSortField(String propname, String cateid)
    {
        //如果是排序字段是内容的上映时间，则返回上映时间
        if (FIELD_VOD_STARTTIME.equals(propname))
        {
            // Names are matched case-sensitively, so vodStartTime matches no branch and yields the
            // default; a stored null is returned as null, not replaced by the default.
            return vodstarttime;
        }
        //如果排序字段是内容ID，则返回内容ID
        else if (FIELD_CONTENT_ID.equals(propname))
        {
            return contentid;
        }
        //如果排序字段是影片名称1，则返回影片名称1
        else if (FIELD_CONTENT_NAME1.equals(propname))
        {
            return vodname1;
        }
        //如果排序字段是影片名称2，则返回影片名称2
        else if (FIELD_CONTENT_NAME2.equals(propname))
        {
            return vodname2;
        }
        else if("publishorderindex".equals(propname))
        {
        	// With the map {c1=3}, publishorderindex for c1 returns "3", while c2 or an empty
        	// index skips the later branches and reaches the default return.
        	String publishorderindex = vodOrderIndexMap.get(cateid);
        	if(StringUtils.isNotEmpty(publishorderindex))
        	{
        		return publishorderindex;
        	}
        }
        //如果是访问次数，则返回访问次数
        else if(FIELD_CONTENT_VISIT_TIMES.equals(propname))
        {
            return visitetimes;
        }
        return DEFAULT_SORT_FIELD;
        
    }

    /**
     * Lists all six fields, with the map printed by its own toString.
     */
    @Override
    public String toString()
    {
        return "VODSortItem [contentid=" + contentid + ", vodname1=" + vodname1 + ", vodname2=" + vodname2
                + ", vodstarttime=" + vodstarttime + ", visitetimes=" + visitetimes + ", publishorderindexMap=" + vodOrderIndexMap + "]";
    }

    /**
     * Combines the six fields with multiplier 31 from a start of 1, counting nulls as 0; these are
     * the fields equals compares, so equal items hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentid == null) ? 0 : contentid.hashCode());
        result = prime * result + ((vodOrderIndexMap == null) ? 0 : vodOrderIndexMap.hashCode());
        result = prime * result + ((visitetimes == null) ? 0 : visitetimes.hashCode());
        result = prime * result + ((vodname1 == null) ? 0 : vodname1.hashCode());
        result = prime * result + ((vodname2 == null) ? 0 : vodname2.hashCode());
        result = prime * result + ((vodstarttime == null) ? 0 : vodstarttime.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object objVodSort)
    {
        if (this == objVodSort)
            return true;
        if (objVodSort == null)
            return false;
        // Requires the exact same class, so an instance of a subclass is never equal to a
        // VODSortItem.
        if (getClass() != objVodSort.getClass())
            return false;
        VODSortItem other = (VODSortItem)objVodSort;
        if (contentid == null)
        {
            if (other.contentid != null)
                return false;
        }
        else if (!contentid.equals(other.contentid))
            return false;
        if (vodOrderIndexMap == null)
        {
            if (other.vodOrderIndexMap != null)
                return false;
        }
        else if (!vodOrderIndexMap.equals(other.vodOrderIndexMap))
            return false;
        if (visitetimes == null)
        {
            if (other.visitetimes != null)
                return false;
        }
        else if (!visitetimes.equals(other.visitetimes))
            return false;
        if (vodname1 == null)
        {
            if (other.vodname1 != null)
                return false;
        }
        else if (!vodname1.equals(other.vodname1))
            return false;
        if (vodname2 == null)
        {
            if (other.vodname2 != null)
                return false;
        }
        else if (!vodname2.equals(other.vodname2))
            return false;
        if (vodstarttime == null)
        {
            if (other.vodstarttime != null)
                return false;
        }
        else if (!vodstarttime.equals(other.vodstarttime))
            return false;
        return true;
    }

    
    
}
