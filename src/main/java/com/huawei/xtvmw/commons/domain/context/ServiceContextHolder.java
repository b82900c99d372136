/*
 * Keeps one ServiceContext per thread in a ThreadLocal, so code on the same thread can fetch it
 * without passing it along; callers set it, read it, and remove it when done.
 */
package com.huawei.xtvmw.commons.domain.context;

/**
 * 以线程为单位保存当前的ServiceContext
 */
public final class ServiceContextHolder
{
    public static final String SERVICE_CONTEXT = "ServiceContext";
    
    public static final String PARENT_STATE_CONTEXT = "parentStateContext";
    
    private static final ThreadLocal<ServiceContext> SERVICE_CONTEXT_HOLDER = new ThreadLocal<ServiceContext>();
    
    private ServiceContextHolder()
    {
    }
    
    public static void setServiceContext(ServiceContext serviceContext)
    {
        SERVICE_CONTEXT_HOLDER.set(serviceContext);
    }
    
    public static ServiceContext getServiceContext()
    {
        return SERVICE_CONTEXT_HOLDER.get();
    }
    
    public static void removeServiceContext()
    {
        // Calls remove only when a context is set.
        if (null != SERVICE_CONTEXT_HOLDER.get())
        {
            SERVICE_CONTEXT_HOLDER.remove();
        }
    }
}
