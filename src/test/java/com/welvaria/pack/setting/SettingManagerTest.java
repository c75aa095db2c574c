/*
 * Checks that SettingManager returns the caller's default for an unset key, and that a long and a
 * double written through put can be read back by a second manager opened on the same temporary
 * file.
 */
package com.welvaria.pack.setting;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    @Test
    public void givesTheDefaultForAnUnsetKeyAndReadsNumbersBackFromTheFile() throws Exception {
        File file = File.createTempFile("setting", ".json");
        file.deleteOnExit();
        SettingManager settings = new SettingManager();
        // The file was just created and is empty, so no key is set yet.
        settings.setFile(file, false);
        assertEquals("默认", settings.get("NAME", "默认"));
        settings.put("TIME", 5L);
        settings.put("SCALE", 2.0);

        // A separate instance shares nothing with the first except the file, so these reads pass
        // only if put reached the disk.
        SettingManager reloaded = new SettingManager();
        reloaded.setFile(file);
        assertEquals(5L, reloaded.getLong("TIME"));
        assertEquals(2.0, reloaded.getDouble("SCALE"), 0);
    }
}
