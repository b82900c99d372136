/*
 * Loads this web context's bean definitions after splitting its configured locations into property
 * files (names ending in ".properties" or ".cfg") and XML files. The property files become
 * resources that feed a MutiPropertiesConfig. That config is registered through a ConfigAssembler
 * bean, and a PropertyPlaceholderConfigurer bean is registered over the same resources. The values
 * of any property whose name starts with "spring." add further XML locations. Only the XML
 * locations are then handed to the inherited loader, and the finished context is registered with
 * ServiceUtils; any failure in this sequence ends the process.
 */
package com.huawei.xtvmw.commons.springextension;

import com.huawei.xtvmw.commons.config.ConfigAssembler;
import com.huawei.xtvmw.commons.config.MutiPropertiesConfig;
import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.lang.ServiceUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.util.StringUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Spring Context Loader for UI. Has to be extended because access to protected members of 
 * {@link XmlWebApplicationContext} is required.
 */
public class DMCXmlWebApplicationContext extends XmlWebApplicationContext {

	private static XtvLogger log = XtvLoggerFactory
			.getLogger(DMCXmlWebApplicationContext.class);
	@Override
	protected void loadBeanDefinitions(XmlBeanDefinitionReader reader) {

		try {

			String[] configLocations = this.getConfigLocations();
			// Sets drop duplicate locations and do not keep the configured order, so XML files may
			// be loaded in a different order than they are listed.
			Set<String> xmlConfigLocations = new HashSet<String> ();
			Set<String> properties = new HashSet<String>();
			for (String configLocationStr : configLocations) {
				// The suffix test is case-sensitive, so "app.PROPERTIES" is treated as an XML
				// location.
				if (configLocationStr.endsWith(".properties") 
						|| configLocationStr.endsWith(".cfg")) {
					properties.add(configLocationStr);
				} else {
					xmlConfigLocations.add(configLocationStr);
				}
			}

			List<Resource> resourceList = parseFilePath(properties.toArray(new String[properties.size()]));
			// createConfig either returns a loaded config or throws an IOException, which the
			// catch below handles.
			RefreshableConfig config = createConfig(resourceList);

			if (null != config) {
				registerConfig(reader, config);
				registerPropertyPlaceholder(reader, 
						resourceList.toArray(new Resource[resourceList.size()]));
				// This has to run after the config is loaded, because the extra XML locations come
				// from its property values.
				addPropertyXmls(xmlConfigLocations, config);
			}

			// Replacing the locations with only the XML ones keeps the inherited loader from
			// parsing property files as XML.
			this.setConfigLocations(xmlConfigLocations.toArray(
					new String[xmlConfigLocations.size()]));

			super.loadBeanDefinitions(reader);
			ServiceUtils.registerService(ApplicationContext.class, this);

		} catch (Exception e) {
			logger.error("The Repsitory can not provide Service ", e);
			// Exits the JVM with status 1 instead of rethrowing, so a bad configuration stops the
			// whole server, not just this context.
			Runtime.getRuntime().exit(1);
		}
	}

	private RefreshableConfig createConfig(List<Resource> resourceList)
			throws IOException {
		try {
			
			MutiPropertiesConfig config =  new MutiPropertiesConfig();
			config.setResourceList(resourceList);
			config.afterPropertiesSet();
			return config;
		} catch (Exception e) {
			log.error("Create config file exception.\n" + resourceList.toString(), e);
			throw new IOException("Create config file exception." + resourceList.toString(), e);
		}
	}

	private void registerConfig(XmlBeanDefinitionReader reader, RefreshableConfig config) 
	{
		RootBeanDefinition assenblerBeanDefn = new RootBeanDefinition();
		assenblerBeanDefn.setBeanClass(ConfigAssembler.class);
		BeanDefinitionHolder repositoryConfigAssemblerHolder =
				new BeanDefinitionHolder(assenblerBeanDefn, ConfigAssembler.class.getName());
		BeanDefinitionReaderUtils.registerBeanDefinition(repositoryConfigAssemblerHolder, 
				reader.getRegistry());
		// The config object becomes the "config" property of the ConfigAssembler definition, so
		// the container injects it when it creates that bean.
		assenblerBeanDefn.getPropertyValues().addPropertyValue("config", config);
	}

	private void registerPropertyPlaceholder(XmlBeanDefinitionReader reader, Resource[] resources)
	{
		RootBeanDefinition propertyBeanDef = new RootBeanDefinition();
		propertyBeanDef.setBeanClass(PropertyPlaceholderConfigurer.class);
		BeanDefinitionHolder propertyHolder = new BeanDefinitionHolder(propertyBeanDef, 
				PropertyPlaceholderConfigurer.class.getName());
		BeanDefinitionReaderUtils.registerBeanDefinition(propertyHolder, reader.getRegistry());
		propertyBeanDef.getPropertyValues().addPropertyValue("locations", resources);
		// The order value places this configurer among other ordered post-processors; lower values
		// run earlier.
		propertyBeanDef.getPropertyValues().addPropertyValue("order", 1);
	}

	private void addPropertyXmls(Set<String> xmlConfigLocations,
			RefreshableConfig config) {
		Set<String> springPropNames = new HashSet<String>();
		Set<String> propNames = config.stringPropertyNames();
		for (String propname : propNames) {
			// The name is lowercased before the prefix test, so "Spring.ui" and "SPRING.ui" also
			// match.
			if (propname.toLowerCase(Locale.getDefault()).startsWith("spring.")) {
				springPropNames.add(propname);
			}
		}
		for (String propname : springPropNames) {

			// Each matching property is read as an array, and every element becomes a separate XML
			// location.
			String[] springConfigFiles = config.getProperty(propname);
			for (String springConfigFile : springConfigFiles) {
				xmlConfigLocations.add(springConfigFile);
			}
		}
	}

	private List<Resource> parseFilePath(final String[] fileNames) 
	{
		List<Resource> resourceList = new ArrayList<Resource>();
		for (String fileName : fileNames) {

			Resource resource = parseClasspathFile(fileName);
			resourceList.add(resource);
		}
		return resourceList;
	}

	private Resource parseClasspathFile(final String fileName) 
	{
		Resource result = null;
		// For example, "classpath:conf/ui.properties" tokenizes on ":" into "classpath" and
		// "conf/ui.properties", and the second token is loaded through this class's class loader.
		if (fileName.toLowerCase(Locale.getDefault()).startsWith("classpath:")) {
			String[] parts = StringUtils.tokenizeToStringArray(fileName, ":");
			result = new ClassPathResource(parts[1], 
					this.getClass().getClassLoader());
		} else {
			File file = new File(fileName);
			if (file.isAbsolute()) {
				result = new FileSystemResource(fileName);
			} else {
				// Relative names are placed under the appserver.home system property: with
				// appserver.home=/opt/app, "conf/ui.cfg" becomes /opt/app/conf/ui.cfg. If the
				// property is unset or empty, the name stays relative.
				String parentPath = System.getProperty("appserver.home");
				if (StringUtil.isNullEmpty(parentPath)) {
					parentPath = "";
				} else {
					File parentDir = new File(parentPath);
					parentPath = parentDir.getAbsolutePath();
					String fileSeperator = System.getProperty("file.separator");
					// The separator is added only when it is missing, so "/opt/app/" does not
					// become "/opt/app//".
					if(!parentPath.endsWith(fileSeperator)) {
						parentPath += fileSeperator;
					}
				}
				result = new FileSystemResource(parentPath + fileName);
			}
		}
		return result;
	}

}
