/*
 * Unchecked exception used across the search engine code, so callers need not catch or declare it;
 * toString delegates to the shared StringUtils helper instead of Throwable's own format.
 */
package com.huawei.xtvmw.searchengine.exception;

import com.huawei.xtvmw.commons.lang.StringUtils;

public class SearchEngineException extends RuntimeException {
    private static final long serialVersionUID = -556676025593639305L;

    public SearchEngineException(String description, Throwable cause) {
        super(description, cause);
    }

    public SearchEngineException(Throwable cause) {
        super(cause);
    }

    public SearchEngineException(String description) {
        super(description);
    }

    @Override
    public String toString() {
        return StringUtils.toString(this);
    }
}
