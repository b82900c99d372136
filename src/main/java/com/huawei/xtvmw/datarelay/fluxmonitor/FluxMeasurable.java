package com.huawei.xtvmw.datarelay.fluxmonitor;

/**
 * datarelay模块调用流量
 * 
 */
public interface FluxMeasurable {

    /**
     * postOutFlux
     * 
     * @param size
     *            size
     */
    void postOutFlux(int size);

    /**
     * 
     * getObjectSize(获取调用对象计算后的序列化流量)
     * 
     * @param object
     * @return 序列化字节流大小
     */
    int getObjectSize(Object object);

}
