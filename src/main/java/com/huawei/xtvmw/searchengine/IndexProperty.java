package com.huawei.xtvmw.searchengine;

/**
 * 索引属性定义
 * <p>
 * name is what the field builders read (a field name for type "field", a method name for type
 * "reader"); alias is the Lucene field name. indexType: 0 not indexed, 1 not analyzed, 2 analyzed.
 */
public class IndexProperty
{
    private final String name;

    private final String alias;

    private final String analyzer;

    private int indexType;

    private final String propertyType;

    private final boolean sortable;

    public IndexProperty(String name, String alias, String analyzer, int indexType, String propertyType,
        boolean sortable)
    {
        this.name = name;
        this.alias = alias;
        this.analyzer = analyzer;
        this.indexType = indexType;
        this.propertyType = propertyType;
        this.sortable = sortable;
    }

    public String getName()
    {
        return name;
    }

    public String getAlias()
    {
        return alias;
    }

    /**
     * 分析器名称, null表示使用默认分析器
     */
    public String getAnalyzer()
    {
        return analyzer;
    }

    public int getIndexType()
    {
        return indexType;
    }

    public void setIndexType(int indexType)
    {
        this.indexType = indexType;
    }

    public String getPropertyType()
    {
        return propertyType;
    }

    public boolean isSortable()
    {
        return sortable;
    }
}
