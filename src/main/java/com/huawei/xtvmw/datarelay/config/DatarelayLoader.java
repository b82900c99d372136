/*
 * Locates the datarelay properties file, loads it together with an optional SQL properties file,
 * and turns its settings into Spring bean definitions on a given XML reader. loadDatarelay is the
 * single entry point: it reads the config and registers a placeholder configurer and a config
 * assembler. It then loads bundled bean XML files chosen by pojo, datarelay.service,
 * local.address, inversion.config and, in server mode, sanping.open. setServer and setConfigName
 * must be called before loadDatarelay, because getConfigResource reads both.
 */
package com.huawei.xtvmw.datarelay.config;

import com.huawei.xtvmw.commons.config.ConfigAssembler;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.MutiPropertiesConfig;
import com.huawei.xtvmw.commons.config.PropertiesConfig;
import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.exception.ConfigRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.util.Assert;

public class DatarelayLoader {
    private static XtvLogger logger=XtvLoggerFactory.getLogger(DatarelayLoader.class);

    /**
     * 默认的配置文件名称
     */
    private static String DEFAULT_CONFIG_FILE = "datarelay.config";
    private static String DEFAULT_DRS_CONFIG_FILE = "drs.config";
    private static String DEFAULT_DRC_CONFIG_FILE = "drc.config";
    
    /**
     * Optional classpath file merged in as a second source after the main config.
     */
    private static final String DEFAULT_JDBC_FILE = "datarelaysql.properties";

    /**
     * Holds the merged config once loadDatarelayConfig succeeds; later steps cast it to
     * MutiPropertiesConfig and build ConfigReaders on it.
     */
    private RefreshableConfig datarelayConfig = null;
    /**
     * Explicit file name searched first; null skips that stage.
     */
    private String configName = null;

    /**
     * Chooses drs.config over drc.config and enables the server-only bean files; false by default.
     */
    private boolean isServer = false;

    /**
     * @param server
     *            the server to set
     */
    public void setServer(boolean server) {
        isServer = server;
    }

    public DatarelayLoader() {
    }

    public DatarelayLoader(String configName) {
        this.configName = configName;
    }

    /**
     * @param configName
     *            the configName to set
     */
    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * 加载datarelay配置
     * 
     * @throws Exception
     */
    private void loadDatarelayConfig() throws Exception {
        // Resources are listed with the located main file first and the SQL file second.
        MutiPropertiesConfig propertyConfig = new MutiPropertiesConfig();
        List<Resource> resourceList = new ArrayList<Resource>();
        Resource drResource = getConfigResource();
        // Throws IllegalArgumentException when no candidate file exists, which loadDatarelay wraps
        // in ConfigRuntimeException with code 04.
        Assert.notNull(drResource, "datarelay config can not be found.");

        resourceList.add(drResource);

        URL jdbcUrl = DatarelayConfigLoader.class.getClassLoader().getResource(
                DEFAULT_JDBC_FILE);
        if (null != jdbcUrl) {
            // InputStreamResource hands out this stream only once; a second getInputStream on that
            // resource throws IllegalStateException.
            InputStream stream = jdbcUrl.openStream();
            resourceList.add(new InputStreamResource(stream));
        }

        propertyConfig.setResourceList(resourceList);
        // All listed resources are read here, and only afterwards is the config stored in
        // datarelayConfig, so a read failure leaves the field unchanged.
        propertyConfig.afterPropertiesSet();
        datarelayConfig = propertyConfig;
    }
    /**
     * Joins appserver.home, config and the file name with the platform separator; with
     * appserver.home=/opt/app on Unix and drc.config this gives /opt/app/config/drc.config.
     */
    private String buildAppConfigPath(String fileName){
        return new StringBuffer().append(System.getProperty("appserver.home"))
                .append(System.getProperty("file.separator")).append("config")
                .append(System.getProperty("file.separator")).append(fileName)
                .toString();
    }

    /**
     * new File(URI) accepts only file: URIs, so a classpath match inside a jar is read through its
     * URL instead.
     */
    private static Resource toResource(URL url) throws Exception {
        if ("file".equals(url.getProtocol())) {
            return new FileSystemResource(new File(url.toURI()));
        }
        return new UrlResource(url);
    }

