/*
 * Sort key holder for a playbill entry: it gives its start time or a per-category publish order
 * index as the sort value, and compares by start time, content id and that map.
 */
package com.huawei.xtvmw.dataaccess.util;

import com.huawei.xtvmw.dataaccess.SortAware;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PlaybillSortItem implements SortAware
{
    private final static String EPGConstants_PROGRAM_STARTTIME = "programstarttime";
    

    private String starttime;

    private String contentid;
    
    /**
     * Keyed by category id and set to the constructor's publishorderindexMap argument as given. A
     * null argument makes the publishorderindex lookup throw NullPointerException.
     */
    private Map<String, String> billOrderIndexMap = new HashMap<String, String>();

    public PlaybillSortItem(String starttime, String contentid, Map<String, String> publishorderindexMap)
    {
        this.starttime = starttime;
        this.contentid = contentid;
        this.billOrderIndexMap = publishorderindexMap;
    }

    @Override
    public String getSortField(int displaymode, int lang)
    {
        return DEFAULT_SORT_FIELD;
    }

    /**
     * Only "programstarttime" and "publishorderindex" are recognised. A missing or empty map entry
     * for cateid, or any other name, gives DEFAULT_SORT_FIELD. The content id is never returned as
     * a sort value.
     */
    @Override
    public String getSortField(String propname, String cateid)
    {
        if (EPGConstants_PROGRAM_STARTTIME.equals(propname))
        {
            return starttime;
        }
        else if("publishorderindex".equals(propname))
        {
            String publishorderindex = billOrderIndexMap.get(cateid);
            if(StringUtils.isNotEmpty(publishorderindex))
            {
                return publishorderindex;
            }
        }
        
        return DEFAULT_SORT_FIELD;
    }

    /**
     * With no property named, the start time is the sort value.
     */
    @Override
    public String getSortField()
    {
        return starttime;
    }

   
    @Override
    public String toString()
    {
        return "PlaybillSortItem [starttime=" + starttime + ", contentid=" + contentid + "]";
    }

    /**
     * Hashes the same three fields that equals compares, so equal items share a hash; toString
     * leaves the map out.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentid == null) ? 0 : contentid.hashCode());
        result = prime * result + ((starttime == null) ? 0 : starttime.hashCode());
        result = prime * result + ((billOrderIndexMap == null) ? 0 : billOrderIndexMap.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object objPlayBillSort)
    {
        if (this == objPlayBillSort)
            return true;
        if (objPlayBillSort == null)
            return false;
        if (getClass() != objPlayBillSort.getClass())
            return false;
        PlaybillSortItem other = (PlaybillSortItem)objPlayBillSort;
        if (contentid == null)
        {
            if (other.contentid != null)
                return false;
        }
        else if (!contentid.equals(other.contentid))
            return false;
        if (starttime == null)
        {
            if (other.starttime != null)
                return false;
        }
        else if (!starttime.equals(other.starttime))
            return false;
        if (billOrderIndexMap == null)
        {
            if (other.billOrderIndexMap != null)
                return false;
        }
        else if (!billOrderIndexMap.equals(other.billOrderIndexMap))
            return false;
        return true;
    }

}
