/*
 * Declares refresh by commit number; RefreshAdapter forwards each refresh to its delegate and
 * ignores the call while no delegate is set.
 */
package com.huawei.xtvmw.repository;

/**
 * 刷新实体数据接口
 * 
 */
public interface Refreshable {
	public void refresh(long commitNum);
	
	/**
	 * 适配器实现
	 */
	public static class RefreshAdapter implements Refreshable{
		private Refreshable adjuster = null;
		public void refresh(long commitNum) {
			if(null != adjuster){
				adjuster.refresh(commitNum);
			}
		}
		
		/**
		 * @param adjuster the adjuster to set
		 */
		public void setAdjuster(Refreshable adjuster) {
			this.adjuster = adjuster;
		}		
		
	}
}
