/*
 * Converts property XML elements, including each property's constraint child elements, into
 * PropertyDefinitionProxy objects returned as PropertyDefinition. parse loops over the list and
 * calls propertyDefinitionParse for each Element. That method validates and copies the string
 * attributes, sets the boolean flags that are present, and then calls constraitParse, which reads
 * every constraint element and its params through paramParse. Unlike the other parsers here, an
 * instance keeps state: each constraint-creator name it sees is added to a set shared across all
 * parse calls on that instance. Any failed check throws DMCIllegalArgumentException and ends the
 * parse.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.commons.exception.DMCIllegalArgumentException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.type.entity.PropertyDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

/**
 * Creator names build up in one set over every parse call on the same instance, so a new instance
 * is needed to collect the names of a single batch.
 */
public class PropertyDefinitionPaser
{
    /**
     * logger
     */
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(PropertyDefinitionPaser.class);

    /**
     * constraintCreators
     */
    private Set<String> constraintCreators = new HashSet<String>();

    /**
     * getConstraintCreators
     * @return Set<String>
     */
    public Set<String> getConstraintCreators()
    {
        // Returns the field itself, so the caller sees later additions, and any change the caller
        // makes alters the parser's set.
        return constraintCreators;
    }

    /**
     * 把属性定义节点列表转换成List<PropertyDefinition>
     * @param elements 属性定义节点列表
     * @return List<PropertyDefinition> 转换后的属性定义集合
     */
    public List<PropertyDefinition> parse(List elements)
    {
        // Unlike AssociationDefinitionParser.parse, a null input yields null rather than an empty
        // list, so callers must check for null. A non-null input with no Element entries gives an
        // empty list.
        List<PropertyDefinition> properties = null;

        if (null != elements)
        {
            properties = new ArrayList<PropertyDefinition>();

            for (int i = 0; i < elements.size(); i++)
            {
                if (elements.get(i) instanceof Element)
                {
                    Element element = (Element) elements.get(i);
                    properties.add(propertyDefinitionParse(element));
                }
            }
        }

        return properties;
    }

