/*
 * Checks that the designer preview resolves a project's own resources. Before each test, a layout
 * and its values and drawables are written under app/src/main/res in a temporary folder, and the
 * layout is opened through the home page's file picker. The visual editor page is then built from
 * the intent the home page starts, so references such as @string/hello are looked up from files
 * beside the layout. Native graphics at xhdpi make sizes scale by two and let a vector be drawn
 * into a bitmap and sampled.
 */
package com.welvaria.designer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welvaria.app.base.BaseActivity;
import com.welvaria.designer.app.Start;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The xhdpi qualifier gives density 2, which the pixel sums below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp-xhdpi")
public class ResourcesManagerTest {
    @After
    public void reset() throws Exception {
        Start.reset();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity page;

    /**
     * Writes text as UTF-8 under the project's res tree, creating parent folders, and returns the
     * file.
     */
    private File res(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), "app/src/main/res/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** 在 HomePage 打开项目里的布局，再打开 可视化编辑 */
    @Before
    public void openProjectLayout() throws Exception {
        String android = " xmlns:android=\"http://schemas.android.com/apk/res/android\"";
        res("values/colors.xml", "<resources><color name=\"accent\">#FF0000</color><color name=\"leaf\">#00FF00</color></resources>");
        res("values/strings.xml", "<resources><string name=\"hello\">你好</string></resources>");
        res("values/dimens.xml", "<resources><dimen name=\"big\">20sp</dimen><dimen name=\"pad\">10dp</dimen></resources>");
        // Both drawables take their colours from colours.xml, so drawing them also tests @color
        // lookup inside drawables.
        res("drawable/box.xml", "<shape" + android + "><solid android:color=\"@color/accent\"/></shape>");
        res("drawable/dot.xml", "<vector" + android + " android:width=\"24dp\" android:height=\"24dp\" android:viewportWidth=\"24\" android:viewportHeight=\"24\">"
                + "<path android:fillColor=\"@color/leaf\" android:pathData=\"M0,0h24v24h-24z\"/></vector>");
        File layout = res("layout/activity_main.xml", "<LinearLayout" + android + " android:layout_width=\"match_parent\" android:layout_height=\"match_parent\">"
                + "<TextView android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\" android:text=\"@string/hello\" android:textColor=\"@color/accent\""
                + " android:textSize=\"@dimen/big\" android:padding=\"@dimen/pad\" android:background=\"@drawable/box\"/>"
                + "<ImageView android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\" android:src=\"@drawable/dot\"/></LinearLayout>");
        Activity home = Start.home();
        Start.menu(home, "打开文件");
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(layout)));
        Start.menu(home, "可视化编辑");
        // The page is built from the intent started for a result, as the platform would start it.
        page = Robolectric.buildActivity(BaseActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void previewShowsProjectStringColourAndDimens() {
        // The TextView is found by the resolved string, so a failed @string lookup shows up as
        // null here.
        TextView text = (TextView) Start.find(page, "你好");
        assertNotNull(text);
        // @color/accent, #FF0000, reads as opaque red.
        assertEquals(0xFFFF0000, text.getCurrentTextColor());
        assertEquals(40f, text.getTextSize(), 0.01f);   // 20sp，xhdpi
        assertEquals(20, text.getPaddingLeft());        // 10dp
    }

    @Test
    public void previewDrawsProjectShapeAndVector() {
        Drawable box = Start.find(page, "你好").getBackground();
        // The background resolves to a GradientDrawable filled with the accent colour.
        assertEquals(0xFFFF0000, ((GradientDrawable) box).getColor().getDefaultColor());

        Drawable dot = ((ImageView) Start.findType(Start.find(page, "你好").getRootView(), ImageView.class)).getDrawable();
        assertEquals(48, dot.getIntrinsicWidth());       // 24dp
        // The 24dp vector is 48px at density 2, and its path fills the whole viewport, so the
        // centre pixel (24,24) must be the leaf colour 0xFF00FF00.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        dot.setBounds(0, 0, 48, 48);
        dot.draw(new Canvas(bitmap));
        assertEquals(0xFF00FF00, bitmap.getPixel(24, 24));
    }

    @Test
    public void stringEscapesAndShapeElementsWithEndTags() throws Exception {
        // A separate res folder is given straight to getInstance, apart from the page's layout.
        File dir = folder.newFolder("lib", "res");
        new File(dir, "values").mkdir();
        new File(dir, "drawable").mkdir();
        Files.write(new File(dir, "values/strings.xml").toPath(), "<resources><string name=\"two\">a\\nb</string></resources>".getBytes("UTF-8"));
        Files.write(new File(dir, "drawable/ring.xml").toPath(), ("<shape xmlns:android=\"http://schemas.android.com/apk/res/android\">"
                + "<solid android:color=\"#0000ff\"></solid></shape>").getBytes("UTF-8"));
        ResourcesManager resources = ResourcesManager.getInstance(page, dir);
        // The escape \n in the string file becomes a real newline.
        assertEquals("a\nb", resources.getString("@string/two"));
        // A solid element closed with an end tag still sets the colour; #0000ff reads as
        // 0xFF0000FF.
        assertEquals(0xFF0000FF, ((GradientDrawable) resources.getDrawable("@drawable/ring")).getColor().getDefaultColor());
    }

    @Test
    public void colourPickerListsProjectColours() {
        // Tapping selects the TextView in the preview, then "属性" opens the attributes drawer on
        // the end edge.
        tap(Start.find(page, "你好"));
        tap(Start.find(page, "属性"));
        View decor = page.getWindow().getDecorView();
        DrawerLayout drawer = (DrawerLayout) Start.findType(decor, DrawerLayout.class);
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 抽屉动画在绘制时推进
        Start.await(() -> {
            // Each poll draws the decor into an offscreen canvas until the end drawer reports
            // open.
            decor.draw(canvas);
            return drawer.isDrawerOpen(Gravity.END);
        });
        // Walks from the text view section to its text colour row and then to the colour resource
        // list. That list must show the project's accent name and its value, #ffff0000.
        row("文本框");
        row("字体颜色");
        row("颜色资源");
        assertNotNull(Start.find(page, "accent"));
        assertNotNull(Start.find(page, "#ffff0000"));
    }

    /**
     * Sends a down then an up at (1,1), so the tap goes through the view's touch handling rather
     * than performClick.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** 点击显示该文本的列表项 */
    private void row(String text) {
        // Start.shown gives the visible view with this text; the loop climbs to the nearest
        // ancestor that has a click listener.
        View view = Start.shown(page, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }
}
