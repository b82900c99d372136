/*
 * Index entry registered under the name "endTime" that keys each Content by its end time parsed as
 * a long, giving a one-element key list.
 */
package com.huawei.iptvmw.epg.cacheindex;

import com.huawei.iptvmw.facade.bean.info.Content;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * ENDTIME类型的索引
 * 
 */
public class EndTimeContentCacheIndex extends ContentCacheIndex
{
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 索引的名字
     */
    private static final String END_TIME = "endTime" ;
    
    /**
     * 获取索引名字 <p>
     * 
     * @return 获取索引名字
     * @see com.huawei.xtvmw.repository.IndexEntry#getName()
     */
    @Override
    public String getName()
    {
        return END_TIME;
    }

    /**
     * 获取所有的索引列表 <p>
     * 
     * @param obj Content对象
     * @return 返回索引列表
     * @see com.huawei.xtvmw.repository.IndexEntry#getIndexProperty(Object)
     */
    @Override
    public List<Comparable> getIndexProperty(Content obj)
    {
        List<Comparable> list = new ArrayList<Comparable>();
        String endTime = obj.getEndTime();
        // A null or empty end time maps to Long.MAX_VALUE so such items sort after every real end
        // time; "1500" becomes 1500L, while a non-numeric string throws NumberFormatException from
        // Long.valueOf.
        if (StringUtils.isEmpty(endTime)) {
            list.add(Long.MAX_VALUE);
        } else {
            list.add(Long.valueOf(endTime));
        }
        return list;
    }
}
