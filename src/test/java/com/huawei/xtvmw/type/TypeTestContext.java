package com.huawei.xtvmw.type;

import com.huawei.xtvmw.commons.springextension.XtvXmlWebApplicationContext;
import com.huawei.xtvmw.commons.util.SpringContextHolder;

/**
 * One context for all type tests, built as the web bootstrap builds it: type-definition.xml with
 * the definitions imported from the folder named by typedefinition.resources. The repository is
 * published as a static instance, so every test must run against the same context.
 */
final class TypeTestContext
{
    private static XtvXmlWebApplicationContext context;

    private TypeTestContext()
    {
    }

    static synchronized XtvXmlWebApplicationContext get()
    {
        if (context == null)
        {
            System.setProperty("typedefinition.resources", "com/huawei/xtvmw/type/typedef");
            XtvXmlWebApplicationContext ctx = new XtvXmlWebApplicationContext();
            ctx.setConfigLocations(new String[] {
                "classpath:com/huawei/xtvmw/type/config/type-definition.xml",
                "classpath:com/huawei/xtvmw/type/type-test-beans.xml" });
            ctx.refresh();
            context = ctx;
        }
        // Another test may have handed the holder its own context.
        SpringContextHolder.setSpringContext(context);
        return context;
    }
}
