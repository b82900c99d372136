package com.huawei.xtvmw.datarelay;

/**
 * Result written by the message handlers. A new result has code 0 unless a code is given.
 */
public class MessageResult implements Result {

    private static final long serialVersionUID = -3017528414412893420L;

    private Object id;

    private int code;

    private Object payload;

    public MessageResult() {
        super();
    }

    public MessageResult(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Id of the event this result answers.
     */
    public void setId(Object id) {
        this.id = id;
    }
}
