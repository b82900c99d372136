package com.huawei.xtvmw.repository.startup;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.PropertiesConfig;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.springextension.DMCXmlWebApplicationContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;

public class RepositoryBootStrap {
    private static final XtvLogger log = XtvLoggerFactory.getLogger(RepositoryBootStrap.class);

    public RepositoryBootStrap() {

    }

    /**
     * Starts the repository node: -DbootStrap.home.file names the bootstrap properties (key "file"),
     * -Dappserver.home the folder relative config locations and config/iptvmw.cfg are read from.
     */
    public static void main(String[] args) throws Exception {
        // As DMCContextLoaderServlet does for the web variant: the folder of the type definitions,
        // unless given on the command line.
        if (null == System.getProperty("typedefinition.resources")) {
            System.setProperty("typedefinition.resources", "com/huawei/iptvmw/facade/bean/typedef");
        }
        try {
            new RepositoryBootStrap().start();
        } catch (Exception e) {
            // The scheduler's threads would keep a node that failed to start alive.
            log.error("the repository node failed to start.", e);
            System.exit(1);
        }
        // The node keeps serving until the JVM is stopped.
        Thread.currentThread().join();
    }

    public void start() throws Exception {

        String catalinaHome = System.getProperty("catalina.home");
        String appserver = System.getProperty("appserver.home");
        System.out.println("property:catalina.home = " + catalinaHome);
        System.out.println("property:appserver.home = " + appserver);

        DMCXmlWebApplicationContext repositoryXmlApplicationContext = new DMCXmlWebApplicationContext();
        // bootStrap.home.file names a resource resolved by Class.getResource, relative to this
        // class's package or from the classpath root when it starts with "/".
        Config config = initConfig(System.getProperty("bootStrap.home.file"));
        // Key "file" in that properties resource supplies the Spring config locations.
        repositoryXmlApplicationContext.setConfigLocations(config.getProperty("file"));
        // refresh loads the bean definitions and creates the singletons; start then signals the
        // Lifecycle beans.
        repositoryXmlApplicationContext.refresh();
        repositoryXmlApplicationContext.start();
    }

    /**
     * 初始化配置信息
     * 
     * @throws Exception 加载配置失败
     */
    private Config initConfig(String configFileName) throws Exception {
        PropertiesConfig propertyConfig = new PropertiesConfig();
        Resource resource = parseClasspathFile(configFileName);
        propertyConfig.setResource(resource);
        propertyConfig.afterPropertiesSet();
        return propertyConfig;
    }

    private Resource parseClasspathFile(String fileName) throws IOException {
        URL fileUrl = RepositoryBootStrap.class.getResource(fileName);
        InputStream stream = fileUrl.openStream();
        // An InputStreamResource can be read only once.
        return new InputStreamResource(stream);
    }
}
