/*
 * Spring XML application context whose bean definitions come from DatarelayLoader rather than from
 * config locations. Both constructors call refresh, which calls initBeanDefinitionReader, and that
 * hook runs the full datarelay load on the context's reader. The no-argument form loads the file
 * datarelay-stub.config; the other passes a given config to the loader's constructor.
 */
package com.huawei.xtvmw.datarelay.config;

import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContextException;
import org.springframework.context.support.AbstractXmlApplicationContext;

public class DummyApplicationContext extends AbstractXmlApplicationContext {
    
    private static XtvLogger logger=XtvLoggerFactory.getLogger(DummyApplicationContext.class);
    
    private RefreshableConfig config;
    public DummyApplicationContext() {
        refresh();
    }

    public DummyApplicationContext(RefreshableConfig config) {
        // The field is set before refresh because refresh calls initBeanDefinitionReader, which
        // reads it.
        this.config = config;
        refresh();
    }

    @Override
    protected void initBeanDefinitionReader(
            XmlBeanDefinitionReader beanDefinitionReader) {
        // The parent setup runs first so that the reader's settings apply to every file the loader
        // then loads.
        super.initBeanDefinitionReader(beanDefinitionReader);
        try {
            if (config==null) {
                DatarelayLoader loader = new DatarelayLoader("datarelay-stub.config");
                loader.loadDatarelay(beanDefinitionReader);
            } else {
                DatarelayLoader loader = new DatarelayLoader(config);
                loader.loadDatarelay(beanDefinitionReader);
            }
            
        } catch (Exception e) {
            // Load failures are logged and rethrown with their cause, so refresh stops.
            logger.error("initBeanDefinitionReader error !");
            throw new ApplicationContextException("initBeanDefinitionReader error !", e);
        }
    }

}
