/*
 * Builds a file name by filling the {date} and {filename} placeholders of a pattern. The default
 * pattern contains only the date.
 */
package com.huawei.xtvmw.commons.record;

import java.text.DateFormat;
import java.util.Date;

import org.springframework.util.StringUtils;

public class DefaultFileNameBuilder implements FileNameBuilder
{
    
    /**
     * Each occurrence is replaced. For example, the pattern "{filename}.{date}" with file "app"
     * and a format yielding "STAMP" gives "app.STAMP".
     */
    private String pattern = "{date}";
    
    public DefaultFileNameBuilder()
    {
        
    }
    
    public DefaultFileNameBuilder(String pattern)
    {
        this.pattern = pattern;
    }
    
    public String buildFileName(String fileName, Date date, DateFormat format)
    {
        String result = StringUtils.replace(pattern, "{date}", format.format(date));
        // A placeholder missing from the pattern is simply absent, so the default pattern ignores
        // fileName.
        result = StringUtils.replace(result, "{filename}", fileName);
        return result;
    }
    
    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }
    
}