    /**
     * 把PropertyDefinition节点转换成PropertyDefinition实例
     * @param element 属性定义节点
     * @return PropertyDefinition 属性定义实例
     */
    private PropertyDefinition propertyDefinitionParse(Element element)
    {
        // PropertyDefinitionProcessor resolves constraint creators only for
        // PropertyDefinitionProxy instances, so a plain PropertyDefinition built here would be
        // passed over there.
        PropertyDefinitionProxy propertyDefine = new PropertyDefinitionProxy();

        //name 不能为空，字母，数字，下划线或者点 或者抑扬符 组成
        String name = element.getAttribute("name");
        if (!ParserUtil.validate(name, false, "[a-zA-Z0-9_.^]*"))
        {
            log.error("Please check your xml : property name is invalidity");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "name", name });
        }
        propertyDefine.setName(name.trim());

        //type 不能为空，字母，数字，下划线或者点组成，可带[]后缀
        String type = element.getAttribute("type");
        // The optional "[]" suffix admits array types such as "String[]". converter, analyzer and
        // alias below use the same pattern but may be blank.
        if (!ParserUtil.validate(type, false, "[a-zA-Z0-9_.]*(\\[\\])?"))
        {
            log.error("Please check your xml : property type is invalidity");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "type", type });
        }
        propertyDefine.setType(type.trim());
        
        //converter 其余类似type
        String converter = element.getAttribute("converter");
        if (!ParserUtil.validate(converter, true, "[a-zA-Z0-9_.]*(\\[\\])?"))
        {
            log.error("Please check your xml : property converter is invalidity");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "converter", converter });
        }
        // An absent converter is stored as trimmed empty text rather than null, because
        // getAttribute returns an empty string. The same holds for analyzer, alias and generic.
        propertyDefine.setConverter(converter.trim());

        //analyzer 其余类似type
        String analyzer = element.getAttribute("analyzer");
        if (!ParserUtil.validate(analyzer, true, "[a-zA-Z0-9_.]*(\\[\\])?"))
        {
            log.error("Please check your xml : property analyzer is invalidity");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "analyzer", analyzer });
        }
        propertyDefine.setAnalyzer(analyzer.trim());
        
        //alias 其余类似type
        String alias = element.getAttribute("alias");
        if (!ParserUtil.validate(alias, true, "[a-zA-Z0-9_.]*(\\[\\])?"))
        {
            log.error("Please check your xml : property alias is invalidity");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "alias", alias });
        }
        propertyDefine.setAlias(alias.trim());

        //默认值 可以为空，此处不做校验
        String defaultValue = element.getAttribute("default-value");

        // The default value is only trimmed, so any characters pass: "  10 " is stored as "10".
        propertyDefine.setDefaultValue(defaultValue.trim());
        
        String generic = element.getAttribute("generic");
        //能为空，字母，数字，下划线或者点组成
        if (!ParserUtil.validate(generic, true, "[a-zA-Z0-9_.]*"))
        {
            log.error("Property : " + name + "'s generic value is invalidity!");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "generic", generic });
        }
        propertyDefine.setGeneric(generic.trim());

        String mandatory = element.getAttribute("mandatory");
        // As with the association flags, each flag is set only when non-blank, and parseBoolean
        // yields true only for "true" in any letter case. is-enum is stored through
        // setEnumeration.
        if (!ParserUtil.isNullString(mandatory))
        {
            propertyDefine.setMandatory(Boolean.parseBoolean(mandatory));
        }

        String multiValued = element.getAttribute("multi-valued");
        if (!ParserUtil.isNullString(multiValued))
        {
            propertyDefine.setMultiValued(Boolean.parseBoolean(multiValued));
        }

        String canModify = element.getAttribute("can-modify");
        if (!ParserUtil.isNullString(canModify))
        {
            propertyDefine.setCanModify(Boolean.parseBoolean(canModify));
        }

        String dynamic = element.getAttribute("dynamic");
        if (!ParserUtil.isNullString(dynamic))
        {
            propertyDefine.setDynamic(Boolean.parseBoolean(dynamic));
        }

        String isEnum = element.getAttribute("is-enum");
        if (!ParserUtil.isNullString(isEnum))
        {
            propertyDefine.setEnumeration(Boolean.parseBoolean(isEnum));
        }

        String searchable = element.getAttribute("searchable");
        if (!ParserUtil.isNullString(searchable))
        {
            propertyDefine.setSearchable(Boolean.parseBoolean(searchable));
        }

        String sortable = element.getAttribute("sortable");
        if (!ParserUtil.isNullString(sortable))
        {
            propertyDefine.setSortable(Boolean.parseBoolean(sortable));
        }

        //bing约束
        List<Element> constraintElements = DomUtils.getChildElementsByTagName(
                element, "constraint");
        // Constraints are parsed only after every attribute passes, so a bad attribute throws
        // before any creator name is added to the shared set. DomUtils returns only direct child
        // elements named constraint, in document order.
        constraitParse(propertyDefine, constraintElements);

        return propertyDefine;
    }

    /**
     * 把约束定义节点转换成属性的约束定义
     * @param propertyDefine  属性定义
     * @param elements 约束定义列表
     */
    public void constraitParse(PropertyDefinitionProxy propertyDefine,
            List<Element> elements)
    {
        // Each constraint element adds one creator, one type and one param map to the proxy in the
        // same iteration, after both checks and the params pass, so a failing element adds none of
        // the three.
        if (null != elements)
        {
            for (Element element : elements)
            {
                //constCreator 不能为空,字母,数字,下划线或者点组成
                String constCreator = element.getAttribute("constraint-creator");
                if (!ParserUtil.validate(constCreator, false,
                        "[a-zA-Z0-9_.]*"))
                {
                    log.error("Please check your xml : property name is invalidity");
                    throw new DMCIllegalArgumentException(
                            ParserErrors.ASS_NAME_ERROR_CODE, new String[] {
                                    propertyDefine.getName(), "constCreator",
                                    constCreator });
                }
                // Being a set, it records a creator named by several properties only once.
                constraintCreators.add(constCreator.trim());

                //constType 不能为空,字母,数字,下划线或者点组成
                String constType = element.getAttribute("constraint-type");
                if (!ParserUtil.validate(constType, false,
                        "[a-zA-Z0-9_.]*"))
                {
                    log.error("Please check your xml : property name is invalidity");
                    throw new DMCIllegalArgumentException(
                            ParserErrors.ASS_NAME_ERROR_CODE, new String[] {
                                    propertyDefine.getName(), "constType",
                                    constType });
                }

                //bing Parameter
                List constraintParamElements = DomUtils
                        .getChildElementsByTagName(element, "constraint-param");
                // Params come from direct constraint-param children only. When there are none,
                // paramParse returns an empty map, not null.
                Map<String, String> paramMap = paramParse(constraintParamElements);

                propertyDefine.addConstraintCreator(constCreator.trim());
                propertyDefine.addConstraintType(constType.trim());
                propertyDefine.addConstraintParam(paramMap);
            }
        }
    }

    /**
     * 把约束Parameter定义节点转换成属性的约束Parameter定义
     * @param elements constraint-param节点集合
     * @return Map<String, String>
     */
    public Map<String, String> paramParse(List elements)
    {
        // The list is not checked for null. constraitParse passes it the DomUtils result.
        Map<String, String> paramMap = new HashMap<String, String>();

        for (int i = 0; i < elements.size(); i++)
        {
            if (elements.get(i) instanceof Element)
            {
                Element element = (Element) elements.get(i);

                //paramName 不能为空,字母,数字或者下划线组成
                String paramName = element.getAttribute("param-name");
                // The check runs on the trimmed name, and the trimmed name becomes the map key,
                // so " min " is stored as "min".
                if (!ParserUtil.validate(paramName, false,
                        "[a-zA-Z0-9_]*"))
                {
                    log.error("Please check your xml : property name is invalidity");
                    throw new DMCIllegalArgumentException(
                            ParserErrors.ASS_NAME_ERROR_CODE, new String[] {
                                    paramName, "paramName", paramName });
                }

                //paramValue 不能为空
                String paramValue = element.getAttribute("param-value");

                // A blank param-value is rejected with CONSTRAINT_PARAM_VALUE_ERROR_CODE and a
                // two-item array [param name, param value], unlike the three-item arrays used
                // elsewhere.
                if (ParserUtil.isNullString(paramValue))
                {
                    log.error("Please check your xml : property name is required");
                    throw new DMCIllegalArgumentException(
                            ParserErrors.CONSTRAINT_PARAM_VALUE_ERROR_CODE,
                            new String[] { paramName, paramValue });
                }

                // The key is trimmed but the value is stored as read, so a param-value of " 5 "
                // keeps its spaces. If a param-name repeats, the later entry overwrites the
                // earlier one.
                paramMap.put(paramName.trim(), paramValue);
            }
        }

        return paramMap;
    }
}
