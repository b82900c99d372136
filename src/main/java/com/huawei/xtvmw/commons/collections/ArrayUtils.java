/*
 * Static array helpers: string rendering through ArrayStringStyle, conversion to mutable sets and
 * lists, overlap, intersection, union and containment tests, unboxing that drops nulls, iteration
 * over arrays or collection-like objects, and copying bytes into a larger array. Several helpers
 * reuse asSet, so they compare with equals and hashCode and ignore order and repeats. Most helpers
 * accept null or empty arrays.
 */
package com.huawei.xtvmw.commons.collections;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ArrayUtils
{
    /**
     * Null results that trimPrimitive returns for a null input, so null in gives null out.
     */
    private static final long[] ARRAY_NULL_LONG = null;
    
    private static final int[] ARRAY_NULL_INT = null;
    
    /**
     * <p>Outputs an array as a String, treating {@code null} as an empty array.</p>
     * 
     * <p>Multi-dimensional arrays are handled correctly, including
     * multi-dimensional primitive arrays.</p>
     * 
     * <p>The format is for example {@code [a,b]}.</p>
     * 
     * @param array the array to get a toString for, may be {@code null}
     * @return a String representation of the array, '[]' if null array input
     */
    public static final String toString(Object array)
    {
        if (array == null)
        {
            return "[]";
        }
        return new ToStringBuilder(array, ArrayStringStyle.DEFAULT).append(array).toString();
    }
    
    /**
     * <p>Outputs an array as a String, treating {@code null} as an empty array.</p>
     * 
     * <p>Multi-dimensional arrays are handled correctly, including
     * multi-dimensional primitive arrays.</p>
     * 
     * @param array the array to get a toString for, may be {@code null}
     * @param style the style to convert
     * @return a String representation of the array, the style's array start and end if null array input
     */
    public static final String toString(Object array, ArrayStringStyle style)
    {
        if (array == null)
        {
            // Null yields the style's start and end with nothing between, for example () for a
            // style built from "(" and ")".
            return style.getArrayStart() + style.getArrayEnd();
        }
        return new ToStringBuilder(array, style).append(array).toString();
    }
    
    /**
     * Null or empty input gives an empty HashSet. Repeats collapse, order is lost, and a null
     * element is kept as a member.
     */
    public static <T> Set<T> asSet(T... arrs)
    {
        Set<T> set = new HashSet<T>();
        if (!org.apache.commons.lang.ArrayUtils.isEmpty(arrs))
        {
            for (T e : arrs)
            {
                set.add(e);
            }
        }
        return set;
    }
    
    /**
     * Copies into a new ArrayList, keeping order, repeats and nulls; null or empty input gives an
     * empty list.
     */
    public static <T> List<T> asList(T... arrs)
    {
        List<T> list = new ArrayList<T>();
        if (!org.apache.commons.lang.ArrayUtils.isEmpty(arrs))
        {
            for (T e : arrs)
            {
                list.add(e);
            }
        }
        return list;
    }
    
    /**
     * Pairwise equals scan; a null element never matches, not even null against null, and a null
     * or empty side gives false.
     */
    public static boolean containsAny(Object[] left, Object[] right)
    {
        if (!org.apache.commons.lang.ArrayUtils.isEmpty(left) && !org.apache.commons.lang.ArrayUtils.isEmpty(right))
        {
            for (Object leftValue : left)
            {
                for (Object rightValue : right)
                {
                    if (null != leftValue && null != rightValue && leftValue.equals(rightValue))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Keeps the elements of lefts that occur in rights, in lefts' order and with repeats: {a,b,a}
     * with {a} gives {a,a}. Because rights becomes a HashSet, a null present on both sides does
     * match here, and null lefts give an empty array.
     */
    public static Object[] interSection(Object[] lefts, Object[] rights)
    {
        Set rightSet = asSet(rights);
        List leftList = new ArrayList();
        if (!org.apache.commons.lang.ArrayUtils.isEmpty(lefts))
        {
            for (Object left : lefts)
            {
                if (rightSet.contains(left))
                {
                    leftList.add(left);
                }
            }
        }
        return leftList.toArray();
    }
    
    /**
     * When one side is null, the other argument itself is returned. Otherwise the result is lefts
     * followed by each element of rights not found in lefts; rights are checked only against
     * lefts, so {a,b} with {b,c,c} gives {a,b,c,c}.
     */
    public static <T> T[] union(T[] lefts, T[] rights)
    {
        if(null == lefts)
        {
            return rights;
        }
        if(null == rights)
        {
            return lefts;
        }
        
        int maxLength = lefts.length + rights.length;
        int count = lefts.length;
        // Sized for both arrays in full and trimmed to count at the end; the copy keeps the
        // runtime component type of lefts.
        T[] result = Arrays.copyOf(lefts, maxLength);
        
        // Fewer than two elements in total means one side is empty, so a linear contains replaces
        // building a set.
        if(maxLength < 2)
        {
            
            for(T t : rights)
            {
                if(!org.apache.commons.lang.ArrayUtils.contains(lefts, t))
                {
                    result[count++] = t;
                }
            }
        }else
        {
            Set<T> set = asSet(lefts);
            for(T t : rights)
            {
                if(!set.contains(t))
                {
                    result[count++] = t;
                }
            }
        }
        return Arrays.copyOf(result, count);
    }
    
    /**
     * Set comparison that ignores order and repeats: a null or empty right gives true, and a null
     * left with a non-empty right gives false.
     */
    public static boolean containsAll(Object[] left, Object[] right)
    {
        Set leftSet = asSet(left);
        return leftSet.containsAll(asSet(right));
    }
    
    /**
     * Unboxes and drops null entries: {1,null,3} fills 1 and 3, count ends at 2, and the subarray
     * is {1,3}; empty input gives the shared empty constant.
     */
    public static int[] trimPrimitive(Integer[] array)
    {
        if (array == null)
        {
            return ARRAY_NULL_INT;
        }
        if (array.length == 0)
        {
            return org.apache.commons.lang.ArrayUtils.EMPTY_INT_ARRAY;
        }
        int count = 0;
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++)
        {
            Integer value = array[i];
            if (null != value)
            {
                result[count++] = value;
            }
        }
        return org.apache.commons.lang.ArrayUtils.subarray(result, 0, count);
    }
    
    public static long[] trimPrimitive(Long[] array)
    {
        if (array == null)
        {
            return ARRAY_NULL_LONG;
        }
        if (array.length == 0)
        {
            return org.apache.commons.lang.ArrayUtils.EMPTY_LONG_ARRAY;
        }
        int count = 0;
        long[] result = new long[array.length];
        for (int i = 0; i < array.length; i++)
        {
            Long value = array[i];
            if (null != value)
            {
                result[count++] = value;
            }
        }
        return org.apache.commons.lang.ArrayUtils.subarray(result, 0, count);
    }

    /**
     * 
     * @param object Object
     * @param closure Closure
     */
    public static void forEach(Object object, Closure closure)
    {
        if (null == object)
        {
            return;
        }
        // Arrays are read through reflection, so primitive arrays work too, with each element
        // boxed for the closure.
        if (object.getClass().isArray())
        {
            int length = Array.getLength(object);
            for (int i = 0; i < length; i++)
            {
                closure.execute(Array.get(object, i));
            }
        }
        else if (object instanceof Collection)
        {
            CollectionUtils.forAllDo((Collection<?>) object, closure);
        }
        else if (object instanceof Iterator)
        {
            // Drains the iterator, so the caller cannot walk it again afterwards.
            for (Iterator it = (Iterator<?>) object; it.hasNext();)
            {
                closure.execute(it.next());
            }
        }
        else if (object instanceof Enumeration)
        {
            for (Enumeration e = (Enumeration<?>) object; e.hasMoreElements();)
            {
                closure.execute(e.nextElement());
            }
        }
        else
        {
            // Any other object, a Map included since it is not a Collection, goes to the closure
            // once as a whole.
            closure.execute(object);
        }
    }
    
    /**
     * A null or empty source returns before the range checks, so any from is accepted in that
     * case. With a target of length 4 and from 2, a two-byte source fills indices 2 and 3, while a
     * three-byte source gives 2+3=5 > 4 and throws.
     */
    public static void fillArray(byte[] arrayToFill, int from, byte[] arrayForFill)
    {
        if(org.apache.commons.lang.ArrayUtils.isEmpty(arrayForFill))
        {
            return;
        }
        if(from < 0 || from >= arrayToFill.length)
        {
            throw new IllegalArgumentException();
        }
        if(arrayForFill.length + from > arrayToFill.length)
        {
            throw new IllegalArgumentException();
        }
        for(int i = 0; i < arrayForFill.length; i ++)
        {
            arrayToFill[from + i]  = arrayForFill[i];
        }
    }
}
