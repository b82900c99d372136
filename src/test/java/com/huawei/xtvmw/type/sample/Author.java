package com.huawei.xtvmw.type.sample;

/**
 * Sample target of the book's association.
 */
public class Author {
    private String fullName;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
