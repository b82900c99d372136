/*
 * ToStringBuilder style that prints only an array's elements, with no class name, identity hash,
 * field names or content braces, so a two-element array renders as [a,b]. Instances come from
 * DEFAULT or from the valueOf factories, which pick among four package-private constructors that
 * differ only in the brackets and separator they set.
 */
package com.huawei.xtvmw.commons.collections;

import org.apache.commons.lang.builder.StandardToStringStyle;

public class ArrayStringStyle extends StandardToStringStyle
{
    private static final long serialVersionUID = -2433469634916180550L;

    /**
     * <p>An instance of ArrayStringStyle.</p>
     */
    public static final ArrayStringStyle DEFAULT = new ArrayStringStyle();
    
    
    /**
     * Keeps the square brackets and swaps the separator, so valueOf(";") renders {1,2} as [1;2].
     */
    public static final ArrayStringStyle valueOf(String arraySeparator)
    {
        return new ArrayStringStyle(arraySeparator);
    }
    
    /**
     * Sets only the brackets and keeps the inherited comma separator, so valueOf("(", ")") renders
     * {1,2} as (1,2).
     */
    public static final ArrayStringStyle valueOf(String arrayStart, String arrayEnd)
    {
        return new ArrayStringStyle(arrayStart, arrayEnd);
    }
    
    public static final ArrayStringStyle valueOf(String arrayStart, String arrayEnd, String arraySeparator)
    {
        return new ArrayStringStyle(arrayStart, arrayEnd, arraySeparator);
    }

    /**
     * <p>Constructor.</p>
     * 
     * <p>Use the static constant rather than instantiating.</p>
     */
    ArrayStringStyle()
    {
        // Square brackets are set explicitly, and the separator stays at the inherited default,
        // which gives the [a,b] form.
        super();
        setArrayStart("[");
        setArrayEnd("]");
        setUseClassName(false);
        setUseIdentityHashCode(false);
        setUseFieldNames(false);
        setContentStart("");
        setContentEnd("");
    }
    
    /**
     * <p>Constructor.</p>
     */
    ArrayStringStyle(String arraySeparator)
    {
        super();
        setArrayStart("[");
        setArrayEnd("]");
        setUseClassName(false);
        setUseIdentityHashCode(false);
        setUseFieldNames(false);
        setContentStart("");
        setContentEnd("");
        setArraySeparator(arraySeparator);
    }
    
    /**
     * Unlike the one-argument form, this constructor applies no square-bracket default; the
     * caller's start and end are used as given.
     */
    ArrayStringStyle(String arrayStart, String arrayEnd)
    {
        super();
        setUseClassName(false);
        setUseIdentityHashCode(false);
        setUseFieldNames(false);
        setContentStart("");
        setContentEnd("");
        setArrayStart(arrayStart);
        setArrayEnd(arrayEnd);
    }
    
    ArrayStringStyle(String arrayStart, String arrayEnd, String arraySeparator)
    {
        super();
        setUseClassName(false);
        setUseIdentityHashCode(false);
        setUseFieldNames(false);
        setContentStart("");
        setContentEnd("");
        setArrayStart(arrayStart);
        setArrayEnd(arrayEnd);
        setArraySeparator(arraySeparator);
    }
}
