/*
 * Stand-in for Spring 2.5.6's org.springframework.core.JdkVersion, which reads "java.version" as
 * "1.x" and so reports Java 1.4 on Java 17 ("17.0.15"): Spring then turns off its Java 5 features
 * (annotation config, generic type conversion). This copy, first on the classpath, keeps the same
 * members and reports the newest level Spring 2.5 knows on any Java from 1.7 on.
 */
package org.springframework.core;

public abstract class JdkVersion
{
    public static final int JAVA_13 = 0;

    public static final int JAVA_14 = 1;

    public static final int JAVA_15 = 2;

    public static final int JAVA_16 = 3;

    public static final int JAVA_17 = 4;

    private static final String javaVersion = System.getProperty("java.version");

    private static final int majorJavaVersion;

    static
    {
        if (javaVersion.startsWith("1.3."))
        {
            majorJavaVersion = JAVA_13;
        }
        else if (javaVersion.startsWith("1.4."))
        {
            majorJavaVersion = JAVA_14;
        }
        else if (javaVersion.startsWith("1.5."))
        {
            majorJavaVersion = JAVA_15;
        }
        else if (javaVersion.startsWith("1.6."))
        {
            majorJavaVersion = JAVA_16;
        }
        else
        {
            majorJavaVersion = JAVA_17;
        }
    }

    public static String getJavaVersion()
    {
        return javaVersion;
    }

    public static int getMajorJavaVersion()
    {
        return majorJavaVersion;
    }

    public static boolean isAtLeastJava14()
    {
        return true;
    }

    public static boolean isAtLeastJava15()
    {
        return majorJavaVersion >= JAVA_15;
    }

    public static boolean isAtLeastJava16()
    {
        return majorJavaVersion >= JAVA_16;
    }
}
