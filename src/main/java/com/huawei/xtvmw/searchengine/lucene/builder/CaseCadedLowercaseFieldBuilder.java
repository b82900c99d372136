/*
 * Variant of CascadedFieldBuilder that claims the "cascadedlowercase" type and lowercases each
 * final value with Locale.US before building the field.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

/**
 * 包含级联索引，并最后转为小写的构造器
 */
public class CaseCadedLowercaseFieldBuilder extends CascadedFieldBuilder {
    
    /**
     * 是否是本builder所处理的类型
     */
    @Override
    protected boolean isAcceptedConvertType(String convertType) {

        if ("cascadedlowercase".equals(convertType)) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    protected boolean isNeedLowerCase() {
        return true;
    }
}
