/*
 * Web context that can add, remove and reload bean definitions per resource after startup. It
 * keeps the reader it built, a snapshot of all registered bean names, and a map from each resource
 * loaded through loadBeanDefinitions(Resource) to the names that load added. Loading compares the
 * name snapshot before and after, registers new channels and endpoints with the message bus, and
 * publishes an event. Removal uses the map to unregister beans, delete definitions and aliases,
 * and prune the parser delegate. Reloading runs removal and then loading without events, and
 * publishes one reload event.
 */
package com.huawei.xtvmw.commons.springextension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.ResourceEntityResolver;
import org.springframework.core.io.Resource;
import org.springframework.integration.bus.MessageBus;
import org.springframework.integration.channel.MessageChannel;
import org.springframework.integration.endpoint.TargetEndpoint;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * 支持重新加载bean定义的web应用上下文.
 * 
 */
public class XtvXmlWebApplicationContext extends XmlWebApplicationContext {
    
    /**
     * bean定义读取器.
     */
    private XtvXmlBeanDefinitionReader beanDefinitionReader = null;
    
    /**
     * 已加载成功的BeanDefinition Name列表.
     */
    private List<String> beanDefinitionNames = new ArrayList<String> ();
    
    /**
     * 资源文件与载入的BeanDefinition Name的映射关系.
     */
    private Map<Resource, List<String>> resourceBeanNamesMap 
        = new HashMap<Resource, List<String>> ();
    
    /**
     * 使用重写的bean定义读取器加载Bean定义.
     * 
     * {@inheritDoc}
     */
    protected void loadBeanDefinitions(DefaultListableBeanFactory beanFactory)
    		throws IOException {
        
		// The reader is kept in a field because the per-resource methods below load through it and
		// reach its shared parser delegate; each refresh replaces it.
		beanDefinitionReader = new XtvXmlBeanDefinitionReader(beanFactory);

		// Configure the bean definition reader with this context's
		// resource loading environment.
		beanDefinitionReader.setResourceLoader(this);
		beanDefinitionReader.setEntityResolver(new ResourceEntityResolver(this));

		// Allow a subclass to provide custom initialization of the reader,
		// then proceed with actually loading the bean definitions.
		initBeanDefinitionReader(beanDefinitionReader);
        // Definitions from the configured locations are loaded here and get no entry in
        // resourceBeanNamesMap, so removeBeanDefinitions cannot remove them later.
        loadBeanDefinitions(beanDefinitionReader);
        
        // 设置当前已经加载的bean定义Name
        setBeanDefinitionNames();
    }

    
    /**
	 * 加载Bean定义.
	 * 
	 * @param resource 资源
	 * @throws IOException 出现IO错误.
	 */
	public void loadBeanDefinitions(Resource resource)
			throws IOException {
	    loadBeanResource(resource, true);
	}


    /**
     * 循环加载资源文件中的Bean定义.
     * 
     * @param resource 资源
     * @param publishEvent 是否发布事件
     */
    private void loadBeanResource(Resource resource, boolean publishEvent) {
        
        if (null != resource) {
            // 取加载前的自定义ID
            List<String> namesBefore = beanDefinitionNames;
            
            beanDefinitionReader.loadBeanDefinitions(resource);
            
            // 取加载后的自定义ID
            setBeanDefinitionNames();
            // The new names form the tail of the list: with 12 names before and 15 after,
            // subList(12, 15) holds the three added by this resource. This relies on the registry
            // listing names in registration order.
            List<String> namesAfter = beanDefinitionNames;
            
            // 相减得到当前加载的自定义ID集合
            List<String> currentLoadedBeanList = 
                namesAfter.subList(namesBefore.size(), namesAfter.size());
            
            // An equal resource already in the map has its entry replaced; reloadBeanDefinitions
            // removes first, so the earlier names are unregistered before that happens.
            resourceBeanNamesMap.put(resource, currentLoadedBeanList);
            
            // 通知message bus注册消息通道
            MessageBus messageBus = getMessageBus();
            if (null != messageBus) {
                Object obj = null;
                for (String beanName : currentLoadedBeanList) {
                    // An abstract definition is only a template: it has no instance to register.
                    if (getBeanFactory().getBeanDefinition(beanName).isAbstract()) {
                        continue;
                    }
                    // getBean creates the bean if needed, so whenever a message bus exists, every
                    // non-abstract bean from the resource is instantiated here.
                    obj = getBean(beanName);
                    if (obj instanceof MessageChannel) {
                        messageBus.registerChannel(beanName, 
                            (MessageChannel) obj);
                    } else if (obj instanceof TargetEndpoint) {
                        messageBus.registerEndpoint(beanName,
                                (TargetEndpoint) obj);
                    }
                }
            }
            
            // Only the public methods pass true; reload passes false to both steps, so listeners
            // see a single AFTER_RELOAD_RESOURCE event.
            if (publishEvent) {
                XtvApplicationEvent event = 
                    new XtvApplicationEvent(XtvEventType.AFTER_LOAD_RESOURCE, new Object());
                
                publishEvent(event);
            }
        }
    }
    
