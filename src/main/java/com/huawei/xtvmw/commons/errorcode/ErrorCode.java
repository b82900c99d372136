/*
 * One parsed error code entry: the list of its Property objects, plus a map from lowercased
 * property name to value.
 */
package com.huawei.xtvmw.commons.errorcode;

import com.huawei.xtvmw.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 该类对应与ErrorCodes.xml中的一个ErrorCode标签及其Property子标签
 * 
 */
public class ErrorCode {
    private Map<String, String> elementsMap = new HashMap<String, String>();

    private List<Property> pro = new ArrayList<Property>();

    public List<Property> getPro() {
        return pro;
    }

    public void setPro(List<Property> pro) {
        this.pro = pro;
    }

    public void addPro(Property pro) {
        // The key is the name lowercased in the default locale, and a null or empty value is
        // stored as "". A repeated name overwrites the map entry, while the list keeps both.
        elementsMap.put(pro.getProName().toLowerCase(Locale.getDefault())
                , StringUtils.isEmpty(pro.getProValue())?"":pro.getProValue());
        this.pro.add(pro);
    }

    /**
     * 获取元素的属性值
     * 
     * @param name name
     * @return String
     */
    public String getProperty(String name) {
        // Lowercases with the same default locale, so "DISPLAYMSG" and "DisplayMsg" find the same
        // value; an unknown name returns null.
        return elementsMap.get(name.toLowerCase(Locale.getDefault()));
    }

    @Override
    public String toString() {
        return StringUtil.toString(this);
    }

}
