/*
 * Tests the designer on TLY text, the 结绳 language chosen through HomePage's 切换语言 menu. design
 * switches the language, puts the text into the editor and builds the designer activity from the
 * intent the 可视化编辑 menu starts. back presses back on that page and hands its result to HomePage
 * under the same intent, so the printed text can be read back from the editor. Between these
 * steps, tests check rendered components, attribute edits made through the side drawer's dialogs,
 * parse error reports and the naming of unnamed components.
 */
package com.welvaria.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.welvaria.app.base.BaseActivity;
import com.welvaria.designer.app.Start;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.widget.check.HxCheckItemView;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The designer in IXVONOR (结绳) mode, from HomePage's editor: TLY text in, 结绳 components on the canvas, TLY text back. */
@RunWith(RobolectricTestRunner.class)
public class TieLayoutContentTest {
    @After
    public void reset() throws Exception {
        Start.reset();
    }

    /**
     * Both are kept by design so that back can return the page's result against the intent that
     * started it.
     */
    private Activity home;
    private Intent started;

    private Activity design(String tly) {
        home = Start.home();
        Start.menu(home, "切换语言");
        // The language is switched before the text is set and the designer is opened, so that the
        // TLY text is the one the designer receives.
        Start.click(home, "结绳安卓");
        ((CodeEditor) home.findViewById(R.id.editor)).setText(tly);
        Start.menu(home, "可视化编辑");
        started = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BaseActivity.class, started).setup().get();
    }

    private String back(Activity page) {
        page.onBackPressed();
        // onBackPressed sets the page's result and finishes it; receiveResult delivers that result
        // to HomePage, which writes the printed text into its editor.
        shadowOf(home).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return ((CodeEditor) home.findViewById(R.id.editor)).getText().toString();
    }

    /** Taps the view showing this text: the tap goes to its nearest clickable ancestor. */
    private static void tap(Activity activity, String text) {
        View view = Start.find(activity, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tlyTextRendersWithComponentsAndComesBackPrinted() {
        // A vertical linear layout holding a disabled text box with a margin of 10, and a scroll
        // layout holding two buttons.
        Activity page = design("{线性布局, 名称=\"根\", 方向=1 {文本框, 名称=\"标题\", 内容=\"你好\", @外边距=10, 可用=假},"
                + " {滚动布局, 名称=\"滚动\" {按钮, 名称=\"甲\", 内容=\"确定\"}, {按钮, 名称=\"乙\", 宽度=-1}}}");
        TextView title = (TextView) Start.find(page, "你好");
        assertFalse(title.isEnabled());
        assertEquals(10, ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).leftMargin);
        assertTrue(Start.find(page, "确定") instanceof Button);
        assertTrue(Start.find(page, "确定").getParent() instanceof ScrollView);
        // Printing puts each attribute on its own line with four spaces per depth level and moves
        // 名称 to the end of each block; the other attributes keep their input order, for example 方向
        // now comes before 名称.
        assertEquals("{\n    线性布局,\n    方向=1,\n    名称=\"根\" {\n"
                + "        文本框,\n        内容=\"你好\",\n        @外边距=10,\n        可用=假,\n        名称=\"标题\"\n    },\n"
                + "    {\n        滚动布局,\n        名称=\"滚动\" {\n"
                + "            按钮,\n            内容=\"确定\",\n            名称=\"甲\"\n        },\n"
                + "        {\n            按钮,\n            宽度=-1,\n            名称=\"乙\"\n        }\n    }\n}", back(page));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void checksOfAnAttributeApplyThroughTheComponentSetter() {
        Activity page = design("{文本框, 名称=\"标题\", 内容=\"你好\"}");
        Start.find(page, "你好").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DrawerLayout drawer = (DrawerLayout) Start.findType(page.getWindow().getDecorView(), DrawerLayout.class);
        // Opens the attribute drawer without animation, so no frames need to be drawn.
        drawer.openDrawer(GravityCompat.END, false);
        // The group header appears once the attribute list has been built off the main thread.
        Start.await(() -> Start.find(page, "文本框") != null);
        tap(page, "文本框");
        tap(page, "对齐方式");
        tap(page, "多选常量");
        ((HxCheckItemView) Start.find(page, "左边").getParent().getParent()).setChecked(true);
        ((HxCheckItemView) Start.find(page, "底部").getParent().getParent()).setChecked(true);
        Start.click(page, "确定");
        // the edit dialog under the closed checks dialog
        Dialog edit = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).findFirst().get();
        // The edit dialog still holds the chosen value and must be confirmed for it to apply.
        Start.find(edit.getWindow().getDecorView(), "确定").performClick();
        drawer.closeDrawer(GravityCompat.END, false);
        // LEFT (3) and BOTTOM (80) combine to 83, the same value that appears in the printed text.
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((TextView) Start.find(page, "你好")).getGravity());
        assertTrue(back(page).contains("对齐方式=83"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void pickedLowAlphaColourKeepsEightHexDigits() {
        Activity page = design("{文本框, 名称=\"标题\", 内容=\"你好\"}");
        Start.find(page, "你好").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((DrawerLayout) Start.findType(page.getWindow().getDecorView(), DrawerLayout.class)).openDrawer(GravityCompat.END, false);
        Start.await(() -> Start.find(page, "文本框") != null);
        tap(page, "文本框");
        tap(page, "字体颜色");
        Dialog edit = Start.dialog();
        // The colour summary row opens a hex input dialog above the edit dialog.
        tap(page, "Hex: #00000000  Int: 0  A: 0 R: 0 G: 0 B: 0");
        ((EditText) Start.findType(Start.dialog().getWindow().getDecorView(), EditText.class)).setText("#0800ff00");
        Start.click(page, "确定");
        // An alpha of 08 makes the hex form start with a zero, so a conversion that drops leading
        // zeros would show only seven digits; the field must keep all eight.
        assertEquals("#0800ff00", ((EditText) Start.findType(edit.getWindow().getDecorView(), EditText.class)).getText().toString());
    }

    @Test
    public void parseErrorIsReportedWithItsPlaceAndTheTextStays() {
        // The = is missing between 内容 and "x", so the parser stops at the string.
        String tly = "{文本框, 名称=\"a\", 内容 \"x\"}";
        Activity page = design(tly);
        assertNotNull(Start.find(page, "解析文本错误，请检查输入内容"));
        assertTrue(texts(Start.dialog().getWindow().getDecorView()).contains("1:17-1:18 此处不应出现: \"x\""));
        // After the error, the text goes back to HomePage unchanged.
        assertEquals(tly, back(page));
    }

    @Test
    public void unnamedComponentsGetDistinctNames() {
        // Three children of the same type and with no 名称 attribute.
        TreeNode root = new TreeNode();
        for (int i = 0; i < 3; i++) {
            TreeNode child = new TreeNode();
            child.putData("tree.id", "按钮");
            child.putData("attrs", new AttrMap());
            root.add(child);
        }
        root.putData("tree.id", "线性布局");
        // Printing writes a generated name into each child's attrs, which the loop then reads
        // back.
        String text = TieLayoutContent.toTlyText(root);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 3; i++) names.add(((AttrMap) root.get(i).getData("attrs")).get("名称"));
        // The printed text is the failure message, for diagnosis.
        assertEquals(text, 3, names.size());
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
