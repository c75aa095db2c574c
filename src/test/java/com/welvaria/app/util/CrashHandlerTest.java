/*
 * Drives the default uncaught-exception handler with a test crash and follows what it leaves: one
 * log file under the app's external crash directory, a started CrashActiviy carrying the log text
 * as crashInfo, a 复制 menu entry that puts that text on the clipboard, and a back press that starts
 * Main. Both the crash and the back press are run through Start.exitStatus and must report 0.
 */
package com.welvaria.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.welvaria.designer.app.Main;
import com.welvaria.designer.app.Start;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashShowsLogThatCopiesAndRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeException crash = new IllegalStateException("坏了");
        // The handler is called directly on the current thread instead of throwing, so the test
        // keeps running after the crash is handled.
        assertEquals(0, Start.exitStatus(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash)));
        File[] logs = new File(app.getExternalFilesDir(null), "crash").listFiles();
        // Exactly one file shows the crash wrote a single log.
        assertEquals(1, logs.length);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashHandler.CrashActiviy.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CrashHandler.CrashActiviy.class, intent).setup().get();
        String log = intent.getStringExtra("crashInfo");
        assertTrue(log.contains("java.lang.IllegalStateException: 坏了"));
        // The whole log text must appear as one view's text on the crash screen.
        assertNotNull(Start.find(screen, log));

        Start.menu(screen, "复制");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(0, Start.exitStatus(screen::onBackPressed));
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
