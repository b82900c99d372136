package com.huawei.xtvmw.condition;

/**
 * 描述：排序类型。getName() is the key under which the search engine registers its sort
 * builders; MSTRING selects the builder registered as "MSTRING" (sort on the first non-blank of
 * several "|"-separated fields).
 */
public enum SortType
{
    STRING("STRING"),

    INT("INT"),

    FLOAT("FLOAT"),

    MSTRING("MSTRING");

    private final String name;

    SortType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
