/*
 * A mutable pair of two values of any types, with equality and hashing that accept null elements.
 */
package com.huawei.xtvmw.repository.util;

public class Tuple2<T, S>
{
    private static final int INT_31 = 31;

    private T element0;
    private S element1;

    public Tuple2()
    {
        super();
    }

    public Tuple2(T element0, S element1)
    {
        super();
        this.element0 = element0;
        this.element1 = element1;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Tuple2))
        {
            return false;
        }
        Tuple2 o2 = (Tuple2) o;
        // Each element matches if both are null or equals() holds; the type parameters are not
        // checked, so any two pairs with equal elements are equal.
        return ((this.element0 == o2.element0) || (this.element0 != null && this.element0.equals(o2.element0)))
                && ((this.element1 == o2.element1) || (this.element1 != null && this.element1.equals(o2.element1)));
    }

    public T getElement0()
    {
        return element0;
    }

    public S getElement1()
    {
        return element1;
    }

    @Override
    public int hashCode()
    {
        // Null elements are skipped, so ("a", null) and (null, "a") both hash to "a".hashCode();
        // they share a hash code but are not equal.
        int hashCode = 0;
        if (null != this.element0)
        {
            hashCode = INT_31 * hashCode + this.element0.hashCode();
        }
        if (null != this.element1)
        {
            hashCode = INT_31 * hashCode + this.element1.hashCode();
        }
        return hashCode;
    }

    /**
     * The setters change the hash code, so a pair should not be changed while it is stored as a
     * key in a hashed collection.
     */
    public void setElement0(T element0)
    {
        this.element0 = element0;
    }

    public void setElement1(S element1)
    {
        this.element1 = element1;
    }

}
