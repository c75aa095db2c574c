/*
 * Application subclass that, at process start, publishes itself and its context through static
 * fields and chooses the data directory and settings file path. Only under one exact package name
 * does it also install the crash handler and register rectangular implementations for the Hx
 * dialog types. The static end() closes every registered page and then exits the process.
 */
package com.welvaria.app;

import android.app.Application;
import android.os.Environment;

import com.welvaria.app.base.BasePage;
import com.welvaria.app.util.CrashHandler;
import com.welvaria.app.util.Log;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.dialog.HxDialog;
import com.welvaria.widget.dialog.HxInputDialog;
import com.welvaria.widget.dialog.HxListDialog;
import com.welvaria.widget.dialog.HxProgressDialog;
import com.welvaria.widget.dialog.rect.RectDialog;
import com.welvaria.widget.dialog.rect.RectInputDialog;
import com.welvaria.widget.dialog.rect.RectListDialog;
import com.welvaria.widget.dialog.rect.RectProgressDialog;

import java.io.File;
import java.util.ArrayList;

public class App extends Application {
    /**
     * Set in onCreate: under the matching package name it is the external-storage root, otherwise
     * the app-specific external files directory, with the same subfolder appended in both cases.
     */
    public static String DIR_APP_DATA;
    public static File setting_file;
    public static String APP_SETTINGS_PATH;
    public static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        App.app = this;
        Log.context = this;

        // Crash handling and dialog registration happen only in this branch, so under any other
        // package name this class registers no Rect implementation for the Hx dialogs.
        if (this.getPackageName().equals("com.welvaria.designer")) {
            CrashHandler.init(this);
            HxDialog.append(this.getPackageName(), RectDialog.class);
            HxInputDialog.append(this.getPackageName(), RectInputDialog.class);
            HxListDialog.append(this.getPackageName(), RectListDialog.class);
            HxProgressDialog.append(this.getPackageName(), RectProgressDialog.class);

            DIR_APP_DATA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android Designer";
        } else {
            DIR_APP_DATA = getExternalFilesDir(null).getAbsolutePath() + "/Android Designer";
        }
        // Unlike DIR_APP_DATA, the settings path always sits in the app-specific external files
        // directory, whatever the package name.
        APP_SETTINGS_PATH = getExternalFilesDir(null).getAbsolutePath() + "/com.welvaria.designer.setting.json";
    }

    public static void end() {
        // Iterates over a copy because endPage removes each page from BasePage.pages during the
        // loop; iterating the live map would throw ConcurrentModificationException.
        for (BasePage page : new ArrayList<>(BasePage.pages.values())) {
            page.endPage();
        }
        System.exit(0);
    }

    public static boolean isDarkMode() {
        return ViewUtils.isDarkMode(app);
    }
}
