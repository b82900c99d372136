/*
 * Abstract entry point for turning indexed entities into Lucene documents and search criteria into
 * sort rules. Implementations receive FieldBuilder instances through addFieldBuilder and named
 * SortBuilder instances through registerSortBuilder, and getDocument and getSort build on those. A
 * process-wide default is looked up through ServiceContext when the class loads, and setDefault
 * can replace it.
 */
package com.huawei.xtvmw.searchengine.lucene;

import com.huawei.xtvmw.commons.lang.ServiceContext;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.searchengine.IndexClass;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Sort;

/**
 * Document组建工具
 */
public abstract class DocumentBuilder {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DocumentBuilder.class);
    private static DocumentBuilder defaultBuilder;

    static {
        try {
            // A failed lookup is only logged at warn level, so getDefault returns null until
            // setDefault supplies a builder.
            defaultBuilder = ServiceContext
                    .lookupService(DocumentBuilder.class);
        } catch (Exception e) {
            if (logger.isWarnEnable()) {
                logger.warn("load Default DocumentBuilder failed.", e);
            }
        }
    }

    /**
     * 添加field组建期
     */
    public abstract void addFieldBuilder(FieldBuilder fieldBuilder);

    /**
     * 返回传入实例的document
     */
    public abstract Document getDocument(IndexClass indexClass, Object entity, LuceneConfig configs);

    /**
     * 返回当前搜索所定义的排序规则，null表示按照相关度排序
     */
    public abstract Sort getSort(Criteria condition);

    /**
     * 添加sort组建器
     * 
     * @param sortName
     *            规则名称
     * @param builder
     *            组件器
     */
    public abstract void registerSortBuilder(String sortName, SortBuilder builder);

    /**
     * 返回默认Document组建工具
     */
    public static DocumentBuilder getDefault() {
        return defaultBuilder;
    }

    /**
     * 设置默认Document组建工具
     */
    public static void setDefault(DocumentBuilder defaultBuilder) {
        DocumentBuilder.defaultBuilder = defaultBuilder;
    }
}
