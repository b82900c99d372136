package com.huawei.xtvmw.commons.util;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/**
 * DateHelper.main runs as written, printing today and the day six days on (yyyyMMdd) every
 * ten seconds until stopped.
 */
public class DateHelperMainTest
{
    @Test(timeout = 60000)
    public void mainPrintsTodayAndSixDaysOn() throws Exception
    {
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), DateHelper.class.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try
        {
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Calendar day = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            assertEquals(format.format(day.getTime()), out.readLine());
            day.add(Calendar.DAY_OF_MONTH, 6);
            assertEquals(format.format(day.getTime()), out.readLine());
        }
        finally
        {
            process.destroyForcibly();
        }
    }
}
