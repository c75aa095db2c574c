// Stands in for the Qiplat IDE's com.qiplat.framework.Qiplat, the IDE's facade, which ships only inside the IDE and
// cannot be had. Only the members the plug-in calls: getActivity() (the IDE's window), startForm(form) (opens a form
// in the host activity QiPluginFormActivity) and getAppThemeProvider().isDarkTheme() (the window's night mode).
// setActivity is the host's side: the IDE's window, set when the IDE starts and before it loads plug-ins.
package com.qiplat.framework;

import android.app.Activity;
import android.content.res.Configuration;

import com.qiplat.develop.component.app.QiPluginForm;
import com.qiplat.develop.component.app.QiPluginFormActivity;

public class Qiplat {

    private static Activity activity;

    public static void setActivity(Activity ide) {
        activity = ide;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void startForm(QiPluginForm form) {
        QiPluginFormActivity.start(activity, form);
    }

    public static AppThemeProvider getAppThemeProvider() {
        return new AppThemeProvider();
    }

    public static class AppThemeProvider {

        public boolean isDarkTheme() {
            return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
    }
}
