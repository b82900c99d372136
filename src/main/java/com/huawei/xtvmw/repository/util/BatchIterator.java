/*
 * Splits an iterator into lists of at most batchCount elements, each next() call pulling up to
 * that many items from the shared underlying iterator; a count of zero or less keeps the default
 * batch size of one.
 */
package com.huawei.xtvmw.repository.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BatchIterator<T>
{
    private Iterator<T> iterator = null;

    private int batchCount = 1;

    public BatchIterator(Iterator<T> iterator, int batchCount)
    {
        if (batchCount > 0)
        {
            this.batchCount = batchCount;
        }
        this.iterator = iterator;
    }

    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    public Collection<T> next()
    {
        List<T> list = new ArrayList<T>();
        while (iterator.hasNext())
        {
            list.add(iterator.next());
            // With batchCount 3 and seven items, successive calls return lists of sizes 3, 3 and
            // 1, after which hasNext is false.
            if (list.size() >= batchCount)
            {
                break;
            }
        }
        return list;
    }

}
