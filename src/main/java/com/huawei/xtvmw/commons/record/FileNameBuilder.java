/*
 * Strategy for naming record files from a base name, a date and a format. Default is a shared
 * builder with the date-only pattern.
 */
package com.huawei.xtvmw.commons.record;

import java.text.DateFormat;
import java.util.Date;

public interface FileNameBuilder
{
    FileNameBuilder Default = new DefaultFileNameBuilder();
    
    String buildFileName(String fileName, Date date, DateFormat format);
}
