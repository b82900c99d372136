package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class RmiHitsResult<T> implements Serializable {

	/**
     * 序列化版本号
     */
    private static final long serialVersionUID = -8717947923185453552L;
    
    private String criId;
    
    //存放最终需要展示的对象
    private volatile List<byte[]> entities = null;
    
    // 检索文档总数
    private volatile int hitsCount;

    /**
     * @return 返回 criId。
     */
    public String getCriId() {
        return criId;
    }

    /**
     * @return 返回 entities。
     */
    public List<byte[]> getEntities() {
        // Returns the stored list itself; callers share it with this result.
        return entities;
    }

    /**
     * @return 返回 hitsCount。
     */
    public int getHitsCount() {
        return hitsCount;
    }

    /**
     * @param criId 要设置的 criId。
     */
    public void setCriId(String criId) {
        this.criId = criId;
    }

    /**
     * @param entities 要设置的 entities。
     */
    public void setEntities(List<byte[]> entities) {
        // Stores the caller's list by reference. volatile publishes the new reference to other
        // threads, but not later changes to the list or its byte arrays.
        this.entities = entities;
    }

    /**
     * @param hitsCount 要设置的 hitsCount。
     */
    public void setHitsCount(int hitsCount) {
        // volatile makes a new count visible to other threads without locking.
        this.hitsCount = hitsCount;
    }
    
    @Override
    public String toString(){
    	return StringUtil.toString(this);
    }
}
