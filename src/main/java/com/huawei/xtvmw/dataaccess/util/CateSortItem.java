/*
 * Sort key holder for a category entry: it answers sort-field queries with its display order index
 * or its category id, and compares by both values.
 */
package com.huawei.xtvmw.dataaccess.util;

import com.huawei.xtvmw.dataaccess.SortAware;

public class CateSortItem implements SortAware
{
    private final static String FIELD_DISPLAYORDERINDEX = "displayOrderIndex";
    
    private final static String FIELD_CONTENT_ID = "contentId";
    
    private String displayOrderIndex;
    private String categoryid;
    
    
    public CateSortItem(String displayOrderIndex, String categoryid)
    {
        this.displayOrderIndex = displayOrderIndex;
        this.categoryid = categoryid;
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
     * Maps "displayOrderIndex" to the display order index and "contentId" to the category id. The
     * cateid argument is unused, and any other name, including null, yields DEFAULT_SORT_FIELD.
     */
    @Override
    public String getSortField(String propname,String cateid)
    {
        if(FIELD_DISPLAYORDERINDEX.equals(propname))
        {
            return displayOrderIndex;
        }
        else if(FIELD_CONTENT_ID.equals(propname))
        {
            return categoryid;
        }
        return DEFAULT_SORT_FIELD;
    }
    @Override
    public String getSortField()
    {
        // With no property named, the display order index is the sort value, and it may be null.
        return displayOrderIndex;
    }
    @Override
    public String toString()
    {
        return "CateSortItem [displayOrderIndex=" + displayOrderIndex + ", categoryid=" + categoryid + "]";
    }
    /**
     * Hashes the same two fields that equals compares, null-safely, so equal items share a hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((categoryid == null) ? 0 : categoryid.hashCode());
        result = prime * result + ((displayOrderIndex == null) ? 0 : displayOrderIndex.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object objCateSort)
    {
        if (this == objCateSort)
            return true;
        if (objCateSort == null)
            return false;
        if (getClass() != objCateSort.getClass())
            return false;
        CateSortItem other = (CateSortItem)objCateSort;
        if (categoryid == null)
        {
            if (other.categoryid != null)
                return false;
        }
        else if (!categoryid.equals(other.categoryid))
            return false;
        if (displayOrderIndex == null)
        {
            if (other.displayOrderIndex != null)
                return false;
        }
        else if (!displayOrderIndex.equals(other.displayOrderIndex))
            return false;
        return true;
    }

    

}
