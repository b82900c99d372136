/*
 * Reads values along a dotted getter path such as "category.contentIds" from an object graph and
 * collects every value reached at the end of the path into a set. Each path segment is resolved by
 * a no-argument getter found by reflection, and the getter lookups are cached across all
 * instances. Arrays and collections met along the way are flattened, so one path can fan out to
 * many values. Instances compare equal by their path segments alone.
 */
package com.huawei.xtvmw.repository.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class BeanReflector
{
    /**
     * Shared by all instances, keyed by canonical class name plus "|" plus getter name, so each
     * class and getter pair is looked up by reflection only once.
     */
    private static Map<String, Method> map = new HashMap<String, Method>();

    private String[] fieldNames;

    public BeanReflector(String fieldPath)
    {
        // For example, " a.b.c " becomes ["a", "b", "c"] after trimming and splitting on dots.
        fieldNames = StringUtils.split(fieldPath.trim(), ".");
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        BeanReflector other = (BeanReflector) obj;

        if (!Arrays.equals(fieldNames, other.fieldNames))
        {
            return false;
        }
        return true;
    }

    private Method getMethod(String methodName, Class tmpClass) throws NoSuchMethodException
    {
        String key = tmpClass.getCanonicalName() + "|" + methodName;
        Method method = null;
        if (map.containsKey(key))
        {
            method = map.get(key);
        }
        else
        {
            // Finds methods declared on the class or inherited from a superclass, and only
            // those taking no parameters.
            Class searchClass = tmpClass;
            while (true)
            {
                try
                {
                    method = searchClass.getDeclaredMethod(methodName, (Class<?>[]) null);
                    break;
                } catch (NoSuchMethodException e)
                {
                    searchClass = searchClass.getSuperclass();
                    if (searchClass == null)
                    {
                        throw e;
                    }
                }
            }
            // Made accessible so that getters declared non-public, or on a non-public class, can
            // still be invoked.
            method.setAccessible(true);
            map.put(key, method);
        }
        return method;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(fieldNames);
        return result;
    }

    private void parse(List entityList, String[] tmpFieldNames, HashSet<Object> retSet) throws Exception
    {
        String fieldName = tmpFieldNames[0];
        if (!fieldName.startsWith("get"))
        {
            // "name" becomes "getName", while a segment already written as "getName" is left as it
            // is.
            fieldName = "get" + fieldName.substring(0, 1).toUpperCase(Locale.US) + fieldName.substring(1);
        }
        Method method = null;
        List<Object> nextList = new ArrayList<Object>();
        for (Object tmpObj : entityList)
        {
            Class tmpClass = tmpObj.getClass();
            // The getter is resolved per element, so a list holding objects of different classes
            // still works as long as each class has the getter.
            method = getMethod(fieldName, tmpClass);
            Object value = method.invoke(tmpObj, (Object[]) null);
            if (null != value)
            {
                if (value.getClass().isArray())
                {
                    int length = Array.getLength(value);
                    for (int i = 0; i < length; ++i)
                    {
                        nextList.add(Array.get(value, i));
                    }
                }
                else if (Collection.class.isAssignableFrom(value.getClass()))
                {
                    nextList.addAll((Collection) value);
                }
                else if (Map.class.isAssignableFrom(value.getClass()))
                {
                    // Map values are rejected, and the exception ends the whole parse in the
                    // public entry point.
                    throw new UnsupportedOperationException();
                }
                else
                {
                    nextList.add(value);
                }
            }
        }
        // When an intermediate step yields nothing, recursion stops and the empty list adds
        // nothing, so the result set stays empty rather than holding intermediate values.
        if (tmpFieldNames.length > 1 && !nextList.isEmpty())
        {
            parse(nextList, (String[]) ArrayUtils.subarray(tmpFieldNames, 1, tmpFieldNames.length), retSet);
        }
        else
        {
            for (Object obj : nextList)
            {
                retSet.add(obj);
            }
        }
    }

    public HashSet<Object> parse(Object obj)
    {
        List list = new ArrayList();
        HashSet<Object> retSet = new HashSet<Object>();
        list.add(obj);
        try
        {
            // Any reflection failure is only printed, and the values already added to retSet are
            // still returned, so the caller may get a partial or empty set.
            parse(list, fieldNames, retSet);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return retSet;
    }

    @Override
    public String toString()
    {
        // Joins the path segments with commas, so "a.b" prints as "a,b".
        return org.springframework.util.StringUtils.arrayToCommaDelimitedString(this.fieldNames);
    }

}
