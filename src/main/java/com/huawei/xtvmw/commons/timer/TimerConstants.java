package com.huawei.xtvmw.commons.timer;

/**
 * 定时器常量
 * 
 * 
 */
public final class TimerConstants {
    /**
     * 文件删除时刻
     */
    public static final String FILE_DELETE_TIME = "file.delete.time";
    /**
     * 文件删除指定路径
     */
    public static final String FILE_DELETE_PATH = "file.delete.path";
    /**
     * 文件存活时间
     */
    public static final String FILE_KEEP_TIME = "file.keep.time";
}
