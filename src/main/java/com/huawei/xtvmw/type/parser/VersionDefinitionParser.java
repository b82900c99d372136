/*
 * Reads the name and type attributes of a version element into a new VersionDefinition, allowing
 * only letters, digits and underscore in each, and throwing DMCIllegalArgumentException with code
 * 0008 when either fails.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.commons.exception.DMCIllegalArgumentException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.type.entity.VersionDefinition;

import org.w3c.dom.Element;

/**
 * 
 * 版本解析器类
 * @see VersionDefinition
 */
public class VersionDefinitionParser {

    private static XtvLogger log = XtvLoggerFactory.getLogger(VersionDefinitionParser.class);

    public static VersionDefinition parse(Element element) {
        VersionDefinition version = new VersionDefinition();

        String name = element.getAttribute(TypeDefnitionParseConstants.NAME);
        // 校验start
        if(!ParserUtil.validate(name, false, "[a-zA-Z0-9_]*")){
            log.error("The type element : version's name is invalidity! ");
            throw new DMCIllegalArgumentException("0008",new String[] {name,"name",name});
        }
        // 校验end
        version.setName(name.trim());

        // The error arguments start with the version name, so a rejected type is reported together
        // with its version.
        String type = element.getAttribute(TypeDefnitionParseConstants.TYPE);
        // 校验start
		if (!ParserUtil.validate(type, false, "[a-zA-Z0-9_]*")) {
			log.error("The type element : version's type is invalidity! ");
			throw new DMCIllegalArgumentException("0008", new String[] { name,
					"type", type });
		}

        // 校验end
        version.setType(type.trim());
        return version;
    }
}
