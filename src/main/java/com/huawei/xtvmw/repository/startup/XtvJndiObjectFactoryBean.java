/*
 * Supplies a DataSource bean either by JNDI lookup or by building a commons-dbcp pool from the
 * injected Config. With the DEBUG system property set to "1", only a URL stored under the JNDI
 * name is used; when that URL is absent, nothing is built and the JNDI lookup is not run.
 * Otherwise, if jdbc.username is present, the pool is built from the jdbc.* properties, and if it
 * is absent, the normal JNDI lookup runs. setConfig must be called before afterPropertiesSet.
 */
package com.huawei.xtvmw.repository.startup;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;

import javax.naming.NamingException;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.jndi.JndiObjectFactoryBean;

/**
 * jndi配置的扩展实现
 *
 */
public class XtvJndiObjectFactoryBean extends JndiObjectFactoryBean implements ConfigAware {
    private Config jdbcConfig;
    private Object jndiObject = null;
    private boolean bootStrapWithTomcat = false;

    public XtvJndiObjectFactoryBean() {

    }

    @Override
    public void afterPropertiesSet() throws IllegalArgumentException, NamingException {
        if ("1".equals(System.getProperty("DEBUG"))) {
            String url = jdbcConfig.getSingleProperty(getJndiName());
            if (url != null) {
                BasicDataSource bs = new BasicDataSource();
                bs.setUrl(url);
                jndiObject = bs;
                bootStrapWithTomcat = true;
            }
            return;
        }
        String userName = jdbcConfig.getSingleProperty("jdbc.username");
        if (null == userName) {
            super.afterPropertiesSet();
        } else {
            String password = jdbcConfig.getSingleProperty("jdbc.password");
            // parseInt throws NumberFormatException when jdbc.initialSize is missing or not a
            // number.
            int initialSize = Integer.parseInt(jdbcConfig.getSingleProperty("jdbc.initialSize"));
            String url = jdbcConfig.getSingleProperty("jdbc.url");
            String driverClassName = jdbcConfig.getSingleProperty("jdbc.driverClassName");
            BasicDataSource basicDataSource = new BasicDataSource();
            basicDataSource.setDriverClassName(driverClassName);
            basicDataSource.setUrl(url);
            basicDataSource.setUsername(userName);
            basicDataSource.setPassword(password);
            basicDataSource.setInitialSize(initialSize);
            bootStrapWithTomcat = true;
            this.jndiObject = basicDataSource;
        }

    }

    @Override
    public void setConfig(Config config) {
        this.jdbcConfig = config;
    }

    @Override
    public Object getObject() {
        // A pool built in afterPropertiesSet takes precedence over the JNDI result.
        if (bootStrapWithTomcat) {
            return jndiObject;
        }
        return super.getObject();
    }

}
