package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.datarelay.dataaccess.RegistrationOperator;

/**
 * 注册数据接口装配者接口
 * 
 * @see com.huawei.xtvmw.datarelay.dataaccess.RegistrationOperator
 * 
 */
public interface RegistrationOperatorAware {

    /**
     * 设置注册数据操作接口
     * 
     * @param registrationOperator
     */
    public void setRegistrationOperator(RegistrationOperator registrationOperator);

}
