/*
 * Builds one IdDefintion from an id XML element in a fixed order. name and type are required,
 * while generate-strategy and alias are optional. Each value is checked with ParserUtil.validate
 * before its trimmed form is stored. The first failing check logs and throws
 * DMCIllegalArgumentException, so a partly filled result is never returned.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.commons.exception.DMCIllegalArgumentException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.type.entity.IdDefintion;

import org.w3c.dom.Element;

public class IdDefintionParser
{
    /**
     * logger
     */
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(IdDefintionParser.class);

    /**
     * 转换ID定义节点
     * @param element ID定义节点
     * @return IdDefintion
     */
    public static IdDefintion parse(Element element)
    {
        IdDefintion id = new IdDefintion();

        String name = element.getAttribute("name");

        if (!ParserUtil.validate(name, false, "[a-zA-Z0-9_]*"))
        {
            log.error("The type element : id's name is invalidity! ");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "name", name });
        }

        id.setName(name.trim());

        String type = element.getAttribute("type");

        // Unlike name, the type pattern includes the dot, so a qualified class name fits its
        // character set.
        if (!ParserUtil.validate(type, false, "[a-zA-Z0-9_.]*"))
        {
            log.error("The type element : id's type is invalidity! ");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "type", type });
        }
        id.setType(type.trim());

        String generateStrategy = element.getAttribute("generate-strategy");

        if (!ParserUtil.validate(generateStrategy, true,
                "[a-zA-Z0-9_.]*"))
        {
            log.error("The type element : id's generateStrategy is invalidity! ");
            // Only this check uses TYPE_ID_GENERATESTRATEGY_ERROR_CODE. The other failures here
            // use ASS_NAME_ERROR_CODE, and all of them pass [id name, field label, raw value].
            throw new DMCIllegalArgumentException(
                    ParserErrors.TYPE_ID_GENERATESTRATEGY_ERROR_CODE,
                    new String[] { name, "generateStrategy", generateStrategy });
        }

        // A blank strategy passes validation but is never stored, so the entity keeps its own
        // default. "  seq  " is stored as "seq".
        if (generateStrategy != null && !generateStrategy.trim().equals(""))
        {
            id.setGenerateStrategy(generateStrategy.trim());
        }

        String alias = element.getAttribute("alias");
        if (!ParserUtil.validate(alias, true, "[a-zA-Z0-9_.]*(\\[\\])?"))
        {
            log.error(
                    "Please check your xml : id's alias is invalidity");
            throw new DMCIllegalArgumentException(
                    ParserErrors.ASS_NAME_ERROR_CODE, new String[] { name,
                            "alias", alias });
        }
        // Unlike generateStrategy, alias is always stored, as trimmed empty text when absent. Its
        // pattern allows one trailing "[]" pair, as in "Foo[]".
        id.setAlias(alias.trim());
		
        return id;
    }
}
