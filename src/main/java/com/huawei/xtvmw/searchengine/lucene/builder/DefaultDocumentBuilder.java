/*
 * Turns an indexed entity into a Lucene Document and a query Criteria into a Lucene Sort. Each
 * IndexProperty, the id included, is offered to the field builders in list order, and the first
 * non-null result is used, so list order decides which builder claims a property type. Sorting
 * maps each CriteriaOrder's sort type name to a SortBuilder in builderMap, which
 * registerSortBuilder can extend or override.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.CriteriaOrder;
import com.huawei.xtvmw.condition.SortType;
import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexProperty;
import com.huawei.xtvmw.searchengine.lucene.DocumentBuilder;
import com.huawei.xtvmw.searchengine.lucene.FieldBuilder;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;
import com.huawei.xtvmw.searchengine.lucene.SortBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;

public class DefaultDocumentBuilder extends DocumentBuilder
{
	/**
	 * Ordered chain: a builder signals it does not handle a property by returning null, while an
	 * empty collection still ends the search.
	 */
	private List<FieldBuilder> fieldBuilderList;

	private Map<String,SortBuilder> builderMap;
    
    public DefaultDocumentBuilder() 
    {
    	fieldBuilderList = new ArrayList<FieldBuilder>(); 
        fieldBuilderList.add(new FieldFieldBuilder());
        fieldBuilderList.add(new PropertyFieldBuilder());
        fieldBuilderList.add(new TupleFieldBuilder());
        fieldBuilderList.add(new ComboFieldBuilder());
        fieldBuilderList.add(new CascadedFieldBuilder());
        fieldBuilderList.add(new CaseCadedLowercaseFieldBuilder());
        fieldBuilderList.add(new LeftMatchFieldBuilder());
        
        builderMap = new ConcurrentHashMap<String, SortBuilder>();
        builderMap.put(SortType.STRING.getName(), new GenericSortBuilder(SortType.STRING.getName()));
        builderMap.put(SortType.INT.getName(), new GenericSortBuilder(SortType.INT.getName()));
        builderMap.put(SortType.FLOAT.getName(), new GenericSortBuilder(SortType.FLOAT.getName()));
        builderMap.put(SortType.MSTRING.getName(), new MStringSortBuilder());
    }
    
    @Override
	public Document getDocument(IndexClass indexClass, Object entity,
			LuceneConfig configs) {
		Document doc = new Document(); 
		
		//建立id索引字段
        Collection<Fieldable> idFields = getFields(indexClass.getId(), entity, configs);
        // Without id fields the entity gets neither an alias nor a $ field. Only the first id
        // field is used, and it must be a Field; its stringValue builds $ as class name, comma,
        // id, e.g. class User with id 42 gives User,42.
        if(!CollectionUtils.isEmpty(idFields)) {
			doc.add(new Field("alias", indexClass.getName(), Field.Store.YES, Field.Index.NOT_ANALYZED));
			
			Field idField = (Field) idFields.iterator().next();
			doc.add(idField);
			
			String aliasId = indexClass.getName() + "," + idField.stringValue();
			doc.add(new Field("$", aliasId, Field.Store.YES, Field.Index.NOT_ANALYZED));
        }
        
		List<IndexProperty> properties = indexClass.getProperties();
		Collection<Fieldable> fields = new ArrayList<Fieldable>();
		if(!CollectionUtils.isEmpty(properties)) {
			for(IndexProperty indexProperty : properties) {
				Collection<Fieldable> propertyFields = getFields(indexProperty, entity, configs);
				if(!CollectionUtils.isEmpty(propertyFields)) {
					fields.addAll(propertyFields);
				}
			}		
		}
		
		// The name check below keeps a field that is already in the text field, e.g. one carried
		// over from a nested document, from being copied there a second time.
		for(Fieldable fieldable : fields){
			doc.add(fieldable);
			// Word-split text is also found by plain words: a copy goes into the default text field
			// that unfielded text searches are parsed against.
			if(fieldable.isTokenized() && !LuceneConfig.TEXT_NAME.equals(fieldable.name())) {
				doc.add(new Field(LuceneConfig.TEXT_NAME, fieldable.stringValue(), Field.Store.NO, Field.Index.ANALYZED));
			}
		}
		
		return doc;
	}

    /**
     * Appended after the built-in builders, so it only sees properties they all returned null for;
     * a null builder is ignored.
     */
    public void addFieldBuilder(FieldBuilder fieldBuilder) 
    {
        if(null != fieldBuilder) {
            fieldBuilderList.add(fieldBuilder);
        }
    }

    private Collection<Fieldable> getFields(IndexProperty indexProperty, Object entity, LuceneConfig configs)
	{
        // A null property, such as a class with no id, yields null and so no fields.
        if(null != indexProperty) {
            for(FieldBuilder builder : fieldBuilderList) {
                Collection<Fieldable> fields = builder.getFields(indexProperty, entity, configs);
                if(null != fields) {
                    return fields;
                }
            }
        }
        
        return null;
	} 
    
    @Override
	public Sort getSort(Criteria criteria) {

		List<CriteriaOrder> cOrders = criteria.getCriteriaOrder();
		if (CollectionUtils.isEmpty(cOrders)) {
			return null;
		}

		Sort sort = new Sort();
		int size = cOrders.size();
		SortField[] sortFields = new SortField[size];
		// SortFields keep the criteria order, so the first order is the primary key and later ones
		// break ties; an order whose type has no registered builder aborts the whole sort with
		// IllegalArgumentException.
		for (int i = 0; i < size; i++) {
			CriteriaOrder cOrder = cOrders.get(i);
			SortBuilder builder = builderMap.get(cOrder.getSortType().getName());
			if (null == builder) {
				throw new IllegalArgumentException("unknown SortType "
						+ cOrder.getSortType().getName());
			}
			sortFields[i] = builder.getSortField(cOrder);
		}
		sort.setSort(sortFields);

		return sort;
	}
    
    @Override
	public void registerSortBuilder(String sortType, SortBuilder builder) {
		// Replaces any builder already registered under the same type name, including the built-in
		// ones.
		builderMap.put(sortType, builder);
	}
}
