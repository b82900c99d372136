/*
 * Presents one page of another result. The id and entity lists are read-only views that start at
 * start and hold at most max items, while getHitsCount still reports the full total.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.DmcHitsResult;

import java.util.AbstractList;
import java.util.List;

/**
 * <b>装饰检索结果</b>
 */
public class HitsResultWrapper<T extends Entity> implements DmcHitsResult<T> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7787608155297367847L;

	private final DmcHitsResult<T> hitsResult;

	private final int start;

	private final int count;

	private final int truelySize;

	
	public HitsResultWrapper(DmcHitsResult<T> hitsResult, int start, int max) {
		this.hitsResult = hitsResult;
		this.start = start;
		this.count = hitsResult.getHitsCount();
		// total is important
		int size = Math.min(hitsResult.getHitsCount() - start, max);
		this.truelySize = size < 0 ? 0 : size;
	}

	@Override
	public List<T> getEntityList() {
		// Each call makes a new view over the wrapped list, and view index i reads element start +
		// i.
		return new SubWrapperList<T>(hitsResult.getEntityList(), start, truelySize);
	}

	@Override
	public int getHitsCount() {
		return count;
	}

	@Override
	public List<String> getIdList() {
		return new SubWrapperList<String>(hitsResult.getIdList(), start, truelySize);
	}

	@Override
	public String toString() {
		List<String> idList = getIdList();
		StringBuffer sb = new StringBuffer();
		// Prints the size of the page, not the total hit count.
		sb.append("COUNT : ").append(idList.size()).append("\r\n");
		sb.append("ID_LIST : ").append(idList);
		return sb.toString();
	}

	private static class SubWrapperList<T> extends AbstractList<T> {

		private final List<T> dataList;

		private final int start;

		private final int count;

		SubWrapperList(List<T> dataList, int start, int count) {
			this.dataList = dataList;
			this.start = start;
			this.count = count;
		}

		@Override
		public T get(int index) {
			// Bounds are checked against the page size, so an index past the page fails instead of
			// reading further into the wrapped list.
			if (index < 0 || index >= count) {
				throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + count);
			} else {
				return dataList.get(index + start);
			}
		}

		@Override
		public int size() {
			return count;
		}

		@Override
		public boolean isEmpty() {
			return size() == 0;
		}

	}

}
