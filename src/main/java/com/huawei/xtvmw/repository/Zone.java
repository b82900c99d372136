/*
 * Describes a zone as a record count plus either one id range or an array of advice ranges, each
 * range being a start and an end string. Each constructor sets the count and at most one range
 * field, leaving the other null, and Zone offers no setters. Zone and its nested Range define
 * equals and hashCode from all their fields, so equal contents give equal hashes.
 */
package com.huawei.xtvmw.repository;

import java.util.Arrays;

public class Zone
{

    /**
     * 每个域中有多少条记录
     */

    private int count = -1;

    /**
     * 每个域中x处的源实体的范围信息。该范围信息采用实体id begin和实体id end来表示
     */

    private Range idRange = null;

    /**
     * 每个域中x处的广告实体的范围信息。该范围信息采用实体id begin和实体id end来表示
     */

    private Range[] adviceRanges = null;

    /**
     * 只需要记录每个域中有多少条记录
     * @param count count
     */
    public Zone(int count)
    {
        // Both range fields stay null here, so such zones compare only by count.
        this.count = count;
    }

    /**
     * @param count count
     * @param idRange idRange
     */
    public Zone(int count, Range idRange)
    {
        this.count = count;
        this.idRange = idRange;
    }

    /**
     * @param count count
     * @param adviceRanges adviceRanges
     */
    public Zone(int count, Range[] adviceRanges)
    {
        this.count = count;
        // The array is stored by reference, so later changes by the caller show through
        // getAdviceRanges, equals and hashCode.
        this.adviceRanges = adviceRanges;
    }

    /**
     * @return count
     */
    public int getCount()
    {
        return count;
    }

    /**
     * @return idRange
     */
    public Range getIdRange()
    {
        return idRange;
    }

    /**
     * @return adviceRanges
     */
    public Range[] getAdviceRanges()
    {
        return adviceRanges;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode gives 0 for null; with no ranges, count 5 and no idRange the result is
        // 31*1 = 31, then 31*31+5 = 966, then 31*966 = 29946.
        result = prime * result + Arrays.hashCode(adviceRanges);
        result = prime * result + count;
        result = prime * result + ( ( idRange == null ) ? 0 : idRange.hashCode() );
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object objz)
    {
        if ( this == objz )
            return true;
        if ( objz == null )
            return false;
        // Requires an exact class match, so a subclass instance never equals a Zone.
        if ( getClass() != objz.getClass() )
            return false;
        Zone other = (Zone) objz;
        // Arrays are compared element by element through Range.equals; two null arrays match, and
        // null against non-null does not.
        if ( !Arrays.equals(adviceRanges, other.adviceRanges) )
            return false;
        if ( count != other.count )
            return false;
        if ( idRange == null )
        {
            if ( other.idRange != null )
                return false;
        }
        else if ( !idRange.equals(other.idRange) )
            return false;
        return true;
    }

    /**
     * 描述: 范围采用原生的开始值和结束值字符串表示<br>
     */
    public static class Range
    {
        /**
         * 31
         */
        private static final int INT_31 = 31;

        /**
         * startOffset
         */
        private String startOffset;

        /**
         * endOffset
         */
        private String endOffset;

        /**
         * 空构造函数
         */
        public Range()
        {
        }

        /**
         * 参数构造函数
         * 
         * @param start start
         * @param end end
         */
        public Range(String start, String end)
        {
            this.startOffset = start;
            this.endOffset = end;
        }

        /*
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj)
        {
            if ( this == obj )
            {
                return true;
            }

            // Also false for null; unlike Zone, a Range subclass can equal a Range.
            if ( ( obj instanceof Range ) == false )
            {
                return false;
            }

            Range other = (Range) obj;
            // Each offset matches when both are null or both are equal strings; Range("a", null)
            // equals Range("a", null), but Range(null, "b") differs from Range("a", "b").
            if ( ( ( null == this.startOffset ) && ( null == other.startOffset ) )
                    || ( ( null != this.startOffset ) && ( this.startOffset.equals(other.startOffset) ) ) )
            {
                if ( ( ( null == this.endOffset ) && ( null == other.endOffset ) )
                        || ( ( null != this.endOffset ) && ( this.endOffset.equals(other.endOffset) ) ) )
                {
                    return true;
                }

            }

            return false;
        }

        /**
         * @return startOffset
         */
        public String getStartOffset()
        {
            return startOffset;
        }

        /**
         * @param startOffset startOffset
         */
        public void setStartOffset(String startOffset)
        {
            // Changing an offset changes hashCode and equals results, including those of any Zone
            // holding this Range.
            this.startOffset = startOffset;
        }

        /**
         * @return endOffset
         */
        public String getEndOffset()
        {
            return endOffset;
        }

        /**
         * @param endOffset endOffset
         */
        public void setEndOffset(String endOffset)
        {
            this.endOffset = endOffset;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode()
        {
            // Null offsets are skipped, so Range(null, "x") and Range("x", null) both hash to
            // "x".hashCode() yet are not equal; equal ranges always hash alike.
            int hashCode = 0;
            if ( null != startOffset )
            {
                hashCode = INT_31 * hashCode + startOffset.hashCode();
            }

            if ( null != endOffset )
            {
                hashCode = INT_31 * hashCode + endOffset.hashCode();
            }
            return hashCode;
        }

    }
}
