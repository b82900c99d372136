/*
 * Supplies the Class compiled from a script source on request.
 */
package com.huawei.xtvmw.statemachine.util.script;

import java.io.IOException;

public abstract class ScriptInterpreter
{

    /**
     * 获取脚本
     * 
     * @return Class实体
     * @throws java.io.IOException 
     */
    public abstract Class getScript() throws IOException;
}
