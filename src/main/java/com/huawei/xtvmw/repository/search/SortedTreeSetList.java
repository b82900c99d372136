package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.commons.util.SortedTreeList;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@link SortedTreeList} that holds each element once: adding an element already present
 * changes nothing.
 */
public class SortedTreeSetList<E> extends SortedTreeList<E> {

    private static final long serialVersionUID = -640958307166418376L;

    private final Set<E> members = new HashSet<E>();

    public SortedTreeSetList(Comparator<? super E> comparator) {
        super(comparator);
    }

    /**
     * Sorts the elements of list, dropping repeated ones.
     */
    public SortedTreeSetList(Comparator<? super E> comparator, List<E> list) {
        super(comparator);
        addAll(list);
    }

    @Override
    public boolean add(E e) {
        if (!members.add(e)) {
            return false;
        }
        return super.add(e);
    }

    @Override
    public E remove(int index) {
        E removed = super.remove(index);
        members.remove(removed);
        return removed;
    }

    @Override
    public boolean contains(Object o) {
        return members.contains(o);
    }
}
