/*
 * Index entry registered under the name "startTime" that keys each Content by its start time
 * parsed as a long, giving a one-element key list.
 */
package com.huawei.iptvmw.epg.cacheindex;

import com.huawei.iptvmw.facade.bean.info.Content;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**<p>
 * 根据开始时间创建索引
 * 
 */
public class StartTimeContentCacheIndex extends ContentCacheIndex
{

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    
    private static final String START_TIME = "startTime" ;
    /**
     * 获取索引名字 <p>
     * 
     * @return 获取索引名字
     * @see com.huawei.xtvmw.repository.IndexEntry#getName()
     */
    @Override
    public String getName()
    {
        return START_TIME;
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
        String startTime = obj.getStartTime();
        // A null or empty start time maps to 0 so such items sort before any real start time;
        // "900" gives 900L, and a non-numeric string throws NumberFormatException.
        if (StringUtils.isEmpty(startTime)) {
            list.add(0L);
        } else {
            list.add(Long.valueOf(startTime));
        }
        return list;
    }
}
