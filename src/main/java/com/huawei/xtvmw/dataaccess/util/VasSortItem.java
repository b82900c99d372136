/*
 * Keeps the content ID and a per-category publish order index map for one VAS item, and returns a
 * sort key for a property name, as SortAware asks. Only publishorderindex with a non-empty entry
 * for the category gives something other than the content ID; every other case, including both
 * forms that take no name, returns the content ID. Equality and hashing cover both fields.
 */
package com.huawei.xtvmw.dataaccess.util;

import com.huawei.xtvmw.dataaccess.SortAware;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 设置VAS的sort的排序的字段
 * 
 */
public class VasSortItem implements SortAware
{
    private String contentid;
    /**
     * Replaced by the constructor's argument, which is kept as the caller's own map; if that
     * argument is null, a publishorderindex lookup throws NullPointerException.
     */
    private Map<String,String> vasOrderIndexMap = new HashMap<String,String>();
    
    /**
     * 构造函数：设置其所有排序字段
     * 
     * @param contentid 内容ID
     * @param publishorderindexMap 栏目ID到人工编排索引的映射
     */
    public VasSortItem(String contentid,
            Map<String,String> publishorderindexMap)
    {
        super();
        
        //设置各个成员字段
        this.contentid = contentid;
        this.vasOrderIndexMap = publishorderindexMap;
        
    }
    
    @Override
    public String getSortField(int displaymode, int lang)
    {
        return contentid;
    }
    
    @Override
    public String getSortField()
    {
        return contentid;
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
    	// With the map {c1=5}, publishorderindex for c1 returns "5", while for c2 it returns the
    	// content ID.
    	if("publishorderindex".equals(propname))
        {
        	String publishorderindex = vasOrderIndexMap.get(cateid);
        	if(StringUtils.isNotEmpty(publishorderindex))
        	{
        		return publishorderindex;
        	}
        }
        
        return contentid;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentid == null) ? 0 : contentid.hashCode());
        result = prime * result + ((vasOrderIndexMap == null) ? 0 : vasOrderIndexMap.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object objVasSort)
    {
        if (this == objVasSort)
            return true;
        if (objVasSort == null)
            return false;
        // An exact class match is required, so subclass instances never compare equal.
        if (getClass() != objVasSort.getClass())
            return false;
        VasSortItem other = (VasSortItem)objVasSort;
        if (contentid == null)
        {
            if (other.contentid != null)
                return false;
        }
        else if (!contentid.equals(other.contentid))
            return false;
        if (vasOrderIndexMap == null)
        {
            if (other.vasOrderIndexMap != null)
                return false;
        }
        else if (!vasOrderIndexMap.equals(other.vasOrderIndexMap))
            return false;
        return true;
    }
    
    
}
