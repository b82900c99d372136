/*
 * Compiles one Java source file into the class directory and returns its Class, recompiling
 * whenever the file's modification time differs from the one recorded. After a successful compile
 * it rescans the whole directory through ClassFactory and looks the class up by the source's base
 * name. getScript is synchronized, so one instance never runs two compiles at once.
 */
package com.huawei.xtvmw.statemachine.util.script;

import com.huawei.xtvmw.statemachine.exception.DMCStateMachineErrorCode;
import com.huawei.xtvmw.statemachine.exception.UtilException;
import com.sun.tools.javac.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

class StandardScriptInterpreter extends ScriptInterpreter
{
    // 源文件名
    private String fileName;

    // 编译输出文件路径
    private String classPath;

    // 记录最后修改日期
    private long lastModified = 0;

    private Class clazz = null;

    StandardScriptInterpreter(String fileName, String classPath)
    {
        this.fileName = fileName;
        this.classPath = classPath;
    }

    /**
     * @see com.huawei.xtvmw.statemachine.util.script.ScriptInterpreter#getScript()
     */
    @Override
    public synchronized Class getScript() throws IOException
    {

        File file = new File(fileName);

        // 文件首次编译，或者文件修改后需重新编译
        if ((null == clazz) || (lastModified != file.lastModified()))
        {
            // 编译命令
            // javac -d classPath source.java

            String[] compileArgs = { "-d", classPath, file.getPath() };
            ByteArrayOutputStream bos = null;
            PrintWriter pw = null;
            try
            {
                bos = new ByteArrayOutputStream();
                pw = new PrintWriter(bos);

                // Compiler messages go into an in-memory buffer that is then discarded; a non-zero
                // return code is all that is checked.
                int compileRet = Main.compile(compileArgs, pw);
                if (compileRet != 0)
                {
                    throw new UtilException(DMCStateMachineErrorCode.SCRIPT_COMPILE_ERROR);
                }
            }
            finally
            {
                if (null != pw)
                {
                    pw.close();
                }
                if (null != bos)
                {
                    bos.close();
                }
            }

            // Recorded only after a successful compile, so a failed compile is retried on the next
            // call.
            lastModified = file.lastModified();
            String sourceFileName = file.getName();
            // Rule.java gives Rule, the same key ClassFactory derives from Rule.class.
            String className = sourceFileName.substring(0, sourceFileName.length() - ".java".length());

            // 每次编译都刷新类工厂
            ClassFactory.refresh(this.classPath);
            clazz = ClassFactory.getClazz(className);
        }
        return clazz;

    }
}
