/*
 * Hands every bean that implements ConnectionFactoryAware the same shared adapter before that bean
 * is initialized, and lets the real factory be plugged in later through the static setter. Beans
 * hold the adapter, not the factory, so they use whichever delegate was set last and get null
 * connections until one is set.
 */
package com.huawei.xtvmw.dataaccess;

import com.huawei.xtvmw.commons.db.ConnectionFactory;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.PriorityOrdered;

public class ConnectionFactoryHelper implements BeanPostProcessor, PriorityOrdered{

	/**
	 * Static, so every helper instance and both static accessors work on this one adapter.
	 */
	private static ConnectionFactoryAdapter factoryAdapter = new ConnectionFactoryAdapter();
    /**
     * Stores the order value for the order interface defined for getOrder()
     */

    private int order = Integer.MAX_VALUE;

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) {
		return bean;
	}

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) {
		if(bean instanceof ConnectionFactoryAware){
			ConnectionFactoryAware connectionFactoryAware = (ConnectionFactoryAware)bean;
			connectionFactoryAware.setConnectionFactory(factoryAdapter);
		}
		return bean;
	}


	/**
	 * Instance-style setter, so the factory can be set as a bean property; it only forwards to the
	 * static setter.
	 */
	public void setJdbcConnectionFactory(ConnectionFactory factory){
		setConnectionFactory(factory);
	}

	public static void setConnectionFactory(ConnectionFactory factory){
		factoryAdapter.setConnectionFactory(factory);
	}

    public static ConnectionFactory getConnectionFactory()
    {
        return factoryAdapter;
    }

    public int getOrder()
    {

       return order;
    }

    public void setOrder(int order)
    {
        this.order = order;

    }

}
