/*
 * Builds fields for "cascaded" properties whose name is a path into nested objects, encoding the
 * path and intermediate values into the field name. The name splits on ^ into segments, and each
 * segment may be a dotted path that processCascadedProperty follows object by object, fanning out
 * over Object arrays. instances and indexStrs are parallel lists holding one prefix per reached
 * object. Every segment but the last adds name^value^ to each prefix, and the last segment
 * supplies the field value.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexProperty;
import com.huawei.xtvmw.searchengine.exception.SearchEngineAssert;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.document.Fieldable;

/**
 * 包含级联索引的构造器
 */
public class CascadedFieldBuilder extends AbstractFieldBuilder {
    @Override
    public Collection<Fieldable> getFields(IndexProperty indexProperty, Object entity,
            LuceneConfig configs) {
        // Returning null, not an empty list, signals that this builder does not handle the
        // property type.
        if (!isAcceptedConvertType(indexProperty.getPropertyType())) {
            return null;
        }

        String cascadeNames = indexProperty.getName();
        // The whole definition must contain a dot somewhere, e.g. "type^items.title"; a plain
        // "a^b" is rejected.
        SearchEngineAssert
                .isTrue(
                        !StringUtils.isBlank(cascadeNames) && cascadeNames.contains("."), cascadeNames
                                + " is invalid for cascaded index definition !");

        // Example: "type^items.title" splits into the segments type and items.title.
        String[] propertyNames = StringUtils.split(cascadeNames, "^");
        int len = propertyNames.length;
        
        List<Object> instances = new ArrayList<Object>();
        instances.add(entity);
        List<StringBuilder> indexStrs = new ArrayList<StringBuilder>();
        indexStrs.add(new StringBuilder());
        
        String propertyName;
        // Loop over every segment but the last. Each reached instance adds its own value, e.g.
        // "type^movie^" when type reads movie; a null value is written as the text null.
        for(int i = 0; i <= len - 2; i++){
            propertyName = processSingleProperty(propertyNames[i], instances, indexStrs);
            for(int j = 0; j < instances.size(); j++){
                Object instance = instances.get(j);
                String segment = propertyName + "^" + getStringValue(instance, propertyName, IndexClass.forClass(instance.getClass())) + "^";
                indexStrs.get(j).append(segment);
            }
        }
        
        List<Fieldable> list = new ArrayList<Fieldable>();
        String value;
        // The last segment items.title moves to each item and returns title. Each prefix then ends
        // with that name, giving "type^movie^items.title" and one field per item whose title is
        // not blank.
        propertyName = processSingleProperty(propertyNames[len - 1], instances, indexStrs);
        for(int j = 0; j < instances.size(); j++){
            indexStrs.get(j).append(propertyName);
            Object instance = instances.get(j);
            value = getStringValue(instance, propertyName, IndexClass.forClass(instance.getClass()));
            if(!StringUtils.isBlank(value)){
                // 分词类型保持不变，其余一律改为不分词
                indexProperty.setIndexType(2 == indexProperty.getIndexType() ? 2 : 1);
                
                // This lowercasing uses Locale.US and only runs when a subclass asks for it.
                // buildField may lowercase again with the configured locale on its analyzed path.
                value = this.isNeedLowerCase() ? value.toLowerCase(Locale.US) : value;
                
                list.add(buildField(indexStrs.get(j).toString(), indexProperty, value, configs));
            }
        }
        
        // The list is empty when every path ended on null objects or blank values.
        return list;
    }
    
    /**
     * 是否是本builder所处理的类型
     */
    protected boolean isAcceptedConvertType(String convertType) {

        // Only the exact, case-sensitive text "cascaded" is accepted; subclasses override this to
        // claim another type.
        if ("cascaded".equals(convertType)) {
            return true;
        } else {
            return false;
        }
    }
    

    /**
     * 是否需要转换为小写
     */
    protected boolean isNeedLowerCase() {
        // The default keeps the value's case; CaseCadedLowercaseFieldBuilder returns true.
        return false;
    }
    
    /**
     * 根据propertyName查找其他实例对象并把索引定义拆分
     */
    private String processSingleProperty(String propertyName, List<Object> instances, List<StringBuilder> indexStrs){
        // A segment without a dot leaves the lists untouched and is returned as is. With dots,
        // every name but the last steps the lists one level deeper: "a.b.c" steps through a, then
        // b, and returns c.
        if(0 <= propertyName.indexOf(".")){
            String[] names = StringUtils.split(propertyName, ".");
            int len = names.length;
            for(int i = 0; i <= len - 2; i++){
                processCascadedProperty(names[i], instances, indexStrs);
            }
            propertyName = names[len-1];
        }
        return propertyName;
    }
    
    /**
     * 拆分propertyName
     */
    private void processCascadedProperty(String instanceName, List<Object> instances, List<StringBuilder> indexStrs){
        // The next level is built in temporary lists and then swapped into the caller's lists,
        // which the caller keeps using by reference.
        List<Object> tempInstances = new ArrayList<Object>();
        List<StringBuilder> tempIndexStrs = new ArrayList<StringBuilder>();
        for(int j = 0; j < instances.size(); j++){
            Object instance = instances.get(j);
            Object tempInstance = getValue(instance, instanceName, IndexClass.forClass(instance.getClass()));
            // A null value drops that instance and its prefix, and null array items are skipped,
            // so later segments see only reachable objects.
            if(null != tempInstance){
                // Only arrays fan out; a Collection value is treated as one object.
                if(tempInstance.getClass().isArray()){
                    for(Object tempInstanceItem : (Object[])tempInstance){
                        if(null == tempInstanceItem){
                            continue;
                        }
                        tempInstances.add(tempInstanceItem);
                        // Each array item gets its own copy of the prefix, because the items go on
                        // to different values and a shared builder would run their suffixes
                        // together.
                        tempIndexStrs.add(new StringBuilder(indexStrs.get(j)).append(instanceName + "."));
                    }
                } else {
                    tempInstances.add(tempInstance);
                    // A single value keeps the same builder and appends to it in place.
                    tempIndexStrs.add(indexStrs.get(j).append(instanceName + "."));
                }
            }
        }
        
        instances.clear();
        instances.addAll(tempInstances);
        tempInstances.clear();
        
        indexStrs.clear();
        indexStrs.addAll(tempIndexStrs);
        tempIndexStrs.clear();
    }
}
