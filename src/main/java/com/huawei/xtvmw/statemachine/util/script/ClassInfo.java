package com.huawei.xtvmw.statemachine.util.script;

/**
 * A class loaded from a script's class file, with the modification time of that file, so the
 * ClassFactory reloads it when the file is newer.
 */
class ClassInfo
{
    private Class clazz = null;

    private long lastModified = 0;

    Class getClazz()
    {
        return clazz;
    }

    void setClazz(Class clazz)
    {
        this.clazz = clazz;
    }

    long getLastModified()
    {
        return lastModified;
    }

    void setLastModified(long lastModified)
    {
        this.lastModified = lastModified;
    }
}
