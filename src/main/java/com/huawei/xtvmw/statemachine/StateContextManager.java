package com.huawei.xtvmw.statemachine;

/**
 * StateContext的管理接口
 */
public interface StateContextManager {
    /**
     * 创建StateContext
     *
     * @return 创建的StateContext
     */
    StateContext newStateContext();

    /**
     * 以ntContext为数据源创建StateContext
     *
     * @param ntContext
     *            创建的对象
     * @return 创建的StateContext
     */
    StateContext newStateContext(StateContext ntContext);

    /**
     * 取出statectx指定的StateContext
     *
     * @param statectx
     *            取出StateContext的ID
     * @return 取出的StateContext
     */
    StateContext getStateContext(StateContextId statectx);

    /**
     * 删除statectx指定的StateContext
     *
     * @param statectx
     *            删除StateContext的ID
     * @return 删除的StateContext
     */
    StateContext removeStateContext(StateContextId statectx);

}
