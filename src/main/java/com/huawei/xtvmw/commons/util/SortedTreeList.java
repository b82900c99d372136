package com.huawei.xtvmw.commons.util;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 按比较器保持有序的列表：add时插入到相等元素之后的位置
 */
public class SortedTreeList<E> extends AbstractList<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final Comparator<? super E> comparator;

    private final List<E> elements = new ArrayList<E>();

    public SortedTreeList(Comparator<? super E> comparator) {
        this.comparator = comparator;
    }

    @Override
    public boolean add(E e) {
        int low = 0;
        int high = elements.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (comparator.compare(elements.get(mid), e) <= 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        elements.add(low, e);
        modCount++;
        return true;
    }

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public E remove(int index) {
        modCount++;
        return elements.remove(index);
    }

    @Override
    public int size() {
        return elements.size();
    }
}