    /**
     * 获取配置文件，下面的优先级依次递减：
     * 指定的configName（classpath下，或$APPSERVER_HOME/config下）；
     * 服务端取drs.config，否则取drc.config（classpath下，$APPSERVER_HOME/config下，
     * 或-Ddrs.config / -Ddrc.config 指定的文件路径）；
     * 最后取datarelay.config（classpath下，$APPSERVER_HOME/config下，
     * 或-Ddatarelay.config 指定的文件路径）。
     * 系统属性指定的文件不存在时抛出异常，全部找不到时返回null
     * 
     * @return 配置文件资源，找不到时为null
     * @throws IOException
     */
    private Resource getConfigResource() throws IOException, Exception {
        //优先从classpath下取已经明确指定好的配置
        File drfile;
        // Each stage returns its first hit, so a classpath file hides one of the same name under
        // appserver.home; an explicit name found nowhere falls through silently to the mode
        // defaults.
        if (null != configName) {
            URL drfileURL = DatarelayConfigLoader.class.getClassLoader().getResource(configName);
            if (null != drfileURL) {
                return toResource(drfileURL);
            }
            
            String fileName = buildAppConfigPath(configName);
            drfile = new File(fileName);
            if (drfile.exists() && drfile.isFile()) {
                return new FileSystemResource(drfile);
            }
        }
        
        
        // Example: in server mode, with no drs.config on the classpath or under appserver.home and
        // -Ddrs.config naming a missing file, an IOException is thrown here and datarelay.config
        // is never tried.
        if (isServer) {
            URL drsfileURL = DatarelayConfigLoader.class.getClassLoader().getResource(DEFAULT_DRS_CONFIG_FILE);
            if (null !=drsfileURL) {
                return toResource(drsfileURL);
            } 
            String fileName = buildAppConfigPath(DEFAULT_DRS_CONFIG_FILE);
            File drsfile = new File(fileName);
            if (drsfile.exists()&&drsfile.isFile()) {
                return new FileSystemResource(drsfile);
            }
            
            String configFileName = System.getProperty("drs.config");
            if (null != configFileName) {
                File file =  new File(configFileName);
                if (file.exists() && file.isFile()) {
                    return new FileSystemResource(file);
                } else {
                    throw new IOException("File [" + configFileName + "] does not exists.");
                }
            }
            
            
        } else {
            URL drcfileURL = DatarelayConfigLoader.class.getClassLoader().getResource(DEFAULT_DRC_CONFIG_FILE);
            if (null !=  drcfileURL) {
                return toResource(drcfileURL);
            }
            
            String fileName = buildAppConfigPath(DEFAULT_DRC_CONFIG_FILE);
            File drcfile = new File(fileName);
            if (drcfile.exists() && drcfile.isFile()) {
                return new FileSystemResource(drcfile);
            } 
            
            // Same rule for clients: a set drc.config property that names no file stops the search
            // with IOException.
            String configFileName = System.getProperty("drc.config");
            if (null != configFileName) {
                File file =  new File(configFileName);
                if (file.exists() && file.isFile()) {
                    return new FileSystemResource(file);
                } else {
                    throw new IOException("File [" + configFileName + "] does not exists.");
                }
            }
            
        }
        // Reached only when the mode-specific file is absent and its system property is unset.
        URL drfileURL = DatarelayConfigLoader.class.getClassLoader().getResource(DEFAULT_CONFIG_FILE);
        if (null != drfileURL) {
            return toResource(drfileURL);
        }
        String fileName = buildAppConfigPath(DEFAULT_CONFIG_FILE);
        drfile = new File(fileName);
        if (drfile.exists() && drfile.isFile()) {
            return new FileSystemResource(drfile);
        }

        String configFileName = System.getProperty("datarelay.config");
        if (null != configFileName) {
            File file =  new File(configFileName);
            if (file.exists() && file.isFile()) {
                return new FileSystemResource(file);
            } else {
                throw new IOException("File [" + configFileName + "] does not exists.");
            }
        }
        
        // Null lets the Assert in loadDatarelayConfig report that no config was found.
        return null;
    }

