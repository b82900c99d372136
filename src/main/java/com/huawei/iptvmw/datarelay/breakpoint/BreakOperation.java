/*
 * Kinds of change requested on a set of breakpoints: adding them or deleting them.
 */
package com.huawei.iptvmw.datarelay.breakpoint;

/**
 * <p/>
 * <p>枚举是描述对断点的添加或者删除的操作类型</p>
 *
 */
public enum BreakOperation {
    ADD, DELETE
}
