package com.huawei.xtvmw.commons.rmi;

/**
 * 可设置超时时间的对象
 * 
 * 
 */
public interface Overtimable {
	/**
	 * Milliseconds per second, since timeouts are in milliseconds: 5 * SECOND_UNIT = 5000.
	 */
	int SECOND_UNIT = 1000;
	
    /**
     * 设置重道超时时间,单位是毫秒
     * 
     * @param timeout 超时时间
     */
    void setTimeout(int timeout);
}
