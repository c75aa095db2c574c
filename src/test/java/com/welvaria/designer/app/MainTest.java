/*
 * Follows a first launch of Main from the permission notice through to HomePage. Agreeing requests
 * the storage permissions with request code 1. The test grants them and adds an external storage
 * directory, then delivers the result by hand. Main then starts the activity hosting HomePage and
 * finishes itself.
 */
package com.welvaria.designer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welvaria.app.base.BaseActivity;
import com.welvaria.designer.R;
import com.welvaria.util.file.FileUtils;

import io.github.rosemoe.sora.widget.CodeEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @After
    public void reset() throws Exception {
        Start.reset();
    }


    @Test
    public void startAsksForPermissionThenOpensHomeWithEditor() {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        String permission = FileUtils.readAssets(main, "permission.txt");
        // The notice shows the exact text of the permission.txt asset.
        assertNotNull("permission dialog shows permission.txt", Start.find(main, permission));

        Start.click(main, "同意并开始授权");
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Robolectric does not answer a permission request, so the grant and an sdcard directory
        // are set up before the result is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        ShadowEnvironment.addExternalDir("sdcard");
        // The request code must match the one asserted above for Main to go on.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Building the started activity shows that HomePage opens with a visible editor and its
        // symbol bar.
        Activity home = Robolectric.buildActivity(BaseActivity.class, page).setup().get();
        CodeEditor editor = home.findViewById(R.id.editor);
        assertTrue(editor.isShown());
        assertNotNull("symbol bar", Start.find(home, "{"));
    }
}
