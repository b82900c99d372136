package com.huawei.xtvmw.commons.util;

import java.util.List;

/**
 * 构造对象，顾名思义就是把XML数据转化成BEAN BUILD过程多线程安全
 * 
 * 
 */
public interface BuildMethod {
    /**
     * 构造对象
     * 
     * @return Object BEAN
     */
    public Object build();

    /**
     * 清理build生成的对象，防止jvm内存泄露
     * 
     * @param obj
     *            clear对象
     */
    public void clear(Object obj);

    /**
     * 获取缓存大小
     * 
     * @return 缓存大小
     */
    public int getCacheSize();

    /**
     * 设置缓存大小
     * 
     * @param size
     */
    public void setCacheSize(int size);

    /**
     * 设置threadlocal内存<br>
     * 用于build过程中对象回收，每个线程结束以后，请调用 removeThreadLocal()，否则可能会出现内存泄露
     * 
     * @param obj
     *            build过程中生成的对象
     */
    public void setThreadLocal(Object obj);

    /**
     * 清除threadlocal 内存.
     * 用于build完成以后,按照clear(Object obj)逐个释放对象,
     * 
     * @return threadlocal 内存
     */
    public List<Object> removeThreadLocal();
}