    /**
     * 移除资源文件中的Bean定义，并重新刷新bean定义读取器中的bean定义文档
     * 
     * @param resource 资源
     * @throws IOException 出现IO错误
     */
    public void removeBeanDefinitions(Resource resource)
            throws IOException {
        removeBeanResource(resource, true);
    }
    
    /**
     * 循环移除资源中的Bean定义,并重新刷新bean定义读取器中的bean定义文档.
     * 
     * @param resource 需要移除的资源文件
     * @param publishEvent 是否发布事件
     */
    private void removeBeanResource(Resource resource, boolean publishEvent) {
        
        if (null != resource) {
            // An unknown resource removes nothing, but the name snapshot is still refreshed and
            // the removal event is still published.
            if (resourceBeanNamesMap.containsKey(resource)) {
                // 取出当前需要移除的自定义bean定义ID集合
                List<String> beanDefineNames = resourceBeanNamesMap.get(resource);
                
                // message bus
                MessageBus messageBus = getMessageBus();
                
                // 用于需要移除的别名
                List<String> aliases = new ArrayList<String> ();
                String [] aliase = null;
                Class<?> type = null;
                // 循环移除自定义的bean
                for (String beanDefinitionName : beanDefineNames) {
                    // The bean's type is read, without creating the bean, before its definition is
                    // removed, so it can still decide which message bus entry to unregister.
                    type = getType(beanDefinitionName);
                    // 通知message bus移除消息通道
                    if (null != messageBus && null != type) {
                        // Beans whose type is neither a channel nor an endpoint need no
                        // unregistration from the bus.
                        if (MessageChannel.class.isAssignableFrom(type)) {
                            messageBus.unregisterChannel(beanDefinitionName);
                        } else if (TargetEndpoint.class.isAssignableFrom(type)) {
            				messageBus
            						.unregisterEndpoint(beanDefinitionName);
            			}
                    }
                    //得到bean定义的别名
                    aliase = getAliases(beanDefinitionName);
                    // 移除bean定义
                    beanDefinitionReader.getRegistry().removeBeanDefinition(beanDefinitionName);
                    //将别名添加到一个集合中，以便后面移除别名
                    aliases.addAll(Arrays.asList(aliase));
                }
            
				// 重新刷新bean定义读取器中的bean定义文档现成的BeanDefinition Name列表
				beanDefinitionReader.getBeanDefinitionDocumentReader()
						.getBeanDefinitionParserDelegate()
						.removeBeanNames(beanDefineNames);
				//重新刷新bean定义读取器中的bean定义文档中的别名映射列表
				beanDefinitionReader.getBeanDefinitionDocumentReader()
						.getBeanDefinitionParserDelegate()
						.removeAliases(aliases);
                
				// 清除资源和自定义bean定义ID的映射关系
                resourceBeanNamesMap.remove(resource);
            }
         // 重新设置所有bean定义ID
            setBeanDefinitionNames();
            
            if (publishEvent) {
                //发布移除事件 
                XtvApplicationEvent event = 
                    new XtvApplicationEvent(XtvEventType.AFTER_REMOVE_RESOURCE, new Object());
                
                publishEvent(event);
            }
        }
    }
    
    /**
     * 重新加载资源文件中的bean定义.
     * 
     * @param resource 目标资源
     * @throws IOException IO异常
     */
    public void reloadBeanDefinitions(Resource resource) 
            throws IOException {
        if (null != resource) {
            //移除资源中的bean定义，但不发布事件
            removeBeanResource(resource, false);
            //载入资源中的bean定义，但不发布事件
            loadBeanResource(resource, false);
            //发布重新加载事件
            XtvApplicationEvent event = 
                new XtvApplicationEvent(XtvEventType.AFTER_RELOAD_RESOURCE, new Object());
            
            publishEvent(event);
        }
        
    }
    
    /**
     * 取上下文的所有自定义bean定义ID.
     */
    private void setBeanDefinitionNames() {
        // The snapshot is a fixed-size list over the array the registry returns; it is replaced on
        // each call instead of being updated in place.
        beanDefinitionNames = Arrays.asList(beanDefinitionReader
                .getRegistry().getBeanDefinitionNames());
    }
    
    /**
     * 取message bus对象.
     * 
     * @return message bus对象
     */
    private MessageBus getMessageBus() {
        MessageBus messageBus = null;
        try {
            // Looks the bus up under the bean name "internal.MessageBus", creating it if needed.
            // Any BeansException, such as no bean by that name, yields null, so callers skip
            // message bus work.
            messageBus = (MessageBus) getBean("internal.MessageBus");
        } catch (BeansException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Message Bus is not defined.");
            }
        }
        return messageBus;
    }
}
