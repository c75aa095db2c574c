/*
 * Drives the layout designer the way a user does under Robolectric. Each test types XML into
 * HomePage's code editor and chooses the 可视化编辑 menu item. It then builds the activity that menu
 * starts from the recorded intent and reaches its LayoutDesigner by reflection. Steps go through
 * touches on the canvas, taps in the 组件 and 属性 drawers and taps in dialogs. Results are read from
 * the rendered views, the designer's nodes and the latest toast. Start.reset runs after each test
 * so that static state left by one test does not reach the next.
 */
package com.welvaria.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.app.base.BaseActivity;
import com.welvaria.designer.app.Start;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.tree.widget.TreeAdapter;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LayoutDesignerTest {
    @After
    public void reset() throws Exception {
        // Needed after every test, not only failing ones, because the designer's copied nodes and
        // the page list are static and would otherwise leak into the next test.
        Start.reset();
    }

    /**
     * Two children in a fixed order: a TextView with id title and a Button with id ok. The
     * structure tree labels them TextView(title) and Button(ok), and the canvas order checks below
     * start from TextView then Button.
     */
    static final String XML = "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
            + " android:layout_width=\"match_parent\" android:layout_height=\"match_parent\" android:orientation=\"vertical\">"
            + "<TextView android:id=\"@+id/title\" android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\" android:text=\"Hello\"/>"
            + "<Button android:id=\"@+id/ok\" android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\" android:text=\"OK\"/>"
            + "</LinearLayout>";
    /**
     * Both are set by open; every helper that follows reads them, so open must come first in each
     * test.
     */
    private Activity page;
    private LayoutDesigner designer;

    /** Opens the designer on the editor's text through HomePage's menu 可视化编辑. */
    private void open(String xml) throws Exception {
        // home() grants the storage permissions and follows Main into HomePage, so the editor
        // exists here.
        Activity home = Start.home();
        ((CodeEditor) home.findViewById(R.id.editor)).setText(xml);
        Start.menu(home, "可视化编辑");
        // The menu starts the designer for a result instead of showing it, so the test builds that
        // activity from the recorded intent; setup takes it through create, start and resume.
        page = Robolectric.buildActivity(BaseActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Two reflective hops, first to the activity's page and then to that page's designer, as
        // neither is reachable otherwise.
        designer = field(field(page, "page"), "layoutDesigner");
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException; the unchecked cast lets the caller pick the
        // type, and a wrong one fails with ClassCastException at the call site.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }

    /** Presses the side button (组件 or 属性) to open its drawer, or back (null) to close it, and draws until the slide ends. */
    private void drawer(String button) {
        drawer(page, button);
    }

    /**
     * Static so that other tests can open and close the drawers of their own designer page.
     */
    public static void drawer(Activity page, String button) {
        if (button == null) {
            // Back with only ACTION_DOWN closes the open drawer.
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            View side = Start.find(page, button);
            // A down and an up at the same point inside the side button make a click.
            side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        // A one-pixel bitmap is enough because only the draw passes matter here, not the picture.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms move the clock about 640 ms and draw each frame, so the slide
        // finishes before the next lookup.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            page.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Taps what shows the text, as a finger does: the nearest clickable view under it takes the tap. */
    private void tap(String text) {
        // shown waits for the text to appear, so rows that are built later are still found.
        View view = Start.shown(page, text);
        while (!view.isClickable()) view = (View) view.getParent();
        // performClick skips touch handling and fires the click listener of the first clickable
        // ancestor directly.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap can change the selection, and the attribute list for the new node is built later,
        // so later steps wait for it here.
        attributesBuilt(designer);
    }

    /**
     * Waits until the designer has built the attribute list of the selected node, whose last group
     * holds the node's attributes that no library declares.
     */
    public static void attributesBuilt(LayoutDesigner designer) {
        Start.await(() -> {
            TreeNode node = designer.getCurrentSelectNode();
            // With nothing selected, or a node lacking view or class data, there is no attribute
            // list to wait for, so the condition holds at once.
            if (node == null || !node.hasData("view") || !node.hasData("class")) return true;
            TreeNode last = designer.adp_view_attrs.get(designer.adp_view_attrs.length() - 1);
            // The list is up to date only when its last group names this node: that group's
            // tree.name equals the node's tree.id and its tree.id equals the node's className.
            return last != null && Objects.equals(node.getString("tree.id"), last.getString("tree.name"))
                    && Objects.equals(node.getString("className"), last.getString("tree.id"));
        });
    }

    /** Taps the expand arrow of the tree row showing the text. */
    private void expand(String text) {
        ((View) Start.shown(page, text).getParent()).findViewById(TreeAdapter.ID_EXPAND).performClick();
        // The tree starts collapsed, and the child rows exist only after the expand work has run
        // on the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String selected() {
        // The tree label of the selection, for example Button(ok).
        return designer.getCurrentSelectNode().getString("tree.name");
    }

    /** The class names of the root's views on the canvas. */
    private List<String> canvas() {
        // The root node holds its live view under the view key; listing the class names of its
        // children checks order and type on the canvas rather than in the tree.
        ViewGroup root = designer.getRoot().getData("view");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) names.add(root.getChildAt(i).getClass().getSimpleName());
        return names;
    }

    private void toast(String text) {
        // Only the most recent toast is compared, so this must follow directly after the action
        // expected to show it.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rendersTextAndSelectsInTreeOrOnCanvas() throws Exception {
        open(XML);
        TextView hello = (TextView) Start.find(page, "Hello");
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) hello.getParent()).getOrientation());
        assertTrue(Start.find(page, "OK") instanceof Button);

        // A single ACTION_DOWN on a canvas view selects it; no up event is needed.
        hello.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The node keeps the very view drawn on the canvas, hence assertSame.
        assertSame(hello, designer.getCurrentSelectNode().getData("view"));
        attributesBuilt(designer);

        drawer("组件");
        expand("LinearLayout");
        tap("Button(ok)");
        assertSame(Start.find(page, "OK"), designer.getCurrentSelectNode().getData("view"));
        // The tree row of the selected node is drawn in bold.
        assertEquals(Typeface.BOLD, ((TextView) Start.find(page, "Button(ok)")).getTypeface().getStyle());
    }

    @Test
    public void rendersPasswordInputAndFractionalDimension() throws Exception {
        // Adds a third child with a fractional dp width, a password input type and a fractional sp
        // text size.
        open(XML.replace("</LinearLayout>", "<EditText android:layout_width=\"10.5dp\" android:layout_height=\"wrap_content\" android:inputType=\"textPassword\" android:textSize=\"7.5sp\"/></LinearLayout>"));
        // Index 2 is the new EditText, after the TextView and the Button.
        EditText edit = (EditText) ((ViewGroup) designer.getRoot().getData("view")).getChildAt(2);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        // At the runner's default density, 10.5dp arrives as 11 pixels, so the fraction is parsed
        // and rounded rather than cut to 10.
        assertEquals(11, edit.getLayoutParams().width);
        // getTextSize is in pixels; 7.5sp is expected to stay 7.5 within 0.01.
        assertEquals(7.5f, edit.getTextSize(), 0.01f);
    }

    @Test
    public void quickSelectionsListEachAttributeGroupOnce() throws Exception {
        open(XML);
        designer.select(designer.getRoot().get(1));
        attributesBuilt(designer);
        // The group count for the button, taken once its list is complete.
        int groups = designer.adp_view_attrs.length();
        designer.select(designer.getRoot().get(0));
        // Two selections back to back without waiting, so the builds for the text view and the
        // button overlap; the count must still come out the same.
        designer.select(designer.getRoot().get(1));
        attributesBuilt(designer);
        assertEquals(groups, designer.adp_view_attrs.length());
    }

    @Test
    public void addsFromLibraryOrByClassName() throws Exception {
        open(XML);
        drawer("组件");
        tap("控件");
        // With nothing selected, a library item is not added and only a toast explains why.
        tap("图片框");
        toast("请先选择布局节点");
        tap("LinearLayout");
        tap("图片框");
        toast("添加成功");
        tap("自定义创建");
        ((EditText) Start.findType(Start.dialog().getWindow().getDecorView(), EditText.class)).setText("Button");
        tap("确定");
        drawer(null);
        // The new views go to the end of the selected root: the original two, then the ImageView
        // from the library, then the custom Button.
        assertEquals(Arrays.asList("TextView", "Button", "ImageView", "Button"), canvas());
    }

    @Test
    public void emptyDocumentTakesFirstViewAndDeletedRootComesBackOnUndo() throws Exception {
        // An empty document leaves the designer without a root, and a placeholder offers to add
        // one.
        open("");
        tap("点击这里添加内容");
        tap("布局");
        tap("线性布局");
        // The first view added becomes the root and gets match_parent height in its attributes.
        assertEquals("match_parent", ((AttrMap) designer.getRoot().getData("attrs")).get("android:layout_height"));
        assertTrue(designer.getRoot().getData("view") instanceof LinearLayout);
        drawer("组件");
        tap("LinearLayout");
        tap("删除");
        // Deleting the root leaves no root at all.
        assertEquals(null, designer.getRoot());
        tap("撤销");
        drawer(null);
        assertTrue(designer.getRoot().getData("view") instanceof LinearLayout);
    }

    @Test
    public void deletesAndUndoesOrRedoesAddAndDelete() throws Exception {
        open(XML);
        drawer("组件");
        expand("LinearLayout");
        tap("TextView(title)");
        tap("删除");
        // After the first child is deleted, the selection moves to the sibling that took its
        // place.
        assertEquals("Button(ok)", selected());
        tap("撤销");
        drawer(null);
        assertEquals(Arrays.asList("TextView", "Button"), canvas());
        drawer("组件");
        // Redo applies the delete again, leaving only the Button.
        tap("重做");
        tap("LinearLayout");
        tap("控件");
        tap("按钮");
        tap("撤销");
        drawer(null);
        // Undo removes the button just added, so only the original Button remains.
        assertEquals(Arrays.asList("Button"), canvas());
        drawer("组件");
        tap("重做");
        // The first redo adds the button back; the second finds no more history and only shows a
        // toast.
        tap("重做");
        toast("已经没有更多啦！");
        drawer(null);
        assertEquals(Arrays.asList("Button", "Button"), canvas());
    }

    @Test
    public void movesUpAndDown() throws Exception {
        open(XML);
        drawer("组件");
        expand("LinearLayout");
        tap("Button(ok)");
        tap("前移");
        // The first move puts the Button first; the second finds it already first.
        tap("前移");
        toast("不能再往前移啦！");
        drawer(null);
        assertEquals(Arrays.asList("Button", "TextView"), canvas());
        drawer("组件");
        // Moving it down restores the original order; the root then refuses to move.
        tap("后移");
        tap("LinearLayout");
        tap("后移");
        toast("根节点不能移动");
        drawer(null);
        assertEquals(Arrays.asList("TextView", "Button"), canvas());
    }

    @Test
    public void dragsToReorderInStructureTree() throws Exception {
        open(XML);
        drawer("组件");
        expand("LinearLayout");
        RecyclerView list = designer.tree_layout.getRecyclerView();
        // The label sits two levels inside the row's item view, whose position in the RecyclerView
        // gives the touch point.
        View button = (View) Start.find(page, "Button(ok)").getParent().getParent();
        // The point is just inside the row's left edge and at its vertical middle.
        float x = button.getX() + 10, y = button.getY() + button.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 10; i++) {
            // Ten steps of an eighth of a row height each, one frame apart, lift the finger
            // gradually by 1.25 rows in total.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - i * button.getHeight() / 8f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Releasing 1.25 rows above the start drops the Button above the TextView.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - button.getHeight() * 1.25f, 0));
        drawer(null);
        assertEquals(Arrays.asList("Button", "TextView"), canvas());
    }

    @Test
    public void copiesAndPastes() throws Exception {
        open(XML);
        drawer("组件");
        expand("LinearLayout");
        tap("TextView(title)");
        tap("复制");
        toast("复制成功");
        tap("粘贴");
        // Pasting needs a layout node selected; with the TextView selected it only shows a toast.
        toast("请选择布局节点再粘贴");
        tap("LinearLayout");
        tap("粘贴");
        // After the paste, the copied node is chosen by its label and added to the selected
        // layout.
        tap("TextView(title)");
        drawer(null);
        assertEquals(Arrays.asList("TextView", "Button", "TextView"), canvas());
        // 未选中时粘贴替换整个布局，撤销后原布局回来
        drawer("组件");
        // Tapping the already selected root row clears the selection, the case the note above
        // describes.
        tap("LinearLayout");
        tap("粘贴");
        tap("TextView(title)");
        // The root's tree.id is its class name, so the pasted TextView is now the root.
        assertEquals("TextView", designer.getRoot().getString("tree.id"));
        tap("撤销");
        drawer(null);
        assertEquals(Arrays.asList("TextView", "Button", "TextView"), canvas());
    }

    @Test
    public void selectsParentChildPreviousOrNext() throws Exception {
        open(XML);
        drawer("组件");
        expand("LinearLayout");
        tap("TextView(title)");
        drawer(null);
        drawer("属性");
        tap("选择下一个");
        assertEquals("Button(ok)", selected());
        tap("选择下一个");
        toast("没有更多啦！");
        tap("选择上一个");
        assertEquals("TextView(title)", selected());
        tap("选择父布局");
        assertEquals("LinearLayout", selected());
        tap("选择父布局");
        toast("已经是根组件啦！");
        tap("选择子组件");
        tap("Button(ok)");
        assertEquals("Button(ok)", selected());
    }

    @Test
    public void showsTextAndFindViewByIdCode() throws Exception {
        open(XML);
        drawer("组件");
        tap("查看文本");
        // The text is produced later, so the test waits until the Button element appears in it.
        Start.await(() -> dialogText().contains("<Button"));
        assertTrue(dialogText(), dialogText().contains("android:id=\"@+id/title\""));
        tap("关闭");
        tap("调用布局");
        String code = dialogText();
        // The two lookups differ as expected: title is looked up directly, while ok goes through
        // view.
        assertTrue(code, code.contains("TextView title = findViewById(R.id.title);"));
        // The imports come from the classes used in the layout.
        assertTrue(code, code.contains("Button ok = view.findViewById(R.id.ok);"));
        assertTrue(code, code.contains("import android.widget.Button;"));
    }

    /** The texts the dialog on top shows. */
    private String dialogText() {
        // Requires a dialog on top; every TextView's text is added, one per line, in depth-first
        // order.
        StringBuilder text = new StringBuilder();
        texts(Start.dialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        // Unlike Start.find this does not check visibility, so hidden texts are included too.
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), text);
    }
}
