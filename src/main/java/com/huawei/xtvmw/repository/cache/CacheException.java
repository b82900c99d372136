package com.huawei.xtvmw.repository.cache;

/**
 * 缓存异常
 *
 */
public class CacheException extends RuntimeException {
    
    /**
     * The fixed serial id keeps serialized exceptions readable across builds. The class is
     * unchecked, so throws clauses do not force callers to catch it.
     */
    private static final long serialVersionUID = -6671323466328652049L;

    /**
     * 构造函数<p>
     * 
     * @param string
     * @param e
     */
    public CacheException(String string, Throwable e) {
        super(string, e);
    }

    /**
     * 构造函数<p>
     * 
     * @param string
     */
    public CacheException(String string) {
        super(string);
    }

    /**
     * 构造函数<p>
     * 
     * @param e
     */
    public CacheException(Throwable e) {
        super(e);
    }

}
