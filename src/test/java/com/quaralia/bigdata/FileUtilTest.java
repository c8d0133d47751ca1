/*
 * Checks FileUtil's helpers inside a fresh temporary folder for each test. Creating a file builds
 * any missing parent folders. Creating a file or folder that already exists returns false. A temp
 * file lands in the given folder, which need not exist yet, and carries the given prefix.
 */
package com.quaralia.bigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createFileMakesParentsAndRefusesExisting() {
        File file = new File(tmp.getRoot(), "a/b/c.txt");
        assertTrue(FileUtil.createFile(file.getPath()));
        assertTrue(file.isFile());
        assertFalse(FileUtil.createFile(file.getPath()));
    }

    @Test
    public void createDirRefusesExisting() {
        File dir = new File(tmp.getRoot(), "x/y");
        assertTrue(FileUtil.createDir(dir.getPath()));
        assertTrue(dir.isDirectory());
        assertFalse(FileUtil.createDir(dir.getPath()));
    }

    @Test
    public void createTempFileInGivenFolder() throws Exception {
        File dir = new File(tmp.getRoot(), "temp");
        String path = FileUtil.createTempFile("abc", ".tmp", dir.getPath());
        // The expected side is canonical, so the returned path must be in canonical form for a
        // symlinked temp root to compare equal.
        assertEquals(dir.getCanonicalFile(), new File(path).getParentFile());
        assertTrue(new File(path).getName().startsWith("abc"));
    }
}
