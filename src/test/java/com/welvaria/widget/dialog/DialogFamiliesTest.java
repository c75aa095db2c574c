package com.welvaria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.welvaria.designer.app.Start;
import com.welvaria.widget.dialog.android.HxAlertDialog;
import com.welvaria.widget.dialog.android.HxAlertInputDialog;
import com.welvaria.widget.dialog.android.HxAlertListDialog;
import com.welvaria.widget.dialog.android.HxAlertProgressDialog;
import com.welvaria.widget.dialog.rect.RectDialog;
import com.welvaria.widget.dialog.rect.RectInputDialog;
import com.welvaria.widget.dialog.rect.RectListDialog;
import com.welvaria.widget.dialog.rect.RectProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogFamiliesTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    /** The activity as a host with this package name sees it. */
    private Context host(String packageName) {
        return new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    @Test
    public void appPackageGetsRectFamilyAndOthersTheAlertFamily() {
        Context app = host("com.welvaria.designer");
        assertTrue(HxDialog.from(app) instanceof RectDialog);
        assertTrue(HxInputDialog.from(app) instanceof RectInputDialog);
        assertTrue(HxListDialog.from(app) instanceof RectListDialog);
        assertTrue(HxProgressDialog.from(app) instanceof RectProgressDialog);

        Context other = host("org.example.other");
        assertTrue(HxDialog.from(other) instanceof HxAlertDialog);
        assertTrue(HxInputDialog.from(other) instanceof HxAlertInputDialog);
        assertTrue(HxListDialog.from(other) instanceof HxAlertListDialog);
        assertTrue(HxProgressDialog.from(other) instanceof HxAlertProgressDialog);
    }

    @Test
    public void alertProgressDialogShowsItsTextAndAnswersItsButton() {
        boolean[] clicked = {false};
        HxProgressDialog dialog = HxProgressDialog.from(host("org.example.other"))
                .setTitle("加载中")
                .setContent("正在读取布局")
                .setButton1("取消", (d, v) -> clicked[0] = true)
                .show();
        assertNotNull(Start.find(activity, "正在读取布局"));
        assertNotNull(Start.find(activity, "加载中"));
        Start.click(activity, "取消");
        assertTrue(clicked[0]);
        dialog.dismiss();
        assertEquals(null, Start.dialog());
    }
}
