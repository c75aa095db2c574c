/*
 * HxDialog, HxInputDialog, HxListDialog and HxProgressDialog pick a dialog family from the host's
 * package name. These tests cover the rect, tie, qi and alert families. They check that each shown
 * dialog displays its text, answers its buttons and list items with the right values, and leaves
 * no dialog showing once dismissed.
 */
package com.welvaria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.designer.app.Start;
import com.welvaria.widget.dialog.android.HxAlertDialog;
import com.welvaria.widget.dialog.android.HxAlertInputDialog;
import com.welvaria.widget.dialog.android.HxAlertListDialog;
import com.welvaria.widget.dialog.android.HxAlertProgressDialog;
import com.welvaria.widget.dialog.ixvonor.TieDialog;
import com.welvaria.widget.dialog.ixvonor.TieInputDialog;
import com.welvaria.widget.dialog.ixvonor.TieListDialog;
import com.welvaria.widget.dialog.ixvonor.TieProgressDialog;
import com.welvaria.widget.dialog.qiplat.QiDialog;
import com.welvaria.widget.dialog.qiplat.QiInputDialog;
import com.welvaria.widget.dialog.qiplat.QiListDialog;
import com.welvaria.widget.dialog.qiplat.QiProgressDialog;
import com.welvaria.widget.dialog.rect.RectDialog;
import com.welvaria.widget.dialog.rect.RectInputDialog;
import com.welvaria.widget.dialog.rect.RectListDialog;
import com.welvaria.widget.dialog.rect.RectProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogFamiliesTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set in the per-test setup, so every dialog in these tests is built under
        // it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    /** The activity as a host with this package name sees it. */
    private Context host(String packageName) {
        // Only getPackageName is overridden; every other call still goes to the activity. That
        // lets from() see a chosen package while the dialogs still show on the real activity.
        return new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    @Test
    public void appPackageGetsRectFamilyAndOthersTheAlertFamily() {
        // The designer package maps to the rect family, and any package that matches none of the
        // known names falls back to the alert family.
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
    public void ixvonorPackageGetsTieFamilyThatShowsTakesInputAndAnswers() {
        Context ide = host("com.ixvonor.develop");
        HxDialog notice = HxDialog.from(ide).setTitle("提示").setContent("布局已保存").setButton1("好的").show();
        assertTrue(notice instanceof TieDialog);
        assertNotNull(Start.find(activity, "布局已保存"));
        Start.click(activity, "好的");
        // No dialog is left showing after the click, so the button also closed the dialog.
        assertEquals(null, Start.dialog());

        String[] answer = {null};
        // The callback reads the text when the button is pressed, so it should see the text typed
        // after show.
        HxInputDialog input = HxInputDialog.from(ide).setTitle("重命名").setInputTitle("名称").setText("按钮1")
                .setButton1("确定", (d, v) -> answer[0] = d.getText()).show();
        assertTrue(input instanceof TieInputDialog);
        ((EditText) Start.findType(Start.dialog().getWindow().getDecorView(), EditText.class)).setText("按钮2");
        Start.click(activity, "确定");
        assertEquals("按钮2", answer[0]);
        input.dismiss();

        int[] chosen = {-1};
        HxListDialog list = HxListDialog.from(ide).setTitle("添加组件")
                .setContentItems(new String[]{"按钮", "文本框"}, (d, position) -> chosen[0] = position).show();
        assertTrue(list instanceof TieListDialog);
        // The chosen position is the item's index, and 文本框 is index 1.
        Start.click(activity, "文本框");
        assertEquals(1, chosen[0]);
        list.dismiss();

        HxProgressDialog progress = HxProgressDialog.from(ide).setTitle("加载中").setContent("正在读取布局").show();
        assertTrue(progress instanceof TieProgressDialog);
        assertNotNull(Start.find(activity, "正在读取布局"));
        progress.dismiss();
        assertEquals(null, Start.dialog());
    }

    @Test
    public void qiplatPackageGetsQiFamilyAndItsListDialogFillsItsList() {
        Context ide = host("com.qiplat.develop");
        assertTrue(HxDialog.from(ide) instanceof QiDialog);
        assertTrue(HxInputDialog.from(ide) instanceof QiInputDialog);
        assertTrue(HxProgressDialog.from(ide) instanceof QiProgressDialog);
        int[] chosen = {-1};
        HxListDialog list = HxListDialog.from(ide).setTitle("添加组件")
                .setContentItems(new String[]{"LinearLayout", "FrameLayout"}, (d, position) -> chosen[0] = position).show();
        assertTrue(list instanceof QiListDialog);
        Start.click(activity, "FrameLayout");
        assertEquals(1, chosen[0]);
        list.dismiss();
    }

    @Test
    public void alertProgressDialogShowsItsTextAndAnswersItsButton() {
        boolean[] clicked = {false};
        // Unlike the rect test below, the alert progress dialog is given a button callback here,
        // and pressing the button must reach it.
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

    @Test
    public void alertDialogGetsAButtonSetAfterItsDialogWasMade() {
        boolean[] clicked = {false};
        // setBackground comes before setButton1, and the button must still appear and answer the
        // click.
        HxDialog dialog = HxDialog.from(host("org.example.other")).setTitle("提示")
                .setBackground(new ColorDrawable(0xFFFFFFFF))
                .setButton1("好的", (d, v) -> clicked[0] = true)
                .show();
        Start.click(activity, "好的");
        assertTrue(clicked[0]);
        dialog.dismiss();
    }

    @Test
    public void rectListRowReboundToAnotherItemLeavesTheCheckedItemsAlone() {
        // The checked list is a mutable copy, so the assertion would see any change the dialog
        // made to it.
        List<String> checked = new ArrayList<>(Arrays.asList("按钮"));
        StringBuilder heard = new StringBuilder();
        HxListDialog list = HxListDialog.from(host("com.welvaria.designer")).setTitle("组件")
                .setContentCheckItems(new String[]{"按钮", "文本框"}, checked, (d, position, isChecked) -> heard.append(position))
                .show();
        RecyclerView view = (RecyclerView) list.getListView();
        // The result is unused. The call comes before findViewHolderForAdapterPosition, which
        // returns a holder only for rows already laid out.
        Start.find(activity, "文本框");
        // Rebinding row 0's holder to item 1 must neither edit the checked list nor call the
        // listener.
        view.getAdapter().bindViewHolder(view.findViewHolderForAdapterPosition(0), 1);
        assertEquals("[按钮]", checked.toString());
        assertEquals("", heard.toString());
        list.dismiss();
    }

    @Test
    public void rectProgressDialogsOwnContentKeepsItsTitleAndButton() {
        TextView content = new TextView(activity);
        content.setText("自定义内容");
        // setContent with a view comes last, after the title and button are set, and both must
        // remain visible.
        HxProgressDialog dialog = HxProgressDialog.from(host("com.welvaria.designer"))
                .setTitle("加载中").setButton1("取消").setContent(content).show();
        assertNotNull(Start.find(activity, "自定义内容"));
        assertNotNull(Start.find(activity, "加载中"));
        assertNotNull(Start.find(activity, "取消"));
        dialog.dismiss();
    }
}
