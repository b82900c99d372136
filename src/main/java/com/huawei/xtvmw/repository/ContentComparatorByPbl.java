/*
 * Orders Content by the order index of the publish relation whose category ID equals the
 * configured categoryId, ascending or descending. A null argument or a missing relation decides
 * the order first, and ties fall back to content ID in reverse string order.
 */
package com.huawei.xtvmw.repository;

import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.iptvmw.facade.bean.info.PublishRelation;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 栏目内容排序接口<p>
 * 
 */
public class ContentComparatorByPbl implements Comparator<Content>, Serializable
{
    /**
     * 序列化常量
     */
    private static final long serialVersionUID = -341728662717012775L;

    /**
     * 排序方式
     */
    private String categoryId = null;

    /**
     * 升序降序
     */
    private boolean asc = true;

    /**
     * 构造器
     * 
     * @param categoryId categoryId
     * @param asc true:asc
     */
    public ContentComparatorByPbl(String categoryId, boolean asc)
    {
        this.categoryId = categoryId;
        this.asc = asc;
    }

    /**
     * 节目单排序接口<p>
     * 
     * @param o 对象1
     * @param co 对象2
     * @return 比较结果
     */
    @Override
    public int compare(Content o, Content co)
    {
        int cmpFlag = 0;
        // A null first argument ranks lower and a null second ranks higher; these results skip the
        // direction flip and the ID tie-break.
        if (o == null) cmpFlag = -1;
        else if (co == null) cmpFlag = 1;
        else
        {
            PublishRelation pb1 = getPublishRelation(o);
            PublishRelation pb2 = getPublishRelation(co);
            // Items without a matching relation rank below those with one; for example, order
            // indexes 5 and 2 give 5 - 2 = 3, so the second item comes first when ascending.
            if (pb1 == null) cmpFlag = (pb2 == null) ? 0 : -1;
            else if (pb2 == null) cmpFlag = 1;
            else cmpFlag = pb1.getOrderIndex() - pb2.getOrderIndex();
            // Negating also moves items without a relation to the end when sorting descending.
            if (!asc) cmpFlag = 0 - cmpFlag;
            // Equal indexes, or both items lacking a relation, are settled by comparing co's
            // content ID to o's, independent of asc.
            if (cmpFlag == 0)
                cmpFlag = co.getContentId().compareTo(o.getContentId());
        }
        return cmpFlag;
    }

    /**
     * 返回此对象对应的节目单关系信息(如果存在)<p>
     * 
     * @param o 要返回的对象
     * @return  此对象对应的合法节目单关系信息
     */
    private PublishRelation getPublishRelation(Content o)
    {
        PublishRelation[] pbs = o.getPublishRelations();
        if (pbs == null) return null;
        for (PublishRelation pb : pbs)
        {
            // The first relation whose category ID equals categoryId wins; a relation with a null
            // category ID throws NullPointerException here.
            if (pb.getCategoryId().equals(categoryId)) return pb;
        }
        return null;
    }
}
