/*
 * Turns a list of association XML elements into AssociationDefinition objects, one for each
 * element and in list order. parse walks the list and passes each Element to assDefinitionParse.
 * That method reads every attribute and checks the five string attributes through
 * ParserUtil.validate, storing their trimmed values. It then sets each boolean flag only when its
 * attribute is non-blank. The first failing check logs an error and throws
 * DMCIllegalArgumentException, so one bad element aborts the whole list.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.commons.exception.DMCIllegalArgumentException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.type.entity.AssociationDefinition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Both methods are static and the only field is the shared logger, so calls keep no state between
 * them.
 */
public class AssociationDefinitionParser
{
    /**
     * logger
     */
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(AssociationDefinitionParser.class);

    /**
     * 关系定义转换
     * @param elements 关系定义节点集合
     * @return List<AssociationDefinition> 转换后的关系定义集合
     */
    public static List<AssociationDefinition> parse(List elements)
    {
        // The result is never null: a null input list gives an empty list, so callers can iterate
        // without a check.
        List<AssociationDefinition> associations = new ArrayList<AssociationDefinition>();

        if (null != elements)
        {
            for (int i = 0; i < elements.size(); i++)
            {
                // Entries that are not DOM Elements, such as text or comment nodes in a raw node
                // list, are skipped instead of failing, so the output can be shorter than the
                // input.
                if (elements.get(i) instanceof Element)
                {
                    Element element = (Element) elements.get(i);
                    associations.add(assDefinitionParse(element));
                }
            }
        }

        return associations;
    }

    /**
     * 把关系定义节点转换成AssociationDefinition实例
     * @param element 关系定义节点
     * @return AssociationDefinition 关系定义实例
     */
    private static AssociationDefinition assDefinitionParse(Element element)
    {
        // All attributes are read before any check. Under the DOM standard, getAttribute returns
        // an empty string for an absent attribute, so the trim() calls after passing checks run on
        // non-null text.
        AssociationDefinition associationDefine = new AssociationDefinition();
        //name必须是字母,数字或者下划线组成，不能为空
        String name = element.getAttribute("name");
        //级联是布尔值
        String cascade = element.getAttribute("cascade");
        //必须是布尔值
        String mandatory = element.getAttribute("mandatory");
        //不能为空,字母,数字或者下划线组成
        String targetTypeName = element.getAttribute("target-type-name");
        //能为空,字母,数字,点或者下划线组成
        String targetTypeGeneric = element.getAttribute("target-type-generic");
        //必须是布尔值
        String dynamic = element.getAttribute("dynamic");
        //能为空,字母,数字或者下划线组成
        String sourceRoleName = element.getAttribute("source-role-name");
        //能为空,字母,数字或者下划线组成
        String targetRoleName = element.getAttribute("target-role-name");
        //必须是布尔值
        String targetMany = element.getAttribute("target-many");
        //必须是布尔值
        String sourceMany = element.getAttribute("source-many");

        //name必须是字母,数字或者下划线组成
        if (!ParserUtil.validate(name, false, "[a-zA-Z0-9_]*"))
        {
            log.error("The association's name is invalidity !");
            // name is checked first because every later failure message uses it to identify the
            // association.
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "name", name });
        }
        //修剪
        associationDefine.setName(name.trim());

        //sourceRoleName能为空,字母,数字或者下划线组成
        if (!ParserUtil.validate(sourceRoleName, true,
                "[a-zA-Z0-9_]*"))
        {
            log.error("The association's sourceRoleName is invalidity !");
            // Every failure in this method reuses ASS_NAME_ERROR_CODE and tells fields apart only
            // through the argument array [association name, field label, raw value]. If
            // sourceRoleName "r" is rejected on association "owner", the array is ["owner",
            // "sourceRoleName", "r"].
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] {
                            name, "sourceRoleName", sourceRoleName });
        }
        //修剪
        associationDefine.setSourceRoleName(sourceRoleName.trim());

        //targetRoleName能为空,字母,数字或者下划线组成
        if (!ParserUtil.validate(targetRoleName, true,
                "[a-zA-Z0-9_]*"))
        {
            log.error("The association's targetRoleName is invalidity !");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] {
                            name, "targetRoleName", targetRoleName });
        }
        //修剪
        associationDefine.setTargetRoleName(targetRoleName.trim());

        //targetTypeName不能为空,字母,数字或者下划线组成
        if (!ParserUtil.validate(targetTypeName, false,
                "[a-zA-Z0-9_]*"))
        {
            // targetTypeName is required like name, while the two role names above may be blank
            // and are then stored as trimmed empty text.
            log.error("The association's targetTypeName is invalidity !");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE,
                    new String[] { name, "targetTypeName", targetTypeName });
        }
        //修剪
        associationDefine.setTargetTypeName(targetTypeName.trim());

        //targetTypeGeneric能为空,字母,数字,点或者下划线组成
        if (!ParserUtil.validate(targetTypeGeneric, true,
                "[a-zA-Z0-9_.]*"))
        {
            // This is the only association pattern that adds the dot to its character set, so a
            // dotted, qualified name fits targetTypeGeneric's characters but not targetTypeName's.
            log.error("The association's targetTypeGeneric is invalidity !");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE,
                    new String[] { name, "targetTypeGeneric", targetTypeGeneric });
        }
        //修剪
        associationDefine.setTargetTypeGeneric(targetTypeGeneric.trim());

        // A flag is set only when its attribute is non-blank, so an absent flag leaves
        // AssociationDefinition's own default. Boolean.parseBoolean gives true only for "true" in
        // any letter case, so "TRUE" sets true while "yes" or "1" set false. The same rule applies
        // to the four flags below.
        if (!ParserUtil.isNullString(cascade))
        {
            associationDefine.setCascade(Boolean.parseBoolean(cascade));
        }

        if (!ParserUtil.isNullString(mandatory))
        {
            associationDefine.setMandatory(Boolean.parseBoolean(mandatory));
        }

        if (!ParserUtil.isNullString(targetMany))
        {
            associationDefine.setTargetMany(Boolean.parseBoolean(targetMany));
        }

        if (!ParserUtil.isNullString(dynamic))
        {
            associationDefine.setDynamic(Boolean.parseBoolean(dynamic));
        }

        if (!ParserUtil.isNullString(sourceMany))
        {
            associationDefine.setSourceMany(Boolean.parseBoolean(sourceMany));
        }

        return associationDefine;
    }
}
