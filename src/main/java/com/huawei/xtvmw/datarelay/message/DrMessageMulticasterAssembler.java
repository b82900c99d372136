/*
 * Acts as a high-priority Spring bean post-processor that builds one shared
 * DefaultDrMessageMulticaster. Before a bean is initialized, a DrMessageMulticasterAware bean
 * receives the shared instance, while any other DrMessageMulticaster bean is registered in it
 * under each mode it reports, such as 0 for the asynchronous one and 1 for the synchronous one.
 */
package com.huawei.xtvmw.datarelay.message;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.PriorityOrdered;
import org.springframework.util.Assert;

public class DrMessageMulticasterAssembler implements BeanPostProcessor,PriorityOrdered,InitializingBean{
    
	private DefaultDrMessageMulticaster messageMulticaster = new DefaultDrMessageMulticaster();
	
	private int order = Integer.MAX_VALUE;
	
    public Object postProcessAfterInitialization(Object bean, String beanName){
        return bean;
    }
    
    public Object postProcessBeforeInitialization(Object bean, String beanName){
		Class beanClass = bean.getClass();
    	if(DrMessageMulticasterAware.class.isAssignableFrom(beanClass)){
    		DrMessageMulticasterAware multicasterAware = (DrMessageMulticasterAware)bean;
    		multicasterAware.setDrMessageMulticaster(messageMulticaster);
    	}
    	else if(DrMessageMulticaster.class.isAssignableFrom(beanClass)){
    		DrMessageMulticaster caster = (DrMessageMulticaster)bean;
    		int[] modes = caster.getSupportedModes();
    		// A multicaster that reports null modes is skipped.
    		if(null != modes){
    			for(int i = 0;i < modes.length;i++){
        		    messageMulticaster.registerDrMessageMulticaster(modes[i],caster);
        		}
    		}
    	}
		return bean;
	}

	public void afterPropertiesSet() {
		// This fails only when setMessageMulticaster was given null.
		Assert.notNull(messageMulticaster,"property 'messageMulticaster' must be set.");
	}

	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}

	public void setMessageMulticaster(DefaultDrMessageMulticaster messageMulticaster) {
		this.messageMulticaster = messageMulticaster;
	}

}
