package com.huawei.xtvmw.commons.rmi.interceptor;

public class GenericRemoteInvocationClass implements RemoteInvocationClass {

    /**
     * Holds the class for the remote accessor.
     */
    private Class remoteAccessor;
    
    /**
     * Holds the protocol of the remote accessor.
     */
    private String protocol;
    
    /**
     * Getter method for the property <tt>remoteAccessor</tt>.
     * @return the property value of <tt>remoteAccessor</tt>
     */
    public Class getRemoteAccessor() {
        return remoteAccessor;
    }

    /**
     * Setter method for the property <tt>remoteAccessor</tt>.
     * @param remoteAccessor the new value for the property
     */
    public void setRemoteAccessor(Class remoteAccessor) {
        this.remoteAccessor = remoteAccessor;
    }

    /**
     * Getter method for the property <tt>protocol</tt>.
     * @return the property value of <tt>protocol</tt>
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Setter method for the property <tt>protocol</tt>.
     * @param protocol the new value for the property
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

}
