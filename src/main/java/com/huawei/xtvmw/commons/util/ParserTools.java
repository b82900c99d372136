/*
 * Helpers for Spring XML namespace parsing. parseElement collects the direct children of an
 * element that have a given tag name and, when there are any, passes each one in turn to the
 * parser context's delegate. The delegate parses each child through the namespace handler for that
 * child's namespace.
 */
package com.huawei.xtvmw.commons.util;

import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

public class ParserTools
{
    
    /**
     * 解析指定名称的子节点并加入bean工厂
     * @param element
     * @param parserContext
     * @param elementName
     */
    public static void parseElement(Element element, ParserContext parserContext, String elementName)
    {
        //根据节点tag解析出关于xml文件的所有节点
        List elementList = DomUtils.getChildElementsByTagName(element, elementName);
        // A null or empty list skips parsing entirely.
        if(!isEmptyList(elementList))
        {
            parseCustomElements(parserContext, elementList);
        }
    }
    
    /**
     * 将自定义节点加入bean工厂中。 
     * @param parserContext
     * @param elementList
     */
    public static void parseCustomElements(ParserContext parserContext, List elementList)
    {
        int elementSize = elementList.size();
        // Children are handled in document order; an entry that is not an Element would fail the
        // cast with a ClassCastException.
        for (int i = 0; i < elementSize; i++)
        {
            //获取每一个节点
            Element childElement = (Element)elementList.get(i);
            //加入bean工厂
            ParserTools.parseCustomElement(childElement, parserContext);
        }
    }
    public static BeanDefinition parseCustomElement(Element element, ParserContext parserContext)
    {
        // parseCustomElements discards this return value, so only the delegate's registration side
        // effects matter on that path.
        return parserContext.getDelegate().parseCustomElement(element);
    }
    
    /**
     * @param list
     * @return
     */
    public static boolean isEmptyList(final List list)
    {
        // Null is treated the same as empty, so callers need no separate null check.
        return (list == null || list.isEmpty());
    }
}
