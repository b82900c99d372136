package com.huawei.xtvmw.searchengine.lucene;

import com.huawei.xtvmw.searchengine.IndexProperty;

import java.util.Collection;

import org.apache.lucene.document.Fieldable;

/**
 * Field组建工具
 */
public interface FieldBuilder {
	/**
	 * 返回field
	 *  
	 */
	public Collection<Fieldable> getFields(IndexProperty indexProperty, Object entity, LuceneConfig configs);
}
