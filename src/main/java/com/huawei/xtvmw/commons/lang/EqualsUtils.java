/*
 * Null-aware equality helpers for objects, arrays, maps and collections, each taking an optional
 * Equaliser for the element or value test. A null Equaliser falls back to NATURAL_EQUALISER, where
 * equals decides and null equals only null. The factory methods wrap the container comparisons as
 * Equalisers so they can nest, for example a list of maps compared value by value.
 */
package com.huawei.xtvmw.commons.lang;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class EqualsUtils {
    /**
     * Declared with a wildcard type; the container methods cast it to their own element type,
     * which works because it accepts any Object.
     */
    public static final Equaliser<?> NATURAL_EQUALISER = new Equaliser<Object>() {
        @Override
        public boolean equals(Object o1, Object o2) {
            return EqualsUtils.equals(o1, o2);
        }
    };

    public static final <E, T extends Collection<E>> Equaliser<T> collectionEqualiser(
            final Equaliser<E> equaliser) {
        return new Equaliser<T>() {
            public boolean equals(T o1, T o2) {
                return EqualsUtils.collectionEquals(o1, o2, equaliser);
            }
        };
    }

    public static final <K, V, T extends Map<K, V>> Equaliser<T> mapEqualiser(
            final Equaliser<V> equaliser) {
        return new Equaliser<T>() {
            public boolean equals(T o1, T o2) {
                return EqualsUtils.mapEquals(o1, o2, equaliser);
            }
        };
    }

    public static final <T> Equaliser<T[]> arrayEqualiser(
            final Equaliser<T> equaliser) {
        return new Equaliser<T[]>() {
            public boolean equals(T[] o1, T[] o2) {
                return EqualsUtils.arrayEquals(o1, o2, equaliser);
            }
        };
    }

    public static final boolean equals(Object lhs, Object rhs) {
        // The identity test covers the both-null case; otherwise both must be non-null, and
        // lhs.equals decides.
        return (lhs == rhs) || (lhs != null && rhs != null && lhs.equals(rhs));
    }

    public static final <T> boolean arrayEquals(T[] lhs, T[] rhs,
            Equaliser<T> equals) {
        return equals(lhs, rhs, equals);
    }

    @SuppressWarnings("unchecked")
    public static final <T> boolean equals(T[] lhs, T[] rhs,
            Equaliser<T> equals) {
        if (lhs == rhs)
            return true;
        if ((null == lhs) || (null == rhs))
            return false;

        // Lengths are compared before any element, so arrays of different sizes are unequal
        // without the equaliser ever being called.
        int llen = lhs.length;
        if (rhs.length != llen)
            return false;

        if (null == equals) {
            equals = (Equaliser<T>) NATURAL_EQUALISER;
        }
        T l;
        T r;
        for (int i = 0; i < llen; i++) {
            l = lhs[i];
            r = rhs[i];
            if (!equals.equals(l, r))
                return false;
        }
        return true;
    }

    public static final <K, V, T extends Map<K, V>> boolean mapEquals(T lhs,
            T rhs, Equaliser<V> equaliser) {
        return equals(lhs, rhs, equaliser);
    }

    @SuppressWarnings("unchecked")
    public static final <K, V, T extends Map<K, V>> boolean equals(T lhs,
            T rhs, Equaliser<V> equals) {
        if (lhs == rhs)
            return true;
        if ((null == lhs) || (null == rhs))
            return false;
        // A size mismatch returns false before any key lookup.
        if (lhs.size() != rhs.size())
            return false;

        if (null == equals) {
            equals = (Equaliser<V>) NATURAL_EQUALISER;
        }
        try {
            Map.Entry<K, V> entry;
            for (Iterator<Map.Entry<K, V>> itr1 = lhs.entrySet().iterator(); itr1
                    .hasNext();) {
                entry = itr1.next();
                K k = entry.getKey();
                V v1 = entry.getValue();
                // A null value needs rhs to hold the same key mapped to null. Because get alone
                // cannot tell a null value from a missing key, containsKey is also checked.
                if (null == v1) {
                    if ((rhs.get(k) != null) || !rhs.containsKey(k))
                        return false;
                } else {
                    // A key missing from rhs reaches the equaliser as null, which the natural
                    // equaliser treats as unequal.
                    if (!equals.equals(v1, rhs.get(k)))
                        return false;
                }
            }
        } catch (ClassCastException ex) {
            // Maps that reject a key's type or a null key throw from get or containsKey, and that
            // is reported as unequal.
            return false;
        } catch (NullPointerException ex) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static final <E, T extends Collection<E>> boolean collectionEquals(
            T lhs, T rhs, Equaliser<E> equals) {
        return equals(lhs, rhs, equals);
    }

    @SuppressWarnings("unchecked")
    public static final <E, T extends Collection<E>> boolean equals(T lhs,
            T rhs, Equaliser<E> equals) {
        if (lhs == rhs)
            return true;
        if ((null == lhs) || (null == rhs))
            return false;
        if (null == equals) {
            equals = (Equaliser<E>) NATURAL_EQUALISER;
        }

        E l;
        E r;
        Iterator<E> itr1 = lhs.iterator();
        Iterator<E> itr2 = rhs.iterator();
        // Elements are paired in iteration order, so two lists holding the same elements in a
        // different order compare unequal.
        for (; itr1.hasNext() && itr2.hasNext();) {
            l = itr1.next();
            r = itr2.next();
            if (!equals.equals(l, r))
                return false;
        }
        // A leftover element on either side means the collections differ in size.
        if (itr1.hasNext() || itr2.hasNext())
            return false;

        return true;
    }

    /**
     * 比较两个Comparable的大小，当这种比较可以工作时 注意null == null; null < notnull;
     * 
     * @return 0: null == lhs && null == rhs；-1: null == lhs；1: null == rhs；否则为两者比较结果；
     */
    public static int compare(Comparable lhs, Comparable rhs) {
        // Nulls sort first: compare(null, x) is -1 and compare(x, null) is 1.
        if ((null == lhs) && (null == rhs)) {
            return 0;
        } else if (null == lhs) {
            return -1;
        } else if (null == rhs) {
            return 1;
        } else {
            return lhs.compareTo(rhs);
        }
    }

    private EqualsUtils() {
    }
}
