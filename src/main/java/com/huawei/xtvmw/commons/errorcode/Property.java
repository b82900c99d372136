/*
 * Plain holder for one name string and one value string, both null until their setters run, with
 * no validation or custom equality.
 */
package com.huawei.xtvmw.commons.errorcode;

/**
 * 对应ErrorCode标签下的一个Property子标签：Name属性和标签内容
 * 
 */
public class Property {
    private String proName;

    private String proValue;

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProValue() {
        return proValue;
    }

    public void setProValue(String proValue) {
        this.proValue = proValue;
    }
}
