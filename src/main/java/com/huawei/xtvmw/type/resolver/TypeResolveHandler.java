package com.huawei.xtvmw.type.resolver;

/**
 * 类型解析处理器。
 * <p/>
 * 类型解析处理器用于处理类型解析过程中的一些特殊情况和细节，外部系统可以添加自定义的
 * 类型解析处理器。
 */
public interface TypeResolveHandler {
    
    /**
     * 检查要解析的模型对象是否满足解析条件。
     * <p/>
     * 当传入的模型类型属于类型解析处理器要处理的类型时，该方法将返回<code>true</code>。
     * 
     * @param typeObject 任意对象。
     * @return 当传入的模型类型属于类型解析处理器要处理的类型时，该方法将返回<code>true</code>。
     */
    boolean isSatisfied(Object typeObject);
    
    /**
     * 解析模型对象以获取动态类型名称。
     * 
     * @param typeObject 任意对象。
     * @return 动态类型名称。
     */
    String resolve(Object typeObject);
}
