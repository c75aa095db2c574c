/*
 * Exercises the attribute editor end to end: the setup types an XML layout into the home editor,
 * opens the visual designer from the menu, reads the LayoutDesigner out of the DesignerPage by
 * reflection, selects the rendered TextView and opens the property drawer. Tests then drive
 * dialogs only through touches at a view's on-screen centre and read the result from the selected
 * node's attrs, from the designer's XML text and from the re-rendered view. Every press and typed
 * value ends with settle, which runs the main looper while drawing the page and any dialog so
 * animations advance.
 */
package com.welvaria.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvaria.app.base.BaseActivity;
import com.welvaria.app.base.BasePage;
import com.welvaria.designer.app.Start;
import com.welvaria.designer.app.pages.DesignerPage;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.widget.check.HxCheckItemView;
import com.welvaria.widget.drawable.ColorBlockDrawable;
import com.welvaria.widget.list.HxListView;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BaseAttrEditorTest {
    @After
    public void reset() throws Exception {
        Start.reset();
    }

    /**
     * A RelativeLayout holding one TextView with id title and text Hello; tests tap Hello to
     * select it, and its node is expected to be named TextView(title).
     */
    static final String XML = "<RelativeLayout xmlns:android=\"http://schemas.android.com/apk/res/android\" android:layout_width=\"match_parent\" android:layout_height=\"match_parent\">"
            + "<TextView android:id=\"@+id/title\" android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\" android:text=\"Hello\"/>"
            + "</RelativeLayout>";
    private Activity page;
    private LayoutDesigner designer;

    /** 首页输入布局，可视化编辑，点选画布上的文本框，打开属性抽屉 */
    @Before
    public void open() throws Exception {
        Activity home = Start.home();
        ((CodeEditor) home.findViewById(R.id.editor)).setText(XML);
        Start.menu(home, "可视化编辑");
        // The designer is opened for a result, so its intent is taken from the started-for-result
        // queue and launched in a BaseActivity by hand.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        page = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // layoutDesigner is private, so reflection reads it from the page registered under the
        // intent's id.
        Field field = DesignerPage.class.getDeclaredField("layoutDesigner");
        field.setAccessible(true);
        designer = (LayoutDesigner) field.get(BasePage.pages.get(intent.getStringExtra("id")));
        tap("Hello");
        tap("属性");
    }

    @Test
    public void textConfirmSetsCancelKeepsLeaveEmptyRemoves() {
        tap("文本框");
        tap("文本");
        type("Other");
        tap("取消");
        assertEquals("Hello", attrs().get("android:text"));
        tap("文本");
        type("World");
        tap("确定");
        assertEquals("World", attrs().get("android:text"));
        assertTrue(designer.getText().contains("android:text=\"World\""));
        // The property list must now show the new value in quotes; find looks it up by that text.
        find("\"World\"");
        assertEquals("World", rendered().getText().toString());

        // rendered pressed back, which closed the drawer, so the property drawer is opened again
        // before the next edit.
        tap("属性");
        tap("文本");
        tap("留空");
        assertFalse(attrs().has("android:text"));
        assertFalse(designer.getText().contains("android:text"));
        assertEquals("", rendered().getText().toString());
    }

    @Test
    public void booleanLayoutAttributeFromTrueFalseRadios() {
        tap("布局属性");
        tap("相对布局");
        // Choosing the true radio fills the value field before confirming; RelativeLayout.TRUE in
        // the rule shows the attribute reached the layout params.
        tap("在父布局垂直居中");
        tap("真 True");
        assertEquals("true", editor().getText().toString());
        tap("确定");
        assertEquals("true", attrs().get("android:layout_centerVertical"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rendered().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_VERTICAL));
    }

    @Test
    public void sliderStepsKeepTheUnitAndFloatsStepByTenth() {
        tap("文本框");
        tap("字体大小");
        type("14sp");
        // 14sp stepped once gives 15sp: the number moves by one and the unit is kept.
        step(+1);
        assertEquals("15sp", editor().getText().toString());
        tap("确定");
        tap("文本框");
        tap("视图");
        tap("透明度");
        type("0.5");
        // 0.5 stepped +1, +1, -1 gives 0.6, so floats move by 0.1 per step.
        step(+1);
        step(+1);
        step(-1);
        tap("确定");
        tap("Z轴偏移");
        // The attribute is unset here, and a single + step yields 1px.
        step(+1);
        tap("确定");
        assertEquals("0.6", attrs().get("android:alpha"));
        assertEquals("1px", attrs().get("android:translationZ"));
        assertTrue(designer.getText().contains("android:textSize=\"15sp\""));
        // 每次编辑不再重复追加 (id)
        assertEquals("TextView(title)", designer.getCurrentSelectNode().getString("tree.name"));
        TextView view = rendered();
        // 15sp is compared in pixels, scaled by scaledDensity.
        assertEquals(15 * page.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.01f);
        assertEquals(0.6f, view.getAlpha(), 0.001f);
        assertEquals(1f, view.getTranslationZ(), 0.001f);
    }

    @Test
    public void colourPreviewAndPickerSetBackgroundWithChip() {
        tap("视图");
        tap("背景");
        type("#ff0000");
        String hex = "Hex: #ffff0000  Int: -65536  A: 255 R: 255 G: 0 B: 0";
        // The preview row's text spells out the parsed colour; the row's first child is an image
        // showing the same colour as a ColorDrawable.
        ImageView preview = (ImageView) ((ViewGroup) find(hex).getParent()).getChildAt(0);
        assertEquals(0xffff0000, ((ColorDrawable) preview.getDrawable()).getColor());
        tap(hex);
        find("选择颜色");
        // 低透明度的颜色补足八位
        type("#0800ff00");
        tap("确定");
        assertEquals("#0800ff00", editor().getText().toString());
        // Reopening the picker from the preview row keeps #0800ff00 as it is, and a six-digit
        // #00ff00 entered there comes back as #ff00ff00 with full alpha.
        tap("Hex: #0800ff00  Int: 134283008  A: 8 R: 0 G: 255 B: 0");
        find("选择颜色");
        assertEquals("#0800ff00", editor().getText().toString());
        type("#00ff00");
        tap("确定");
        assertEquals("#ff00ff00", editor().getText().toString());
        tap("确定");
        assertEquals("#ff00ff00", attrs().get("android:background"));
        // The value cell in the property list shows the colour as a ColorBlockDrawable background,
        // while the rendered view gets a ColorDrawable.
        TextView value = (TextView) find("\"#ff00ff00\"");
        assertEquals(0xff00ff00, ((ColorBlockDrawable) value.getBackground()).getColor());
        assertEquals(0xff00ff00, ((ColorDrawable) rendered().getBackground()).getColor());
    }

    @Test
    public void radiosPickOneConstant() {
        tap("视图");
        tap("可视状态");
        tap("单选常量");
        tap("不可见");
        assertEquals("invisible", editor().getText().toString());
        tap("确定");
        assertEquals("invisible", attrs().get("android:visibility"));
        assertEquals(View.INVISIBLE, rendered().getVisibility());
    }

    @Test
    public void checksReadSpacedNamesAndJoinWithBar() {
        tap("文本框");
        tap("字体样式");
        // bold followed by a space must still mark 粗体 checked when the 多选常量 list opens; confirming
        // joins the checked names with |.
        type("bold ");
        tap("多选常量");
        assertTrue(check("粗体").isChecked());
        assertFalse(check("斜体").isChecked());
        tap("斜体");
        tap("确定");
        assertEquals("bold|italic", editor().getText().toString());
        tap("确定");
        assertEquals("bold|italic", attrs().get("android:textStyle"));
        assertEquals(Typeface.BOLD_ITALIC, rendered().getTypeface().getStyle());
    }

    @Test
    public void systemResourceSearchFavouriteAndPick() {
        tap("文本框");
        tap("字体颜色");
        tap("颜色资源");
        tap("系统资源");
        type("holo_red_");
        // Typing a prefix filters the list; before any favourite, holo_red_dark comes first.
        assertEquals("holo_red_dark", firstTitle());
        // A 1000 ms hold is a long press, which brings up the prompt to add the item to
        // favourites.
        press(find("holo_red_light"), 1000);
        find("将该项目加入收藏，置顶显示？");
        tap("确定");
        // Favourites are kept in the static collect_res map under the resource class name, and a
        // favourite moves to the top of the list.
        assertTrue(BaseAttrEditor.collect_res.get("android.R$color").contains("holo_red_light"));
        assertEquals("holo_red_light", firstTitle());
        tap("holo_red_light");
        assertEquals("@android:color/holo_red_light", editor().getText().toString());
        tap("确定");
        assertEquals(page.getColor(android.R.color.holo_red_light), rendered().getCurrentTextColor());

        tap("属性");
        tap("文本外观");
        tap("系统资源");
        type("AppearanceLarge");
        tap("textAppearanceLarge");
        tap("确定");
        assertEquals("?android:attr/textAppearanceLarge", attrs().get("android:textAppearance"));
        // The chosen appearance must give the text a size of 22sp, converted with applyDimension.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, page.getResources().getDisplayMetrics()), rendered().getTextSize(), 0.01f);
    }

    @Test
    public void addAttributeNotInLibrary() {
        tap("添加属性");
        // The add-attribute dialog shows two text fields: the first takes the attribute name, the
        // second its value.
        EditText[] fields = edits();
        fields[0].setText("android:minLines");
        fields[1].setText("3");
        tap("确定");
        assertEquals("3", attrs().get("android:minLines"));
        assertTrue(designer.getText().contains("android:minLines=\"3\""));
        assertEquals(3, ((TextView) designer.getCurrentSelectNode().getData("view")).getMinLines());
        find("android:minLines");

        // A name already on the node is refused with a toast and the old value stays.
        tap("添加属性");
        edits()[0].setText("android:text");
        tap("确定");
        assertEquals("该属性已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello", attrs().get("android:text"));
    }

    /**
     * Attributes of the node currently selected in the designer.
     */
    private AttrMap attrs() {
        return designer.getCurrentSelectNode().getData("attrs");
    }

    /** 返回键关上抽屉，重新绘制布局，取选中的组件 */
    private TextView rendered() {
        // Only the key-down is sent before settling; the view is then read from the selected node,
        // so callers get the view as last rendered.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        return designer.getCurrentSelectNode().getData("view");
    }

    private View find(String text) {
        return Start.shown(page, text);
    }

    /**
     * Collects the shown EditTexts of the current Start.dialog in tree order, so editor's index 0
     * is the first field in that order.
     */
    private EditText[] edits() {
        List<View> found = new ArrayList<>();
        collect(Start.dialog().getWindow().getDecorView(), found, EditText.class);
        return found.toArray(new EditText[0]);
    }

    private static void collect(View view, List<View> found, Class<?> type) {
        // Hidden views are skipped, so fields of a layout that is not shown do not shift the
        // indexes.
        if (type.isInstance(view) && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found, type);
        }
    }

    private EditText editor() {
        return edits()[0];
    }

    private void type(String text) {
        editor().setText(text);
        settle();
    }

    private HxCheckItemView check(String title) {
        View view = find(title);
        while (!(view instanceof HxCheckItemView)) view = (View) view.getParent();
        return (HxCheckItemView) view;
    }

    /** The title of the first row in the 系统资源 list. */
    private String firstTitle() {
        List<View> lists = new ArrayList<>();
        collect(Start.dialog().getWindow().getDecorView(), lists, HxListView.class);
        // Takes the last HxListView in the dialog; the title is the first child of the second
        // child of its first row, so this depends on that row layout.
        ViewGroup row = (ViewGroup) ((ViewGroup) lists.get(lists.size() - 1)).getChildAt(0);
        return ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    /** 点按滑块两边的 + / − */
    private void step(int direction) {
        ViewGroup bar = (ViewGroup) Start.findType(Start.dialog().getWindow().getDecorView(), SeekBar.class).getParent();
        // The slider's parent holds the minus button at index 0 and the plus button at index 2, on
        // either side of the SeekBar.
        press(bar.getChildAt(direction > 0 ? 2 : 0), 0);
    }

    private void tap(String text) {
        press(find(text), 0);
    }

    /** Touches the window where the view shows, as a finger does, holding it for hold ms. */
    private void press(View view, long hold) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is taken in window coordinates and dispatched from the root view, so the
        // event goes through normal dispatch to whichever view is on top at that point.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the looper for hold ms between down and up lets long-press callbacks fire when
        // hold is long enough; 0 gives a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Lets the animations (drawers, pages) run: they step when drawn. */
    private void settle() {
        // 20 rounds of 30 ms give about 600 ms of looper time, each followed by drawing the page
        // and any open dialog onto a scratch 320 by 470 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            page.getWindow().getDecorView().draw(canvas);
            if (Start.dialog() != null) Start.dialog().getWindow().getDecorView().draw(canvas);
        }
        LayoutDesignerTest.attributesBuilt(designer);
    }
}
