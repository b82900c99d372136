/*
 * Sample entity for the book definition. It holds isbn, price, tags and author in fields with
 * plain accessors, and keeps every other named value in the extra map through the annotated
 * dynamic getter and setter. EntityAdapterImpl reads and writes the dynamic rating property
 * through those two methods.
 */
package com.huawei.xtvmw.type.sample;

import com.huawei.xtvmw.property.annotation.DynamicPropertyGet;
import com.huawei.xtvmw.property.annotation.DynamicPropertySet;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Sample entity of the "book" definition, with a dynamic property store.
 */
public class Book extends Item {
    private static final long serialVersionUID = 1L;

    private String isbn;

    private BigDecimal price;

    /**
     * Holds the values of the multi-valued tags property.
     */
    private String[] tags;

    private Author author;

    /**
     * One map per instance, keyed by the dynamic property name; a name never set reads as null.
     */
    private final Map<String, Object> extra = new HashMap<String, Object>();

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    @DynamicPropertyGet
    public Object getExtra(String name) {
        return extra.get(name);
    }

    @DynamicPropertySet
    public void setExtra(String name, Object value) {
        extra.put(name, value);
    }
}
