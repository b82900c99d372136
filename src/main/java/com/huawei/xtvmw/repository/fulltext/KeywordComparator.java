/*
 * Orders keyword map entries by lastSearchTime ascending, oldest first, by comparing the timestamp
 * strings; KeywordCacheMap sorts with it to choose entries to evict.
 */
package com.huawei.xtvmw.repository.fulltext;

import com.huawei.iptvmw.facade.bean.info.Keyword;

import java.util.Comparator;
import java.util.Map;

final class KeywordComparator implements Comparator<Object>
{
    @Override
    public int compare(Object o1, Object o2)
    {
        Map.Entry<String, Keyword> entry1 = (Map.Entry<String, Keyword>)o1;
        Map.Entry<String, Keyword> entry2 = (Map.Entry<String, Keyword>)o2;
        Keyword keyword1 = entry1.getValue();
        Keyword keyword2 = entry2.getValue();
        return keyword1.getLastSearchTime().compareTo(keyword2.getLastSearchTime());
    }
    
}
