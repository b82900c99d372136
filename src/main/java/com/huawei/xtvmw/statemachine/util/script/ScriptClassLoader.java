/*
 * Defines a class from the raw bytes of one class file, reading the whole file into an array sized
 * by available() and closing the stream even if reading or definition fails.
 */
package com.huawei.xtvmw.statemachine.util.script;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ScriptClassLoader extends ClassLoader
{
    public Class loadClass(String className, File classFile) throws IOException
    {

        FileInputStream reader = null;

        try
        {
            reader = new FileInputStream(classFile);
            byte[] bytes = new byte[reader.available()];
            new DataInputStream(reader).readFully(bytes);
            return defineClass(className, bytes, 0, bytes.length);
        }
        finally
        {
            if (null != reader)
            {
                reader.close();
            }
        }
    }
}
