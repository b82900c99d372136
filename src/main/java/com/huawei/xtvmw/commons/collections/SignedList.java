/*
 * Sorted list that orders Signable elements by where their signed name appears in a fixed array of
 * sign names, using the nested comparator passed to SortedTreeList. Elements that are not
 * Signable, or whose name is not listed, all share the same last rank. The list can also tell
 * whether a name is one of the configured signs.
 */
package com.huawei.xtvmw.commons.collections;

import com.huawei.xtvmw.commons.util.SortedTreeList;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class SignedList<E> extends SortedTreeList<E>
{
    private static final long serialVersionUID = 5153643779306049663L;
    
    private LinkedHashSet<String> signSet;
    
    private final String[] signNames;
    
    public SignedList(String[] signNames)
    {
        super(new SignComparator(signNames));
        this.signNames = signNames;
        // Snapshot of the names taken from the inherited comparator field; a name repeated in
        // signNames appears once.
        this.signSet = ((SignComparator)comparator).getSignSet();
    }
    
    public boolean isSigned(String signName)
    {
        return signSet.contains(signName);
    }

    public String[] getSignNames()
    {
        return signNames;
    }

    static class SignComparator implements Comparator
    {
        private Map<String, Integer> indexMap;
        
        public SignComparator(String[] signNames)
        {
            Map<String, Integer> indexMap = new LinkedHashMap<String, Integer>();
            if(!org.apache.commons.lang.ArrayUtils.isEmpty(signNames))
            {
                for(int i = 0; i < signNames.length; i ++)
                {
                    // A repeated name keeps its last index: {"x","y","x"} maps x to 2 and y to 1.
                    indexMap.put(signNames[i], i);
                }
            }
            this.indexMap = indexMap;
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            int indexLeft = getIndex(o1);
            int indexRight = getIndex(o2);
            
            // Compares ranks directly instead of subtracting, so rank 0 against Integer.MAX_VALUE
            // cannot overflow; with names {"x","y"}, an element signed y sorts after one signed x.
            return indexLeft < indexRight ? -1 : indexLeft == indexRight ? 0 : 1;
        }
        
        LinkedHashSet<String> getSignSet()
        {
            return new LinkedHashSet<String>(this.indexMap.keySet());
        }
        
        private final int getSignIndex(String key)
        {
            Integer index =  indexMap.get(key);
            return null != index ? index : Integer.MAX_VALUE; 
        }
        
        private final int getIndex(Object obj)
        {
            if(obj instanceof Signable)
            {
                Signable signable = (Signable) obj;
                return getSignIndex(signable.getSignedName());
            }
            return Integer.MAX_VALUE;
        }
    }
}
