/*
 * Loads commons-modeler MBean descriptors and serves the registered MBeans over HTTP through a
 * JDMK HtmlAdaptorServer. Spring calls afterPropertiesSet after injection. It first applies the
 * injected Config (port, credentials, descriptor list), then loads every descriptor into the
 * modeler Registry, and finally starts the adaptor. registerMBean looks up beans and the
 * MBeanServer through that Registry, so it can only be called after afterPropertiesSet has
 * completed; until then registry is null.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HtmlAdaptorServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBean;

import org.apache.commons.modeler.ManagedBean;
import org.apache.commons.modeler.Registry;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.UrlResource;
import org.springframework.util.ResourceUtils;

/**
 * 注册MBean对象，提供访问MBean对象的jdmk服务.
 * 
 */
public class JMXRegistry implements InitializingBean,ConfigAware {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(JMXRegistry.class);

    /**
     * Used as the starting port value and as the fallback when jmxregistry.port is absent from the
     * configuration.
     */
    private static final int DEFAULT_PORT = 8082;

    // 默认采用端口8082
    private int port = DEFAULT_PORT;

    /**
     * Locations are resolved with Spring's ResourceUtils, so classpath: prefixes, URLs and file
     * paths all work. configure replaces this list only when jmxregistry.mbeanconfigs is
     * non-empty; otherwise a list given through setMbeanConfigs stays.
     */
    private List<String> mbeanConfigs = new ArrayList<String>();

    /**
     * Set through setConfig. When it is null, the port, credentials and descriptor list keep the
     * values given by the setters.
     */
    private Config config = null;

    // 访问HtmlAdaptor需要的用户名和密码
    private String user = null;

    /**
     * User and password must both be non-empty when the adaptor starts, or startup fails with
     * IllegalArgumentException.
     */
    private String password = null;
    
    /**
     * Created in afterPropertiesSet; every bean lookup and every registration goes through it.
     */
    private Registry registry = null;

    public void afterPropertiesSet() throws Exception {
        
        // Config values are applied first, so they can override setter values before the
        // descriptor list is checked.
        this.configure(this.config);
        if (null != mbeanConfigs && !mbeanConfigs.isEmpty()) {
            registry = Registry.getRegistry(null, null);

            // One stream variable serves all descriptors. The finally block closes it after each
            // one, and a failed close is only logged.
            InputStream stream = null;
            for (String mbeanConfig : mbeanConfigs) {
                try {
                    stream = new UrlResource(ResourceUtils.getURL(mbeanConfig)).getInputStream();
                    registry.loadMetadata(stream);
                } catch (Exception e) {
                    logger.error("Exception", e);
                    // Rethrowing stops startup at the first descriptor that fails: later
                    // descriptors are not loaded and the adaptor is not started.
                    throw e;
                } finally {
                    try {
                        if (null != stream) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        logger.error("IOException", e);
                    }
                }
            }
            startHtmlAdaptorServer();
        } else {
            // A null or empty descriptor list makes startup fail.
            throw new IllegalArgumentException("mbeanConfigs must be set.");
        }
    }
    
    public void configure(Config configuration) {
        if (null != configuration) {
            
            ConfigReader configReader = new ConfigReader(configuration);
            // If any read throws, the error is only logged. Fields read before the failure keep
            // their new values and later ones keep their old ones.
            try{
                // 设置服务监听端口
                this.setPort(configReader.getInt("jmxregistry.port", DEFAULT_PORT));
                // 设置访问HtmlAdaptor的用户名和密码
                this.user = configReader.getString("jmxregistry.user", null);
                this.password = configReader.getString("jmxregistry.password", null);
                // 设置需要注册的MBean对象配置，多个采用逗号分隔
                final String mbeanConfigsStr = configReader.getString("jmxregistry.mbeanconfigs", "");
                if (!StringUtil.isNullEmpty(mbeanConfigsStr)) {
                    // Example: "a.xml,b.xml" gives two entries. Entries are not trimmed, so a
                    // space after a comma stays in the path.
                    setMbeanConfigs(Arrays.asList(mbeanConfigsStr.split(",")));
                }
            } catch (Exception e) {
                logger.error("Exception", e);
            }
        }
    }

    /**
     * 注册MBean对象.
     * 
     * @param managedBeanName MBean配置名
     * @param mbeanName 注册到JDMK的MBean对象名
     * @param obj 注册到JDMK的对象实例
     * @throws Exception Exception
     */
    public void registerMBean(String managedBeanName, String mbeanName, Object obj) throws Exception {

        // The name must match a bean declared in a loaded descriptor. Its domain becomes the
        // ObjectName domain, so domain Xtv with mbeanName type=Cache gives Xtv:type=Cache.
        ManagedBean managedBean = getManagedBean(managedBeanName);

        ModelMBean modelMBean = managedBean.createMBean(obj);
        ObjectName objectName = getObjectName(managedBean.getDomain(), mbeanName);
        this.registerMBean(modelMBean, objectName);
    }

    private void registerMBean(Object mbean, ObjectName objectName) throws InstanceAlreadyExistsException,
            MBeanRegistrationException, NotCompliantMBeanException {
        // Registering the same ObjectName a second time throws InstanceAlreadyExistsException.
        getMBeanServer().registerMBean(mbean, objectName);
    }

    /**
     * 启动HtmlAdaptor MBean，提供HTTP访问MBean对象方式.
     * 
     * @throws Exception startHtmlAdaptorServer
     */
    private void startHtmlAdaptorServer() throws Exception {
        if (StringUtil.isNullEmpty(user) || StringUtil.isNullEmpty(password)) {
            throw new IllegalArgumentException("jmxregistry.user and jmxregistry.password must be set.");
        }
        HtmlAdaptorServer htmlAdaptorServer = new HtmlAdaptorServer();
        htmlAdaptorServer.setPort(port);
        htmlAdaptorServer.addUserAuthenticationInfo(new AuthInfo(user, password));

        // The port is part of the name, so 8082 gives DMCAgent:name=htmladaptorserver,port=8082.
        // The adaptor is registered in the same server that it then serves over HTTP.
        registerMBean(htmlAdaptorServer, new ObjectName("DMCAgent:name=htmladaptorserver,port=" + port));

        htmlAdaptorServer.start();
    }

    private  MBeanServer getMBeanServer() {
        return registry.getMBeanServer();
    }

    private ManagedBean getManagedBean(String mbeanName) {
        return registry.findManagedBean(mbeanName);
    }

    private ObjectName getObjectName(String domain, String Name) throws MalformedObjectNameException,
            NullPointerException {
        // Joins domain and key properties with a colon. ObjectName throws
        // MalformedObjectNameException if the result is not a valid name, for example when it has
        // no key property.
        return new ObjectName(domain + ":" + Name);
    }

    @Override
    public void setConfig(Config config) {
        this.config = config;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setMbeanConfigs(List<String> mbeanConfigs) {
        // Stores the given list reference as it is.
        this.mbeanConfigs = mbeanConfigs;
    }

}
