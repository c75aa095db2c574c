/*
 * End-to-end Robolectric tests of the TieAppLayoutDesign activity, driven through Start helpers
 * that click buttons, tap text, find views and wait. Each test starts the activity with an Intent
 * carrying the cache path and an optional TLYNode. It then works through the start-side
 * component-tree drawer and the end-side property drawer, editing property panel EditTexts by
 * child index. Results are checked on screen, in toasts, and in the TLYNode the activity returns
 * in its result intent after a back press.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvonor.develop.plugin.chinese.android.api.layout.applicator.PropertyApplicator;
import com.ixvonor.develop.plugin.chinese.android.api.layout.applicator.PropertyApplicatorProvider;
import com.ixvonor.develop.plugin.chinese.android.api.layout.applicator.PropertyApplicatorProviderAction;
import com.ixvonor.develop.plugin.chinese.android.layout.TLYParser;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;
import com.ixvonor.develop.plugin.chinese.android.layout.widget.TLYLayoutDesigner;
import com.ixvonor.develop.util.constant.SystemPath;
import com.welvaria.designer.R;
import com.welvaria.designer.app.Start;

import 结绳.安卓.文本框;

import java.io.File;

import action.ActionBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TieAppLayoutDesignTest {
    // 朕知道了 记在设置里
    @After
    public void forgetNotice() {
        // Deleting the file after each test means no test inherits the choice from an earlier one.
        new File(SystemPath.CACHE, "setting.properties").delete();
    }

    /**
     * A null node starts a new layout; setup() runs the activity through create, start and resume.
     */
    private TieAppLayoutDesign start(TLYNode node) {
        Intent intent = new Intent().putExtra("current_path", SystemPath.CACHE).putExtra("@layout_node", node);
        return Robolectric.buildActivity(TieAppLayoutDesign.class, intent).setup().get();
    }

    /**
     * Opens a drawer by clicking its button, then waits until the DrawerLayout reports the drawer
     * at that gravity as open.
     */
    private void drawer(TieAppLayoutDesign page, String button, int gravity) {
        Start.click(page, button);
        // 抽屉的动画在绘制时推进
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        Start.await(() -> {
            page.getWindow().getDecorView().draw(canvas);
            return ((DrawerLayout) page.findViewById(R.id.drawer_layout)).isDrawerOpen(gravity);
        });
    }

    /**
     * Closes without animation, so no waiting is needed.
     */
    private void close(TieAppLayoutDesign page, int gravity) {
        ((DrawerLayout) page.findViewById(R.id.drawer_layout)).closeDrawer(gravity, false);
    }

    /**
     * In these tests child 0 holds the name, child 2 the property name and child 3 the property
     * value.
     */
    private void edit(TieAppLayoutDesign page, int child, String text) {
        ViewGroup panel = (ViewGroup) page.getSupportFragmentManager().findFragmentById(R.id.property_container).getView();
        ((EditText) panel.getChildAt(child)).setText(text);
    }

    @Test
    public void designsANewLayoutAndOpensItAgain() {
        TieAppLayoutDesign page = start(null);
        Start.click(page, "朕知道了");
        // Picks the root component for the new layout.
        Start.tap(page, "线性布局");
        drawer(page, "组件树", Gravity.START);
        // The root row is at depth 0, so it has no indent.
        Start.tap(page, "线性布局1 (线性布局)");
        // Adds 按钮, 文本框 and 相对布局 in that order under the selected root.
        for (String component : new String[]{"按钮", "文本框", "相对布局"}) {
            Start.click(page, "添加");
            Start.tap(page, component);
        }
        // The four-space indent marks depth 1.
        Start.tap(page, "    文本框1 (文本框)");
        close(page, Gravity.START);

        drawer(page, "属性", Gravity.END);
        edit(page, 2, "内容");
        edit(page, 3, "\"你好\"");
        Start.click(page, "设置属性");
        edit(page, 0, "按钮1");
        Start.click(page, "改名");
        // Renaming to a name already in use shows this toast and keeps the old name.
        assertEquals("名称已被使用", ShadowToast.getTextOfLatestToast());
        edit(page, 0, "标题");
        Start.click(page, "改名");
        close(page, Gravity.END);
        assertNotNull(Start.find(page, "你好"));

        drawer(page, "组件树", Gravity.START);
        // Moves 标题 from index 1 to 0, ahead of 按钮1. Deleting 相对布局1 next leaves two children, as
        // the checks at 934–937 expect.
        Start.click(page, "上移");
        Start.tap(page, "    相对布局1 (相对布局)");
        Start.click(page, "删除");
        assertNotNull(Start.find(page, "    标题 (文本框)"));
        assertNull(Start.find(page, "    相对布局1 (相对布局)"));

        // The back press puts the edited layout into the result intent.
        page.onBackPressed();
        TLYNode layout = (TLYNode) shadowOf(page).getResultIntent().getSerializableExtra("@layout_node");
        assertEquals("标题", layout.children.get(0).name);
        assertEquals("你好", layout.children.get(0).getProperty("内容").value);
        assertEquals("按钮1", layout.children.get(1).name);
        assertEquals(2, layout.children.size());

        // Reopens the returned layout to check that names and values survive.
        page = start(layout);
        assertNull(Start.dialog());
        drawer(page, "组件树", Gravity.START);
        assertNotNull(Start.find(page, "    标题 (文本框)"));
        assertNotNull(Start.find(page, "你好"));
    }

    @Test
    public void anotherPluginsApplicatorAppliesItsPropertyThroughActionBus() {
        // The parser builds a root 线性布局 with one 文本框 child.
        TieAppLayoutDesign page = start(new TLYParser("{线性布局, 名称=\"根\" {文本框, 名称=\"标题\", 内容=\"你好\"}}").parseNode());
        Start.click(page, "朕知道了");
        // 另一个插件的动作, 由 IDE 经 ActionBus 运行
        ActionBus.post(new PropertyApplicatorProviderAction() {
            @Override
            public void onCreateProvider(PropertyApplicatorProvider provider) {
                provider.registerApplicator("内容", new PropertyApplicator() {
                    @Override
                    public void apply(Object object, TLYProperty property) {
                        ((文本框) object).内容("《" + property.value + "》");
                    }

                    @Override
                    public void applyParent(Object parent, Object target, Class<?> layoutClass, TLYProperty property) {
                    }
                });
            }
        });
        drawer(page, "组件树", Gravity.START);
        Start.tap(page, "    标题 (文本框)");
        close(page, Gravity.START);
        drawer(page, "属性", Gravity.END);
        edit(page, 2, "内容");
        edit(page, 3, "\"再见\"");
        Start.click(page, "设置属性");
        close(page, Gravity.END);
        assertNotNull(Start.find(page, "《再见》"));
    }

    @Test
    public void aCopyTakesItsLayoutPropertiesFromTheParent() {
        // @外边距=10 gives the child a layout property.
        TieAppLayoutDesign page = start(new TLYParser("{线性布局, 名称=\"根\" {文本框, 名称=\"标题\", 内容=\"你好\", @外边距=10}}").parseNode());
        // The field is set directly, so the attach below goes under the root.
        page.selectedNode = page.getRootNode();
        // Attaching the 你好 view's node again adds a copy as the root's second child.
        page.attachNode((TLYLayoutDesigner.ViewNode) Start.find(page, "你好").getTag());
        View copy = ((ViewGroup) page.getRootNode().view).getChildAt(1);
        // The copy's left margin of 10 shows that the layout property came through.
        assertEquals(10, ((ViewGroup.MarginLayoutParams) copy.getLayoutParams()).leftMargin);
    }
}
