package com.huawei.xtvmw.repository.editor;

/**
 * Raised when an editor sentence cannot be compiled: the input ends too early or names an unknown
 * repository.
 */
public class CompileException extends RuntimeException {

    private static final long serialVersionUID = 2290466471563542011L;

    public CompileException(String message) {
        super(message);
    }
}
