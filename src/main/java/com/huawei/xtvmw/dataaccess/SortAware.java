package com.huawei.xtvmw.dataaccess;

/**
 * 排序字段
 */
public interface SortAware {
	//默认排序字段
	public static final String DEFAULT_SORT_FIELD = "0";
	/**
	 * 获取按入库时间排序字段
	 * @param onlineTag: 1：上线   2：下线
	 * @return String
	 */
	public String getSortField(int onlineTag, int deepIntervel);
	
	/**
	 * 内容榜提供排序字段
	 * @param sortServiID (内容类型)
	 * @param sortChartID (排序类型)
	 */
	public String getSortField(String sortServiID, String sortChartID);
	
	/**
	 * Overload without inputs. The other two choose the field from online tag and interval, or
	 * from content and chart type.
	 */
	public String getSortField();
}
