/*
 * Holds a mutable map of result names to values. The copy constructor starts a separate map, so
 * changes to one result's entries do not show in the other.
 */
package com.huawei.xtvmw.statemachine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 执行结果，保存属性名与属性值的映射
 */
public final class ExecutionResult {
    private final Map<String, Object> resultMap;

    /**
     * 创建空的ExecutionResult
     * 
     */
    public ExecutionResult() {
        // Starts with an empty HashMap.
        this.resultMap = new HashMap<String, Object>();
    }

    /**
     * 利用已有的ExecutionResult创建新的ExecutionResult
     * 
     * @param result
     *            已有的ExecutionResult
     * 
     */
    public ExecutionResult(ExecutionResult result) {
        this.resultMap = new HashMap<String, Object>();
        // putAll copies the entries into a new map. Set and remove on either result afterwards
        // stay separate, but both maps point at the same value objects.
        this.resultMap.putAll(result.resultMap);
    }

    /**
     * 获取指定名称的属性
     * 
     * @param key
     *            名称
     * @return 返回与名称对应的属性值
     * 
     */
    public Object getAttribute(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        return this.resultMap.get(key);
    }

    /**
     * 设置指定名称属性为指定的attribute
     * 
     * @param key
     *            属性名
     * @param attr
     *            属性值
     * 
     */
    public void setAttribute(String key, Object attr) {
        this.resultMap.put(key, attr);
    }

    /**
     * 删除指定名称的属性
     * 
     * @param key
     *            属性名
     * @return 返回指定属性名的属性值
     * 
     */
    public Object removeAttribute(String key) {
        // Returns the removed value, or null if the key was absent.
        return this.resultMap.remove(key);
    }

    /**
     * 删除所有的属性
     * 
     * 
     */
    public void clear() {
        this.resultMap.clear();
    }

    /**
     * 返回所有属性的名称
     * 
     * @return 列举所有属性名称的Iterator对象
     * 
     */
    public Iterator<String> getAttributeNames() {
        // Iterates the live key set in HashMap's unspecified order. Changing the map during
        // iteration, other than through the iterator's own remove, fails with
        // ConcurrentModificationException.
        return this.resultMap.keySet().iterator();
    }

}
