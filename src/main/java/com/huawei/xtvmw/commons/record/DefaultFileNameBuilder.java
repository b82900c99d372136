package com.huawei.xtvmw.commons.record;

import java.text.DateFormat;
import java.util.Date;

import org.springframework.util.StringUtils;

public class DefaultFileNameBuilder implements FileNameBuilder
{
    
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
        String replaceAll = StringUtils.replace(pattern, "{date}", format.format(date));
        replaceAll = StringUtils.replace(replaceAll, "{filename}", fileName);
        return replaceAll;
    }
    
    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }
    
}
