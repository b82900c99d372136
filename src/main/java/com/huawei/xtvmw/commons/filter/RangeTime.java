package com.huawei.xtvmw.commons.filter;

/**
 * 范围时间<BR>
 * 
 */
public interface RangeTime {
    /**
     * 获取时间字段
     * @return 时间字段
     */
    String[] getTimeFields();
    /**
     * 获取时间
     * @param timeField 字段
     * @return 时间
     */
    long[] getTime(String timeField);
    /**
     * 获取扩展操作方法
     * @return 扩展操作方法
     */
    ExtendedOpeartion[] getExtendOperationMethod();
    /**
     * 接受键
     * @param obj 对象
     * @return true or false
     */
    boolean acceptKey(Object obj);
}
