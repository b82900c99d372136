/*
 * Stand-in for the vendor framework's BMEException (not served by any public registry).
 * Only the constructors and the protected exceptionBean that the DMC* exceptions use.
 */
package com.huawei.bme.commons.exception;

public class BMEException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /** Holds the exception code; subclasses set it through setCode. */
    protected final ExceptionBean exceptionBean = new ExceptionBean();

    public BMEException()
    {
    }

    public BMEException(Throwable cause)
    {
        super(cause);
    }

    public BMEException(String code, Throwable cause)
    {
        super(code, cause);
    }

    public BMEException(String code, Object args)
    {
        super(code + (args == null ? "" : " " + args));
    }

    public BMEException(String code, Object[] args)
    {
        super(code + (args == null ? "" : " " + java.util.Arrays.toString(args)));
    }

    public BMEException(String code, Object[] args, Throwable cause)
    {
        super(code + (args == null ? "" : " " + java.util.Arrays.toString(args)), cause);
    }

    public BMEException(String code, Object args, Throwable cause)
    {
        super(code + (args == null ? "" : " " + args), cause);
    }

    public String getCode()
    {
        return exceptionBean.getCode();
    }

    @Override
    public String getMessage()
    {
        String message = super.getMessage();
        return exceptionBean.getCode() == null ? message : "[" + exceptionBean.getCode() + "] " + message;
    }

    /** The code holder. */
    public static class ExceptionBean implements java.io.Serializable
    {
        private static final long serialVersionUID = 1L;

        private String code;

        public String getCode()
        {
            return code;
        }

        public void setCode(String code)
        {
            this.code = code;
        }
    }
}
