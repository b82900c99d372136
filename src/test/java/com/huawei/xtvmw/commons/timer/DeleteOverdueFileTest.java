package com.huawei.xtvmw.commons.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DeleteOverdueFile deletes the files under its path older than keepTime, in subdirectories
 * too, and keeps the directories.
 */
public class DeleteOverdueFileTest
{
    private static final long HOUR = 3600000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletesOnlyFilesOlderThanKeepTime() throws Exception
    {
        File old = aged(tmp.newFile("old.jpg"), 2 * HOUR);
        File fresh = aged(tmp.newFile("fresh.jpg"), 0);
        File sub = tmp.newFolder("sub");
        File oldInSub = aged(new File(sub, "old.log"), 3 * HOUR);

        DeleteOverdueFile purge = new DeleteOverdueFile();
        purge.setPath(tmp.getRoot().getPath());
        purge.setKeepTime(String.valueOf(HOUR));
        purge.delete();

        assertFalse(old.exists());
        assertFalse(oldInSub.exists());
        assertTrue(fresh.exists());
        assertTrue(sub.isDirectory());
    }

    @Test
    public void badKeepTimeMeansOneDayAndABadPathDeletesNothing() throws Exception
    {
        File twoHours = aged(tmp.newFile("a.jpg"), 2 * HOUR);
        File twoDays = aged(tmp.newFile("b.jpg"), 48 * HOUR);
        DeleteOverdueFile purge = new DeleteOverdueFile();
        purge.setPath(tmp.getRoot().getPath());
        purge.setKeepTime("one hour");
        purge.delete();
        assertTrue(twoHours.exists());
        assertFalse(twoDays.exists());

        purge.setKeepTime("0");
        purge.setPath(twoHours.getPath());
        purge.delete();
        purge.setPath(new File(tmp.getRoot(), "absent").getPath());
        purge.delete();
        assertEquals(1, tmp.getRoot().list().length);
    }

    private static File aged(File file, long age) throws Exception
    {
        file.createNewFile();
        assertTrue(file.setLastModified(System.currentTimeMillis() - age));
        return file;
    }
}