    /**
     * Registers a PropertyPlaceholderConfigurer named DataRelayPropertyPlaceholder so that
     * placeholders in the bean definitions resolve from the given resources. Later locations
     * override keys from earlier ones. With order 2 it ranks after placeholder configurers with a
     * lower order value.
     */
    private void registerPropertyPlaceholder(XmlBeanDefinitionReader reader,
            Resource[] resources) {
        RootBeanDefinition propertyBeanDef = new RootBeanDefinition();
        propertyBeanDef.setBeanClass(PropertyPlaceholderConfigurer.class);
        BeanDefinitionHolder propertyHolder = new BeanDefinitionHolder(
                propertyBeanDef,
                "DataRelayPropertyPlaceholder");
        BeanDefinitionReaderUtils.registerBeanDefinition(propertyHolder,
                reader.getRegistry());
        propertyBeanDef.getPropertyValues().addPropertyValue(
                "locations",
                resources);
        propertyBeanDef.getPropertyValues().addPropertyValue("order", 2);
    }

    public DatarelayLoader(RefreshableConfig datarelayConfig) {
        this.datarelayConfig = datarelayConfig;
    }

    /**
     * 加载主配置文件
     * 
     * @param definitionReader
     */
    public void loadDatarelay(XmlBeanDefinitionReader definitionReader){
        // A failure to find or read the config aborts loading with ConfigRuntimeException code 04
        // before any bean is registered.
        try {
            loadDatarelayConfig();
        } catch (Exception e) {
            logger.error("#exception#",e);
            throw new ConfigRuntimeException("04", e);
        }

        List<Resource> resources = new ArrayList<Resource>();
        
        @SuppressWarnings("unchecked")
        List<PropertiesConfig> rstLst = ((MutiPropertiesConfig)datarelayConfig).getResourceList();
        
        ConfigReader config = new ConfigReader(datarelayConfig);
        // inversion.config lists extra files: names ending in .properties become property sources
        // here, and the rest are bean XML files loaded after the service beans further down.
        String[] inversions = config.getString("inversion.config");
        for(String inversionConfig : inversions){
            if(null!=inversionConfig && inversionConfig.endsWith(".properties")){
                ClassPathResource res = new ClassPathResource(inversionConfig);
                // The location is added before parsing, so it stays among the placeholder
                // locations even when parsing fails and the error is only printed.
                resources.add(res);
                PropertiesConfig pConfig = new PropertiesConfig();
                pConfig.setResource(res);
                try {
                    pConfig.afterPropertiesSet();
                    // A parsed file is appended to the resource list obtained from the loaded
                    // config.
                    rstLst.add(pConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        try {
            // A properties snapshot of the loaded config goes last, after the inversion files, so
            // its keys take precedence in the placeholder.
            RefreshableConfigResource resource = new RefreshableConfigResource("datarelay.properties", datarelayConfig);
            resources.add(resource);
            
            registerPropertyPlaceholder(definitionReader, resources.toArray(new Resource[0]));
            
            
        } catch (Exception e) {
            logger.error("load config error.",e);
            throw new FatalBeanException("load config error.",e);
        }

        // Registers a ConfigAssembler bean named DatarelsyConfigAssembler whose config property is
        // the loaded config.
        RootBeanDefinition beanDefn = new RootBeanDefinition();
        beanDefn.setBeanClass(ConfigAssembler.class);
        BeanDefinitionHolder beanNameHolder = new BeanDefinitionHolder(
                beanDefn,
                "DatarelsyConfigAssembler");
        BeanDefinitionReaderUtils.registerBeanDefinition(beanNameHolder,
                definitionReader.getRegistry());
        beanDefn.getPropertyValues().addPropertyValue("config", datarelayConfig);
        // The basic bean file is always loaded, before any optional one.
        definitionReader.loadBeanDefinitions(new ClassPathResource(
                "com/huawei/xtvmw/datarelay/config/datarelay-basic.xml",
                this.getClass().getClassLoader()));
        
        // Publishes the config under datarelay.config.service, typed as RefreshableConfig, for
        // code that looks it up by that name.
        ServiceServer.registerService("datarelay.config.service",
                new ServiceObject(datarelayConfig, RefreshableConfig.class));
        if (logger.isInfoEnable()) {
            logger.info("load config xml : com/huawei/xtvmw/datarelay/config/datarelay-basic.xml");
        }

        // Loading order continues with the pojo beans, then service and transport beans when
        // datarelay.service is 1 (default 0), then the non-properties inversion files, then the
        // server-only files.
        loadPojoMode(definitionReader);

        int service = config.getInt("datarelay.service",0) ;
        if (1 == service) {
            definitionReader
                    .loadBeanDefinitions(new ClassPathResource(
                            "com/huawei/xtvmw/datarelay/config/datarelay-service.xml"));
            if (logger.isInfoEnable()) {
                logger.info("load config xml : "
                        + "com/huawei/xtvmw/datarelay/config/datarelay-service.xml");
            }
            loadTransportEngine(definitionReader);
        }
        for(String inversionConfig : inversions){
            if(null!=inversionConfig && !inversionConfig.endsWith(".properties")){
                definitionReader.loadBeanDefinitions(new ClassPathResource(
                        inversionConfig));
                if (logger.isInfoEnable()) {
                    logger.info(new StringBuffer().append(
                            "load config xml : ").append(inversionConfig)
                            .toString());
                }
            }
        }
        
        // Snapshot-mode and breakpoint beans are loaded only in server mode.
        if (this.isServer) {
            loadSanpingMode(definitionReader);
            loadBreakpointConfig(definitionReader);
        }
    }
    
    /**
     * Companion file loaded only from loadSanpingMode when sanping.open is 1.
     */
    private void loadItvConfig(XmlBeanDefinitionReader definitionReader){
        String xmlfile = "com/huawei/iptvmw/datarelay/itv/handler/itv_server.xml";
        definitionReader.loadBeanDefinitions(new ClassPathResource(
                xmlfile));
    }
    
    private void loadSanpingMode(XmlBeanDefinitionReader definitionReader){
        ConfigReader config = new ConfigReader(datarelayConfig);
        // sanping.open defaults to 2, which loads neither file; 0 loads the plain server beans,
        // and 1 loads the multi-screen beans plus loadItvConfig.
        int sanpingOpen = config.getInt("sanping.open",2) ;
        if (0 == sanpingOpen) {
            String xmlfile = "com/huawei/xtvmw/datarelay/server/server.xml";
            definitionReader
                    .loadBeanDefinitions(new ClassPathResource(
                            xmlfile));
        }
        if (1  == sanpingOpen) {
            String xmlfile = "com/huawei/iptvmw/datarelay/multiscreen/server.xml";
            definitionReader
                    .loadBeanDefinitions(new ClassPathResource(
                            xmlfile));
            loadItvConfig(definitionReader);
        }
        
    }
    private void loadBreakpointConfig(XmlBeanDefinitionReader definitionReader){
        String xmlfile = "com/huawei/iptvmw/datarelay/breakpoint/handler/breakpoint_server.xml";
        definitionReader
                .loadBeanDefinitions(new ClassPathResource(
                        xmlfile));
    }
    
    private void loadTransportEngine(XmlBeanDefinitionReader definitionReader){
        ConfigReader config = new ConfigReader(datarelayConfig);
        // local.address must be set, otherwise the Assert throws IllegalArgumentException; its
        // protocol picks the transport file, so a tcp address selects datarelay-tcp.xml.
        URL localURL = config.getURL("local.address");
        Assert.notNull(
                localURL,
                "service url must be configurated.");
        String xmlfile = null;
        if ("rmi".equals(localURL.getProtocol())) {
            xmlfile = "com/huawei/xtvmw/datarelay/config/datarelay-rmi.xml";
        } else if("http".equals(localURL.getProtocol())){
            xmlfile = "com/huawei/xtvmw/datarelay/config/datarelay-web.xml";
        } else if ("tcp".equals(localURL.getProtocol())) {
            xmlfile = "com/huawei/xtvmw/datarelay/config/datarelay-tcp.xml";
        }
        
        // A protocol other than rmi, http or tcp loads no transport file and logs nothing.
        if (null != xmlfile) {
            definitionReader
                    .loadBeanDefinitions(new ClassPathResource(
                            xmlfile));
              if (logger.isInfoEnable()) {
                  logger.info(new StringBuffer().append(
                          "load config xml : ").append(xmlfile).toString());
              }
        }
    }

    private void loadPojoMode(XmlBeanDefinitionReader definitionReader) {
        ConfigReader config = new ConfigReader(datarelayConfig);
        // pojo defaults to 0, and only the value 1 loads the pojo bean file.
        int pojo = config.getInt("pojo",0) ;
        if (1 == pojo) {
            definitionReader
                    .loadBeanDefinitions(new ClassPathResource(
                            "com/huawei/xtvmw/datarelay/config/datarelay-pojo.xml"));
            if (logger.isInfoEnable()) {
                logger.info("load config xml : "
                        + "com/huawei/xtvmw/datarelay/config/datarelay-pojo.xml");
            }
        }
    }
}
