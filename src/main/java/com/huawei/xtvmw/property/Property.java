/*
 * Base class for properties, holding a name and a modifiable flag that subclasses inherit along
 * with their own value holders.
 */
package com.huawei.xtvmw.property;

import java.io.Serializable;

/**
 * <br/>
 * <p>属性基类：属性名称和是否允许修改</p>
 */
public abstract class Property implements Serializable
{
    private static final long serialVersionUID = -2861524398915276361L;

    private String name;

    /**
     * Defaults to false until setCanModify is called.
     */
    private boolean canModify;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isCanModify()
    {
        return canModify;
    }

    public void setCanModify(boolean canModify)
    {
        this.canModify = canModify;
    }
}
