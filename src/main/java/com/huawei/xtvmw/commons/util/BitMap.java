package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.BitSet;

/**
 * BitSet二维数组的 Bitmap 描述<br/>
 * 错误检查：对输入的xy坐标与初始化的坐标范围进行检查。不抛异常，错误时记录日志，读操作返回true，写操作不处理<br/>
 * 
 * 
 */
public class BitMap {
    /**
     * 日志记录器
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(BitMap.class);

    /**
     * Bitstore
     */
    private BitSet[] bitSets;

    /**
     * 初始化x坐标上限+1
     */
    private int xlen = 0;

    /**
     * 初始化y坐标上限+1
     */
    private int ylen = 0;

    /**
     * 初始化 BitSet二维数组
     * 
     * @param x
     *            x坐标上限+1
     * @param y
     *            y坐标上限+1
     */
    public BitMap(int x, int y) {
        // Both dimensions must be positive, otherwise IndexOutOfBoundsException is thrown. new
        // BitMap(3, 8) accepts x 0 to 2 and y 0 to 7.
        if (x > 0 && y > 0) {
            xlen = x;
            ylen = y;
            bitSets = new BitSet[x];
            int k = 0;
            while (k < x) {
                // The size is only a hint to BitSet; every bit starts false.
                bitSets[k++] = new BitSet(y);
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * 写操作,不判断返回 如果坐标不合法，则不处理
     * 
     * @param x
     *            x坐标
     * @param y
     *            y坐标
     * @param value
     *            写入值
     */
    public void set(int x, int y, boolean value) {
        // An x or y at or above the initial range is logged at fatal level and the write is
        // dropped.
        if (x < 0 || x >= getXlen()) {
            logger.fatal("cannot find x index in bitmap");
        } else if (y < 0 || y >= getYlen()) {
            logger.fatal("cannot find y index in bitmap");
        } else {
            bitSets[x].set(y, value);
        }
    }

    /**
     * 读操作 <b>注意：</b> 如果坐标不合法，则返回true
     * 
     * @param x
     *            x坐标
     * @param y
     *            y坐标
     * @return true：合法坐标且值为1/坐标非法，false：合法坐标且值为0
     */
    public boolean get(int x, int y) {
        if (x < 0 || x >= getXlen()) {
            logger.fatal("cannot find x index in bitmap");
            // An out-of-range read returns true, so it looks the same as a set bit; callers cannot
            // tell the two apart from the result.
            return true;
        } else if (y < 0 || y >= getYlen()) {
            logger.fatal("cannot find y index in bitmap");
            return true;
        } else {
            return bitSets[x].get(y);
        }
    }

    /**
     * 获取初始化的x坐标范围
     * 
     * @return x坐标上限+1
     */
    public int getXlen() {
        return xlen;
    }

    /**
     * 获取初始化的y坐标范围
     * 
     * @return y坐标上限+1
     */
    public int getYlen() {
        return ylen;
    }
}
