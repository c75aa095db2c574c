/*
 * Checks that LinkTool.link and LinkTool.symlink create a hard and a symbolic link to a file in a
 * temporary folder, each returning 0 on success, and that a second hard link onto an existing path
 * returns non-zero.
 */
package com.ixvonor.develop.plugin.chinese.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class LinkToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void makesAHardAndASymbolicLink() throws Exception {
        File source = folder.newFile("布局.tly");
        Files.writeString(source.toPath(), "{线性布局,名称=\"根布局\"}");
        Path hard = folder.getRoot().toPath().resolve("硬链接.tly");
        Path soft = folder.getRoot().toPath().resolve("软链接.tly");

        assertEquals(0, LinkTool.link(source.getPath(), hard.toString()));
        assertEquals(0, LinkTool.symlink(source.getPath(), soft.toString()));
        // A link count of 2 (the source plus the new name) shows a real hard link was made;
        // reading unix:nlink needs a POSIX file system.
        assertEquals(2, Files.getAttribute(source.toPath(), "unix:nlink"));
        assertTrue(Files.isSymbolicLink(soft));
        // The symlink must hold the source path exactly as given.
        assertEquals(source.toPath(), Files.readSymbolicLink(soft));
        assertEquals("{线性布局,名称=\"根布局\"}", Files.readString(hard));
        // an existing target is refused with its errno
        assertNotEquals(0, LinkTool.link(source.getPath(), hard.toString()));
    }
}
