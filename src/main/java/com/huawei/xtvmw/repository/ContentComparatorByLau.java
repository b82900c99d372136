/*
 * Orders Content by the order index of the layout relation whose "layoutType,position" string
 * equals the configured layoutId, ascending or descending. A null argument or a missing matching
 * relation decides the order before the indexes are compared. Ties fall back to content ID, so
 * items with distinct IDs never compare as equal.
 */
package com.huawei.xtvmw.repository;

import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.iptvmw.facade.bean.info.LayoutContentRelation;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 栏目内容排序接口<p>
 * 
 */
public class ContentComparatorByLau implements Comparator<Content>, Serializable
{
    /**
     * 序列化常量
     */
    private static final long serialVersionUID = -341728662717012775L;

    /**
     * 排序方式
     */
    private String layoutId = null;

    /**
     * 升序降序
     */
    private boolean asc = true;

    /**
     * 构造器
     * 
     * @param layoutId layoutId
     * @param asc true:asc
     */
    public ContentComparatorByLau(String layoutId, boolean asc)
    {
        this.layoutId = layoutId;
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
        // A null first argument ranks lower and a null second ranks higher; these results skip
        // both the direction flip and the ID tie-break.
        if (o == null) cmpFlag = -1;
        else if (co == null) cmpFlag = 1;
        else
        {
            LayoutContentRelation relation1 = getLayoutContentRelation(o);
            LayoutContentRelation relation2 = getLayoutContentRelation(co);
            // Items without a matching relation rank below those with one; for example, order
            // indexes 3 and 7 give 3 - 7 = -4, so the first item comes first when ascending.
            if (relation1 == null) cmpFlag = (relation2 == null) ? 0 : -1;
            else if (relation2 == null) cmpFlag = 1;
            else cmpFlag = relation1.getOrderIndex() - relation2.getOrderIndex();
            // Negating reverses both the index order and where items without a relation fall, so
            // in descending mode they go last.
            if (!asc) cmpFlag = 0 - cmpFlag;
            // Ties, including two items both lacking a relation, are broken by content ID in
            // reverse string order (co against o), whatever asc is.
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
    private LayoutContentRelation getLayoutContentRelation(Content o)
    {
        LayoutContentRelation[] relations = o.getLayoutContentRelations();
        if (relations == null) return null;
        for (LayoutContentRelation relation : relations)
        {
        	// The key is layout type, a comma, then position, e.g. type "A" and position 2 give
        	// "A,2", which must equal layoutId exactly.
        	StringBuffer sb = new StringBuffer(relation.getLayoutType());
        	sb.append(",");
        	sb.append(relation.getPosition());
            if (sb.toString().equals(layoutId)) return relation;
        }
        // Returns the first match in array order, or null when the array is null or nothing
        // matches.
        return null;
    }
}
