package com.huawei.xtvmw.repository;

import com.huawei.iptvmw.facade.bean.info.Content;

import java.util.Comparator;

/**
 * 栏目内容排序接口<p>
 * 
 */
public class ContentComparator implements Comparator<Content>
{
    /**
     * 排序方式
     */
    private String order = null;

    /**
     * 升序降序
     */
    private boolean asc = true;

    private transient Comparator cmp = null;

    /**
     * 构造器
     * 
     * @param type 排序类型
     * @param order order
     * @param asc true:asc
     */
    public ContentComparator(String type, String order, boolean asc)
    {
        // Only the exact value "publishorderindex" selects publish-relation order, with order as
        // the category id. Any other type selects layout order, with order as
        // "layoutType,position". A null type throws here.
        if (type.equals("publishorderindex"))
        {
            this.cmp = new ContentComparatorByPbl(order, asc);
        }
        else
        {
            this.cmp = new ContentComparatorByLau(order, asc);
        }
    }

    /**
     * 节目单排序接口<p>
     * 
     * @param o1 对象1
     * @param o2 对象2
     * @return 比较结果
     */
    @Override
    public int compare(Content o1, Content o2)
    {
        return cmp.compare(o1, o2);
    }
}
