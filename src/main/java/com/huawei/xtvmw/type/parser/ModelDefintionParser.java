/*
 * Reads model metadata (author, description, version and published-date) from one XML element into
 * a ModelDefintion. Only author is checked against a pattern. description and version are copied
 * trimmed without checks, and the published date is parsed against DATE_PARTERN.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.commons.exception.DMCIllegalArgumentException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.type.entity.ModelDefintion;

import java.text.ParseException;

import org.apache.commons.lang.time.DateUtils;
import org.w3c.dom.Element;

/**
 * model定义转换
 *
 */
public class ModelDefintionParser
{
    /**
     * logger
     */
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(ModelDefintionParser.class);

    /**
     * 时间格式
     */
    private static final String[] DATE_PARTERN = new String[] { "yyyy-MM-dd",
            "yyyy-MM-dd HH:mm:ss" };

    /**
     * 转换模型定义节点
     * @param element 模型节点
     * @return ModelDefintion 模型定义
     * @throws ParseException 转换异常
     */
    public static ModelDefintion parse(Element element) throws ParseException
    {
        ModelDefintion md = new ModelDefintion();

        // A null element is not an error: the method then returns a ModelDefintion on which no
        // setter was called.
        if (null != element)
        {
            //author 能为空 ,字母,数字 或者空格或者下划线组成
            String author = element.getAttribute("author");
            // The author pattern also allows spaces, so a two-word author fits. Because a model
            // has no name here, a rejection puts "model" in the owner slot of the arguments.
            if (!ParserUtil.validate(author, true,
                    "[a-zA-Z0-9 _]*"))
            {
                log.error("The model's author is invalidity!");
                throw new DMCIllegalArgumentException(
                        ParserErrors.ASS_NAME_ERROR_CODE, new String[] {
                                "model", "author", author });
            }

            String description = element.getAttribute("description");

            String pubDate = element.getAttribute("published-date");

            String version = element.getAttribute("version");

            if (null != author)
            {
                md.setAuthor(author.trim());
            }

            if (null != description)
            {
                md.setDescription(description.trim());
            }

            if (null != version)
            {
                md.setVersion(version.trim());
            }
            
            if(!ParserUtil.isNullString(pubDate))
            {
                // DateUtils.parseDate tries the two patterns in order: a date-only value fits the
                // first, and one with a time of day fits the second. If neither fits, it throws
                // ParseException, which parse declares rather than wraps. A blank value skips
                // parsing and leaves the date unset.
                md.setPublishedDate(DateUtils.parseDate(pubDate.trim(), DATE_PARTERN));
            }
        }

        return md;
    }
}
