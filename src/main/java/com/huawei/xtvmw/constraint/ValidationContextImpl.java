/*
 * Collects validation errors in a list; hasError is true once any error has been added.
 */
package com.huawei.xtvmw.constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验上下文实现，按添加顺序保存校验错误
 */
public class ValidationContextImpl implements ValidationContext
{
    private final List<Error> errors = new ArrayList<Error>();

    @Override
    public void addError(Error err)
    {
        errors.add(err);
    }

    @Override
    public boolean hasError()
    {
        return !errors.isEmpty();
    }

    /**
     * The errors added so far, in order.
     */
    public List<Error> getErrors()
    {
        // The live list is returned, so changes made through it change what hasError reports.
        return errors;
    }
}
