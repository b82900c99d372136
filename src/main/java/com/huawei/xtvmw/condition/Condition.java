/*
 * Contract for filter nodes that visitors traverse and that expose property values by name.
 */
package com.huawei.xtvmw.condition;

import java.io.Serializable;

public interface Condition extends Serializable
{
    void accept(CriteriaVisitor visitor)
        throws Exception;

    boolean isComposite();

    Object getValue(String name);

}
