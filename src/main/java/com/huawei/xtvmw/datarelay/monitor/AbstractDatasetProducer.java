package com.huawei.xtvmw.datarelay.monitor;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 抽象发布结果业务,用于平台各种监控业务的实现
 */
public abstract class AbstractDatasetProducer implements DatasetProducer {

    private static final long serialVersionUID = -2270331262524219789L;

    /**
     * 获取业务Id
     * @return 业务Id
     */
    public abstract String getProducerId();

    /**
     * 发布时缓存处理,默认每次都过期并重新加载数据
     * @param parms
     * @param date
     * @return 总是true
     */
    @Override
    public boolean hasExpired(Map parms, Date date) {
        return true;
    }

    /**
     * 发布数据核心方法，由子类重载实现
     * @param parms
     * @return 数据集
     * @throws DatasetProduceException
     */
    @Override
    public abstract Object produceDataset(Map parms) throws DatasetProduceException;

    /**
     * 获取序列名数据
     * @return 序列名
     */
    public abstract String[] getSeriesNames();

    /**
     * 获取类别数据
     * @return 类别
     */
    public abstract String[] getCategories();

    /**
     * 由指定序列号获取数据
     * @param serialNo 序列号
     * @return 数据
     */
    public abstract List<String> getDataBySeries(int serialNo);

}
