package com.huawei.xtvmw.commons.filter;

/**
 * 扩展操作<BR>
 * 
 */
public interface ExtendedOpeartion {
    /**
     * @param obj 操作对象
     * @return true or false
     */
    boolean accept(Object obj);
}
