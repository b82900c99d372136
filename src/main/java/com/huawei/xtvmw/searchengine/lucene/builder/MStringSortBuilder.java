/*
 * Sorts on the first non-blank value among several fields named together with |, e.g.
 * nickName|realName uses realName only where nickName is blank. Each search gets a new comparator
 * that loads every listed field from Lucene's FieldCache per segment and compares with a Collator
 * for the order's locale, or with plain String order when no locale is set.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.condition.CriteriaOrder;
import com.huawei.xtvmw.searchengine.lucene.SortBuilder;

import java.io.IOException;
import java.text.Collator;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.FieldCache;
import org.apache.lucene.search.FieldComparator;
import org.apache.lucene.search.FieldComparatorSource;
import org.apache.lucene.search.SortField;

public class MStringSortBuilder implements SortBuilder {

	public SortField getSortField(final CriteriaOrder order) {
		// Reversal comes from the SortField's reverse flag, set from the order's direction; the
		// comparator ignores its reversed argument.
		return new SortField(order.getPropertyName(), new FieldComparatorSource() {
			 @Override
			public FieldComparator newComparator(
					String fieldname, int numHits, int sortPos, boolean reversed)
					throws IOException {
				return new MStringComparator(numHits, fieldname, order.getLocale());
			} 
		 }, !order.isAscending());
	}

	

	
	private static class MStringComparator extends FieldComparator<String> {
		private final String[] values;
		/**
		 * One String array per listed field, indexed by segment-relative doc id and refilled by
		 * setNextReader.
		 */
		private String[][] currentReaderValues;
		private String[] fields;
		Collator collator;
		private String bottom;

		MStringComparator(int numHits, String field, Locale locale) {
			values = new String[numHits];
			fields = field.split("\\|");
			currentReaderValues = new String[fields.length][];
			if(null != locale) {
			    collator = Collator.getInstance(locale);
			}
		}

		@Override
		public int compare(int slot1, int slot2) {
			final String val1 = values[slot1];
			final String val2 = values[slot2];
			// Nulls sort first, though slots filled by copy never hold null, because
			// getReaderValue returns an empty string when all fields are blank.
			if (val1 == null) {
				if (val2 == null) {
					return 0;
				}
				return -1;
			} else if (val2 == null) {
				return 1;
			}

			return null == collator ? val1.compareTo(val2) : collator.compare(val1, val2);
		}

		@Override
		public int compareBottom(int doc) {
			final String val2 = getReaderValue(doc);
			if (bottom == null) {
				if (val2 == null) {
					return 0;
				}
				return -1;
			} else if (val2 == null) {
				return 1;
			}
			return null == collator ? bottom.compareTo(val2) : collator.compare(bottom, val2);
		}

		@Override
		public void copy(int slot, int doc) {
			values[slot] = getReaderValue(doc);
		}

		@Override
		public void setNextReader(IndexReader reader, int docBase)
				throws IOException {
			for(int i = 0; i < fields.length; i++) {
			    currentReaderValues[i] = FieldCache.DEFAULT.getStrings(reader,
			            fields[i]);
			}
		}
		
		// 取第一个非空白的字段值
		private String getReaderValue(int doc) {
			for(int i = 0; i < currentReaderValues.length; i++) {
				if(!StringUtils.isBlank(currentReaderValues[i][doc])) {
					return currentReaderValues[i][doc];
				}
			}
			
			// All fields blank gives an empty string, which String order places before any
			// non-empty value.
			return "";
		}

		@Override
		public void setBottom(final int bottom) {
			// Lucene passes the slot of the weakest hit kept so far; compareBottom checks each new
			// doc against this value.
			this.bottom = values[bottom];
		}

		@Override
		public String value(int slot) {
			return values[slot];
		}

		
		public int compareValues(String val1, String val2) {
			if (val1 == null) {
				if (val2 == null) {
					return 0;
				}
				return -1;
			} else if (val2 == null) {
				return 1;
			}
			return null == collator ? val1.compareTo(val2) : collator.compare(val1, val2);
		}
	}

}
