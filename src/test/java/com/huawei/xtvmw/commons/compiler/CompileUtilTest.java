/*
 * Checks that CompileUtil fills prefix-transformer.tpl with the given values, compiles the result
 * and returns an instance of Transformer that behaves as filled. It also checks that each call
 * yields a new class, and that a compile failure reports the generated source together with the
 * compiler's cause.
 */
package com.huawei.xtvmw.commons.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.commons.lang.Transformer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * CompileUtil fills a source template, compiles it with the JDK's compiler and loads an
 * instance of the given interface.
 */
public class CompileUtilTest
{
    /**
     * If the template is not on the class path next to this class, getResource returns null and
     * class initialisation fails.
     */
    private static final File TEMPLATE = new File(CompileUtilTest.class.getResource("prefix-transformer.tpl").getPath());

    @Test
    @SuppressWarnings("unchecked")
    public void compilesTheTemplateIntoANewClassEachCall() throws Exception
    {
        Map<String, String> values = new HashMap<String, String>();
        values.put("prefix", "ch-");
        Transformer<Object, Object> first = CompileUtil.newInstance(values, TEMPLATE, Transformer.class);
        assertEquals("ch-5", first.transform(5));

        // Switching the key from "prefix" to "$prefix" still fills the same placeholder, so both
        // key forms are accepted.
        values.put("$prefix", "vod-");
        values.remove("prefix");
        Transformer<Object, Object> second = CompileUtil.newInstance(values, TEMPLATE, Transformer.class);
        assertEquals("vod-5", second.transform(5));
        // Each call compiles and loads its own class, even from the same template.
        assertNotSame(first.getClass(), second.getClass());
    }

    @Test
    public void compileErrorsCarryTheGeneratedSource() throws Exception
    {
        Map<String, String> values = new HashMap<String, String>();
        // This value closes the string literal and concatenates an undeclared name, so the filled
        // source cannot compile.
        values.put("prefix", "\" + undefinedName + \"");
        try
        {
            CompileUtil.newInstance(values, TEMPLATE, Transformer.class);
            fail("the filled source does not compile");
        }
        catch (Exception expected)
        {
            // The message begins with "JAVA SOURCE:" and a newline, followed by the generated
            // source in a package named javaxtools.compiler.runtime_ with a suffix.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("JAVA SOURCE:\npackage javaxtools.compiler.runtime_"));
            assertTrue(expected.getMessage().contains("undefinedName"));
            assertTrue(expected.getCause().getMessage().contains("Compilation failed"));
        }
    }
}
