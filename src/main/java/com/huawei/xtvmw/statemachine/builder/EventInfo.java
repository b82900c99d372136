package com.huawei.xtvmw.statemachine.builder;

/**
 * The id of one event a transition (or a start state) reacts to. It starts as null.
 */
public class EventInfo
{
    private String id = null;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

}
