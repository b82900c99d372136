/*
 * Sort key holder for a channel: it returns its content index, its channel index or a per-category
 * publish order index for the property asked, and compares by all three values.
 */
package com.huawei.xtvmw.dataaccess.util;

import com.huawei.xtvmw.dataaccess.SortAware;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ChannelSortItem implements SortAware
{
    private final static String EPGConstants_CONTENT_MULTI_INDEX = "contentIndex";

    private final static String EPGConstants_CHANNEL_INDEX = "channelIndex";

    private String contentindex;

    private String chanelindex;
    
    /**
     * Keyed by category id. The constructor replaces this empty map with its argument as given, so
     * later changes to the caller's map show through. A null argument makes the publishorderindex
     * lookup throw NullPointerException.
     */
    private Map<String, String> publishorderindexMap = new HashMap<String, String>();

    public ChannelSortItem(String contentindex, String chanelindex, Map<String, String> publishorderindexMap)
    {   
        this.contentindex = contentindex;
        this.chanelindex = chanelindex;
        this.publishorderindexMap = publishorderindexMap;
    }

    /**
     * Ignores both arguments and returns the interface's default sort field.
     */
    @Override
    public String getSortField(int displaymode, int lang)
    {
        return DEFAULT_SORT_FIELD;
    }

    /**
     * With no property named, the content index is the sort value.
     */
    @Override
    public String getSortField()
    {
        return contentindex;
    }

    /**
     * For "publishorderindex" the value is read from the map under cateid. For example, a map
     * {c1=5} gives "5" for c1 but DEFAULT_SORT_FIELD for c2 or when the stored value is empty.
     * Unknown names also fall back to the default.
     */
    @Override
    public String getSortField(String propname,String cateid)
    {
        if (EPGConstants_CONTENT_MULTI_INDEX.equals(propname))
        {
            return contentindex;
        }
        else if (EPGConstants_CHANNEL_INDEX.equals(propname))
        {
            return chanelindex;
        }
        else if("publishorderindex".equals(propname))
        {
            String publishorderindex = publishorderindexMap.get(cateid);
            if(StringUtils.isNotEmpty(publishorderindex))
            {
                return publishorderindex;
            }
        }
        
        return DEFAULT_SORT_FIELD;
    }

    /**
     * Leaves the map out of the text, though equals compares it.
     */
    @Override
    public String toString()
    {
        return "ChannelSortItem [contentindex=" + contentindex + ", chanelindex=" + chanelindex + "]";
    }
    /**
     * Covers the same three fields as equals; the hash changes whenever the map's contents do.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chanelindex == null) ? 0 : chanelindex.hashCode());
        result = prime * result + ((contentindex == null) ? 0 : contentindex.hashCode());
        result = prime * result + ((publishorderindexMap == null) ? 0 : publishorderindexMap.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object objChanSort)
    {
        if (this == objChanSort)
            return true;
        if (objChanSort == null)
            return false;
        if (getClass() != objChanSort.getClass())
            return false;
        ChannelSortItem other = (ChannelSortItem)objChanSort;
        if (chanelindex == null)
        {
            if (other.chanelindex != null)
                return false;
        }
        else if (!chanelindex.equals(other.chanelindex))
            return false;
        if (contentindex == null)
        {
            if (other.contentindex != null)
                return false;
        }
        else if (!contentindex.equals(other.contentindex))
            return false;
        if (publishorderindexMap == null)
        {
            if (other.publishorderindexMap != null)
                return false;
        }
        else if (!publishorderindexMap.equals(other.publishorderindexMap))
            return false;
        return true;
    }
    
   

}
