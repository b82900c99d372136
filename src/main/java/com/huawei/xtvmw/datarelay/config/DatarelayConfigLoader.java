/*
 * Parses the datarelay service element of a Spring XML file. Its server and config attributes set
 * the mode and file name on one shared loader. That loader then registers every datarelay bean
 * definition through the current XML reader.
 */
package com.huawei.xtvmw.datarelay.config;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

public class DatarelayConfigLoader implements BeanDefinitionParser {
    private static XtvLogger logger=XtvLoggerFactory.getLogger(DatarelayConfigLoader.class);    
    
    /**
     * Created once per parser, so a config name set by one element stays in place for later
     * elements that omit it.
     */
    private DatarelayLoader datarelayLoader = null;

    public DatarelayConfigLoader() {
        datarelayLoader = new DatarelayLoader();
    }

    public BeanDefinition parse(Element element, ParserContext parserContext) {
        
        String server = element.getAttribute("server");
        if (null != server) {
            try {
                // Boolean.valueOf gives true only for true in any letter case; any other text,
                // including the empty value DOM returns for an absent attribute, selects client
                // mode.
                boolean isServer = Boolean.valueOf(server);
                datarelayLoader.setServer(isServer);
            } catch (Exception e) {
                logger.error("server attribute config error : " + server);
            }
        }
        String config = element.getAttribute("config");
        if (StringUtils.hasText(config)) {
            datarelayLoader.setConfigName(config);
        }
        datarelayLoader.loadDatarelay(parserContext
                .getReaderContext().getReader());
        // Null is returned because the loader registers its beans in the reader's registry itself.
        return null;
    }


}
