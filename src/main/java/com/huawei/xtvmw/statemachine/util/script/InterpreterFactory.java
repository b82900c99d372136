/*
 * Hands out one ScriptInterpreter per source file and output directory pair, creating it on first
 * request and returning the cached one afterwards, so the compiled class and its timestamp persist
 * between calls.
 */
package com.huawei.xtvmw.statemachine.util.script;

import java.util.HashMap;
import java.util.Map;

public class InterpreterFactory
{
    private static InterpreterFactory instance = new InterpreterFactory();

    private Map<ScriptFileInfo, ScriptInterpreter> scriptFactory = new HashMap<ScriptFileInfo, ScriptInterpreter>();

    private InterpreterFactory()
    {
    }

    private synchronized ScriptInterpreter getInterpreter(String fileName, String classPath)
    {
        // key由文件名和类路径组成
        ScriptFileInfo scriptInfo = new ScriptFileInfo(fileName, classPath);

        // 缓存中存在
        if (scriptFactory.containsKey(scriptInfo))
        {
            return scriptFactory.get(scriptInfo);
        }
        // 创建解释器
        else
        {
            // A cache hit needs ScriptFileInfo to compare equal for the same file name and class
            // path.
            ScriptInterpreter si = new StandardScriptInterpreter(fileName, classPath);
            scriptFactory.put(scriptInfo, si);
            return si;
        }

    }

    public static ScriptInterpreter getScriptInterpreter(String fileName, String classPath)
    {
        return instance.getInterpreter(fileName, classPath);
    }

}
