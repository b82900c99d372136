/*
 * Writes messages to one appender through a private log4j logger. The logger is created in
 * afterPropertiesSet, which must run after setAppender and before write.
 */
package com.huawei.xtvmw.commons.record;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;

public class Record implements InitializingBean
{
    
    private Logger logger;
    
    private Appender appender;
    
    public void write(String message)
    {
        // FATAL is the highest level, so messages pass any inherited level threshold short of OFF.
        logger.fatal(message);
    }
    
    @Override
    public void afterPropertiesSet() throws Exception
    {
        // nanoTime gives separate instances separate logger names, so each instance gets its own
        // logger with its own appender.
        logger = Logger.getLogger("Record_" + System.nanoTime());
        // With additivity off, messages are not passed on to the root logger's appenders.
        logger.setAdditivity(false);
        
        logger.addAppender(appender);
    }
    
    public void setAppender(Appender appender)
    {
        this.appender = appender;
    }
    
    
}
