package com.huawei.xtvmw.commons.pipeline;

import java.util.ArrayList;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * 
 * <p>
 * Title: PipelineDefault
 * </p>
 * <p>
 * Description: <br>
 * PipelineDefault的抽象类
 * </p>
 * 
 * 
 * @param <T> see more {@link PipelineValve}
 */
public abstract class PipelineDefault<T> extends PipelineValve<T> implements
        InitializingBean {

    private static final MethodInterceptor NULL_INTERCEPTOR = new MethodInterceptor() {
        public Object invoke(MethodInvocation mi) throws Throwable {
            return null;
        }
    };

    private List<T> valveList;

    private T instance;

    protected Class<T> serviceInterface;

    /**
     * <p>
     * Default constructor.
     * </p>
     * 
     * @param sif
     *            <code>PipelineDefault.serviceInterface</code>
     */
    protected PipelineDefault(Class<T> sif) {
        serviceInterface = sif;
    }

    /**
     * <p>
     * Return the singleton pipeline instance.
     * </p>
     * 
     * @return the value of <code>this#instance</code>
     */
    protected T getInstance() {
        return instance;
    }

    /**
     * <p>
     * Get null interceptor who intercept and shut down pipeline.
     * </p>
     * 
     * @return
     *         <code>(T) ProxyFactory.getProxy(serviceInterface, NULL_INTERCEPTOR)</code>
     */
    @SuppressWarnings("unchecked")
    protected T getNullInstance() {

        if (serviceInterface.isInterface()) {
            return (T) ProxyFactory.getProxy(serviceInterface, NULL_INTERCEPTOR);

        } else {
            ProxyFactory factory = new ProxyFactory();
            factory.setTargetClass(serviceInterface);
            factory.addAdvice(NULL_INTERCEPTOR);
            return (T) factory.getProxy();
        }
    }

    /**
     * <p>
     * Initialize pipeline.
     * </p>
     */
    protected void initialize() {

        if (null == valveList) {
            valveList = new ArrayList<T>();
        }

        valveList.add(getNullInstance());

        instance = valveList.get(0);

        int size = valveList.size() - 1;

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                T valve = valveList.get(i);

                if (!(valve instanceof PipelineValve)) {
                    return;
                }

                ((PipelineValve<T>) valve).setNext(valveList.get(i + 1));
            }
        }
    }

    /**
     * <p>
     * Set the list of valves who will be chained in pipeline according as they
     * sequence in list.
     * </p>
     * 
     * @param vList
     *            the pipeline valves list
     */
    public void setValveList(List<T> vList) {
        valveList = vList;
    }

    /**
     * <p>
     * Set valve's service interface.
     * </p>
     * 
     * @param sif
     *            Pipeline valve service interface.
     */
    public void setServiceInterface(Class<T> sif) {
        serviceInterface = sif;
    }

    /**
     * {@inheritDoc}
     */
    public void afterPropertiesSet() throws Exception {
        initialize();
    }



}
