package com.huawei.xtvmw.commons.util;

/**
 * ServiceServer中登记的服务对象
 */
public class ServiceObject {

    private final Object instance;

    private final Class<?> serviceType;

    public ServiceObject(Object instance) {
        this(instance, null == instance ? null : instance.getClass());
    }

    public ServiceObject(Object instance, Class<?> serviceType) {
        this.instance = instance;
        this.serviceType = serviceType;
    }

    public Object getInstance() {
        return instance;
    }
}
