/*
 * Builds UniqueDefinition objects from unique-def elements. Each gets a validated, trimmed id and
 * the trimmed text of each property-name child, added in document order. Ids and property names
 * may hold letters, digits, underscores and dots. Invalid values are logged and raised as
 * DMCIllegalArgumentException with code 0008.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.commons.exception.DMCIllegalArgumentException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.type.entity.UniqueDefinition;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

/**
 * 
 * 唯一性定义解析器
 * @see UniqueDefinition
 *
 */
public class UniqueDefinitionParser {
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(UniqueDefinitionParser.class);
    /**
     *  解析唯一性定义
     */
    public static List<UniqueDefinition> parse(List elements) {
        // A null input list gives null, not an empty list; entries that are not DOM Elements are
        // skipped.
        List<UniqueDefinition> uniqueDefinitions = null;
        if (null != elements) {
            uniqueDefinitions = new ArrayList<UniqueDefinition>();
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i) instanceof Element) {
                    Element element = (Element)elements.get(i);
                    uniqueDefinitions.add(UniqueDefinitionParser.uniqueDefinitionParse(element));
                }
            }
        }
        return uniqueDefinitions;
    }

    /**
     *  解析单个唯一性定义元素
     */
    public static UniqueDefinition uniqueDefinitionParse(Element element) {
        UniqueDefinition uniqueDefinition = new UniqueDefinition();
        String id = element.getAttribute(TypeDefnitionParseConstants.ID);
        String uniquePropertyName = "";
        //校验start
        if(!ParserUtil.validate(id, false, "[a-zA-Z0-9_\\.]*")){
            log.error("The unique-def element's id is invalidity !");
            throw new DMCIllegalArgumentException("0008",new String[] {id,"id",id});
        }
        //校验end
        uniqueDefinition.setId(id.trim());
        // A unique-def without property-name children still yields a definition that carries only
        // its id.
        List<Element> childElements = DomUtils.getChildElementsByTagName(element, TypeDefnitionParseConstants.UNIQUE_PROPERTY_NAME);
        for(Element child : childElements) {
        	uniquePropertyName = child.getTextContent();
        	//校验start
        	if(!ParserUtil.validate(uniquePropertyName, false, "[a-zA-Z0-9_\\.]*")){
        		log.error("The unique-def element's uniquePropertyName is invalidity !");
        		throw new DMCIllegalArgumentException("0008",new String[] {id,"uniquePropertyName",uniquePropertyName});
        	}
        	//校验end
	        uniqueDefinition.addUniquePropertyName(uniquePropertyName.trim());	
        }
        return uniqueDefinition;
    }
}
