/*
 * Contract for a cache adjuster. It can run a full or background adjustment, adjust single or
 * multiple entities by id, replay adjust logs, and refresh. It also reports progress counts, start
 * and end times, its priority and whether it is forcible, and accepts hooks to run before and
 * after an adjustment. State marks whether an adjuster is active.
 */
package com.huawei.xtvmw.repository.adjust;

import com.huawei.xtvmw.repository.Refreshable;

import java.io.FileNotFoundException;

/**
 * 表示一个调整器的接口,方法包括调整,刷新,也包括获取调整进度状况,在后台线程里面进行缓存调整
 *
 */
public interface Adjustage extends Refreshable {
    
    /**
     * 执行调整方法
     */
    void adjust ( ) ;
    
    /**
     * 在后台线程中执行调整方法
     */
    public void adjustBackground ( ) ;

	/**
     * 调整指定主键的实体
     * @param entityId
     */
    void adjust(String entityId);
	/**
	 * 通过日志文件进行内存对应实体的调整。
	 * @throws FileNotFoundException
	 */
	public void adjustByLog ( ) throws FileNotFoundException ;
	
	/**
     * 调整指定主键序列的实体集合
     */
    void adjust(String[] entityId);
    
    /**
     *调整服务器内存中,用户信息的相关缓存数据 
     */
    void adjustUserByLog() ;
    
    /**
     * 获取调整状态
     * @return
     */
    State getState();
    
    /**
     * 获取待调整的总数
     * @return
     */
    int getTotalSize();
    
    /**
     * 获取已调整的个数
     * @return
     */
    int getHandleSize();
    
    /**
     * 上次调整开始的时间
     * @return
     */
    long getLastStartTime();
    
    /**
     * 上次调整结束的时间
     * @return
     */
    long getLastEndTime();
    
   
    /**
     * 获取当前调整器的优先级,数字越小,优先级越高
     * @return
     */
    int getOrder();
    
    /**
     * 是否是后台强制调整器,
     * 比如状态检查之类的,在配制调整的时候,不需要指定这种类型调整器的状态,例如状态检查,他肯定是ACTIVE 的,而且必须首先执行
     * @return
     */
    boolean isForcible();
    
    /**
     * 为调整前加可执行的方法
     */
    void addAnteHook(Runnable runnable);
    
    /**
     * 为调整后加可执行的方法
     * @param runnable
     */
    void addPostHook(Runnable runnable);
    
    /**
     * 调整器的两种状态,激活和不激活
     *
     */
    static enum State{
        /**
         * Each constant stores its own name, so toString returns the same text as name().
         */
        ACTIVE("ACTIVE"), INACTIVE("INACTIVE");
        private String state;
        State(String state){
            this.state = state;
        }
        @Override
        public String toString(){
            return state;
        }
    }
    
}
