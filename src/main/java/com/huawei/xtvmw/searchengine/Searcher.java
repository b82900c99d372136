package com.huawei.xtvmw.searchengine;

import com.huawei.xtvmw.condition.Criteria;

import java.util.List;

/**
 * 搜索器
 */
public interface Searcher
{
    /**
     * 返回满足条件的实体标识, 每项为 "索引类名,id"
     */
    List<String> search(Criteria criteria);
}
