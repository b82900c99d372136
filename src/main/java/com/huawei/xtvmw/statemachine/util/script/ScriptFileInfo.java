package com.huawei.xtvmw.statemachine.util.script;

import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

/**
 * Key of the InterpreterFactory cache: a script file name and the class output directory. Either
 * may be null; two keys are equal when both parts are equal.
 */
class ScriptFileInfo
{
    private final String fileName;

    private final String classPath;

    ScriptFileInfo(String fileName, String classPath)
    {
        this.fileName = fileName;
        this.classPath = classPath;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof ScriptFileInfo))
        {
            return false;
        }
        ScriptFileInfo other = (ScriptFileInfo) obj;
        return same(fileName, other.fileName) && same(classPath, other.classPath);
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(31).append(fileName).append(classPath).toHashCode();
    }
}
