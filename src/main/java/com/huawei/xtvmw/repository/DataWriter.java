/*
 * Background loop that, while the collector reports it has started, writes one "key:data" line per
 * watched entry to the collector's file path, then calls stop and start on that entry. Between
 * rounds it waits on the collector's map for up to two minutes, so a notify on that map wakes it
 * early. The loop has no exit condition.
 */
package com.huawei.xtvmw.repository;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.Map;

class DataWriter implements Runnable
{

    @Override
    public void run()
    {
        while (true)
        {
            if (PerformanceDataCollector.isStart())
            {
                Iterator<Map.Entry<String, PerformanceWatchable>> itr = PerformanceDataCollector.getPwMap()
                    .entrySet()
                    .iterator();
                FileWriter fw = null;
                File file = new File(PerformanceDataCollector.getFilePath());
                try
                {
                    if (!file.exists()) file.createNewFile();
                    // FileWriter without the append flag truncates the file, so each round
                    // replaces the previous round's output.
                    fw = new FileWriter(file);
                    while (itr.hasNext())
                    {
                        Map.Entry<String, PerformanceWatchable> entry = itr.next();
                        fw.write(entry.getKey());
                        fw.write(":");
                        fw.write(entry.getValue().getPerformanceData().toString());
                        fw.write(System.getProperty("line.separator"));
                        entry.getValue().stop();
                        entry.getValue().start();
                    }
                    fw.flush();
                }
                catch (Throwable e)
                {
                    // Any failure is printed and the thread carries on to the wait; the writer is
                    // still closed in the finally block.
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if (fw != null) fw.close();
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // wait requires holding the map's monitor; 1000 * 60 * 2 is 120000 ms, two minutes,
            // and this wait also runs while collection is off, so isStart is polled at that rate.
            synchronized(PerformanceDataCollector.getPwMap())
            {
                try
                {
                    PerformanceDataCollector.getPwMap().wait(1000 * 60 * 2);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
        
    }

}
