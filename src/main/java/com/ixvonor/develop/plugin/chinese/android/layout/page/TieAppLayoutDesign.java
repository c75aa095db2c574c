/*
 * Runs a visual layout editor screen around a layout designer view, with two side drawers: a tree
 * fragment on the left and a property fragment on the right. onCreate resolves the working path,
 * binds views, adds both fragments, collects component classes from the current compiler tree and
 * configures the designer before any node is added. It then loads classes from a cached dex file
 * and restores the root node passed in under "@layout_node", or asks the user to pick a root
 * layout. The selected node is shared state: the designer's select listener sets it, and the
 * editing methods act on it, then refresh the tree fragment. Pressing back returns the root node
 * under the same "@layout_node" key, so a caller can send a layout in and get the edited one back.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.ixvonor.develop.component.module.bar.tab.impl.TieToolBar;
import com.ixvonor.develop.component.widget.dialog.BottomDialog;
import com.ixvonor.develop.component.widget.dialog.BottomListDialog;
import com.ixvonor.develop.plugin.chinese.android.api.layout.applicator.PropertyApplicatorProviderAction;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.widget.TLYLayoutDesigner;
import com.ixvonor.develop.util.constant.SystemPath;
import com.ixvonor.develop.util.firstparty.android.AssetUtils;
import com.ixvonor.develop.util.firstparty.android.SettingUtils;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.tree.TreeInfo;
import com.ixvonor.platform.compiler.toolchain.util.Names;
import com.ixvonor.plugin.api.project.ProjectContext;

import dalvik.system.DexClassLoader;

import compiler.CompilerHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import action.Action2;
import action.ActionBus;

import fragment.PropertyFragment;

import applicator.PropertyApplicatorProvider;

import res.LayoutRes;
import res.ViewIds;

import fragment.TreeFragment;

public class TieAppLayoutDesign extends AppCompatActivity {

    /**
     * Root layout choices shown by showRootLayoutChooser; the picked position indexes this array
     * and the name is passed to addComponentByName.
     */
    private final static String[] layoutNames = {"自适应布局", "线性布局",
            "相对布局", "侧滑布局", "滚动布局"};
    private TLYLayoutDesigner layoutDesigner;
    private TreeFragment treeFragment;
    private PropertyFragment propertyFragment;
    private String currentPath;
    private TieToolBar toolBar;

    /**
     * Only the designer's select listener sets this and deleteSelectedNode clears it; while it is
     * null each editing method shows a toast and returns without changes.
     */
    public TLYLayoutDesigner.ViewNode selectedNode;
    /**
     * Filled by scanComponentClasses with non-null classes from the compiler tree whose modifiers
     * do not forbid instantiation; the list is only appended to here.
     */
    public List<TCTree.TCClass> visualComponents = new ArrayList<>();
    public List<TCTree.TCClass> layoutComponents = new ArrayList<>();

    public TLYLayoutDesigner.ViewNode getSelectedNode() {
        return selectedNode;
    }

    public TLYLayoutDesigner.ViewNode getRootNode() {
        return layoutDesigner.getRootViewNode();
    }

    /**
     * The child is added by the component's class name, and the tree fragment is then refreshed so
     * the new child appears.
     */
    public void addComponent(TCTree.TCClass component) {
        if (selectedNode == null) {
            Toast.makeText(this, "当前未选中任何组件", Toast.LENGTH_SHORT).show();
            return;
        }
        selectedNode.addComponent(String.valueOf(component.name));
        treeFragment.refresh();
    }

    public void deleteSelectedNode() {
        if (selectedNode == null) {
            Toast.makeText(this, "当前没有选中任何节点", Toast.LENGTH_SHORT).show();
            return;
        }
        // After removal the tree selection and selectedNode are both cleared, so later edits
        // cannot target the detached node.
        selectedNode.removeFromTree();
        treeFragment.refresh();
        treeFragment.clearSelection();
        this.selectedNode = null;
    }

    public void moveNodeUp() {
        if (selectedNode == null) {
            Toast.makeText(this, "当前没有选中任何节点", Toast.LENGTH_SHORT).show();
            return;
        }
        selectedNode.moveUp();
        treeFragment.refresh();
        // The selection is set again after the refresh so the tree fragment keeps the moved node
        // marked as selected.
        treeFragment.setSelectedNode(selectedNode);
    }

    public void moveNodeDown() {
        if (selectedNode == null) {
            Toast.makeText(this, "当前没有选中任何节点", Toast.LENGTH_SHORT).show();
            return;
        }
        selectedNode.moveDown();
        treeFragment.refresh();
        treeFragment.setSelectedNode(selectedNode);
    }

    public void attachNode(TLYLayoutDesigner.ViewNode child) {
        if (selectedNode == null) {
            Toast.makeText(this, "当前没有选中任何节点", Toast.LENGTH_SHORT).show();
            return;
        }
        // The selected node copies from the given node in place, rather than the given node being
        // inserted as a new child.
        selectedNode.copyFrom(child);
        treeFragment.refresh();
    }

    public boolean isNameValid(String name) {
        return layoutDesigner.isNameAvailable(name);
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * toolBar is assigned in bindViews, so calls made before that do nothing; onCreate calls this
     * with false right after bindViews, which hides the bar.
     */
    public void setToolBarVisible(boolean visible) {
        if (toolBar != null) {
            toolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Lets a floating button be dragged vertically; the touch is not consumed so clicks still work.
    static class DragTouchListener implements View.OnTouchListener {
        /**
         * Raw screen Y at the press; raw coordinates are used because they do not shift as the
         * view's own translation changes.
         */
        int touchY = 0;
        /**
         * The view's translation at the press, used as the base for every move event.
         */
        float mMoveTY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int y = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchY = y;
                    mMoveTY = v.getTranslationY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offset = y - touchY;
                    // The new translation is the start translation plus the finger's travel, for
                    // example a press at raw Y 500 with translation 20 followed by a move to 560
                    // gives 20 + 60 = 80.
                    v.setTranslationY(mMoveTY + offset);

                    break;
            }
            return false;
        }

    }

    /**
     * The notice shows only while the stored flag is unset (it defaults to true); it cannot be
     * cancelled, and both buttons store false and commit it, so it never shows again.
     */
    private void showFirstStartNotice() {
        if (!SettingUtils.getBoolean("TIEAPP_LAYOUT_DESIGN_FIRST_START", true)) return;

        BottomDialog dialog = new BottomDialog(this).builder();
        dialog.setTitle("警告");
        dialog.setContent(AssetUtils.readAsset(this, "templates/tieapp_layout_notice.txt"));
        dialog.setCancelable(false);
        dialog.setPositiveButton("朕知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingUtils.putBoolean("TIEAPP_LAYOUT_DESIGN_FIRST_START", false);
                SettingUtils.commit();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("我已阅读", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingUtils.putBoolean("TIEAPP_LAYOUT_DESIGN_FIRST_START", false);
                SettingUtils.commit();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private CompilerHolder compiler;

    /**
     * Classes are sorted against two base classes found by name in the current compiler tree. The
     * layout check runs first, so a class that inherits from both bases lands only in
     * layoutComponents, and classes inheriting from neither are skipped.
     */
    private void scanComponentClasses() {
        compiler = CompilerHolder.current();
        TCTree.TCClass visualClass = compiler.tree.getFirstClass(Names.of("可视化组件"));
        TCTree.TCClass layoutClass = compiler.tree.getFirstClass(Names.of("布局组件"));
        for (TCTree.TCCompilationUnit unit : compiler.tree.units) {
            if (unit.classDefs == null) continue;
            for (TCTree.TCClass c : unit.classDefs) {
                if (c == null || c.modifiers.isForbidNew()) {
                    continue;
                }
                List<TCTree.TCClass> pushList;
                if (TreeInfo.isInheritedIn(c.symbol, layoutClass.symbol)) {
                    pushList = layoutComponents;
                } else if (TreeInfo.isInheritedIn(c.symbol, visualClass.symbol)) {
                    pushList = visualComponents;
                } else {
                    continue;
                }
                pushList.add(c);
            }
        }
    }

    /**
     * The listeners registered here read treeFragment and propertyFragment only when they fire,
     * and onCreate assigns those fields in setupFragments after this method returns.
     */
    private void bindViews() {
        toolBar = findViewById(ViewIds.tool_bar);
        drawerLayout = findViewById(ViewIds.drawer_layout);
        layoutDesigner = findViewById(ViewIds.layout_designer);
        TextView leftButton = findViewById(ViewIds.left_button);
        TextView rightButton = findViewById(ViewIds.right_button);
        leftButton.setOnTouchListener(new DragTouchListener());
        rightButton.setOnTouchListener(new DragTouchListener());

        final TieAppLayoutDesign activity = this;

        layoutDesigner.setOnStateFailedListener(new TLYLayoutDesigner.OnStateFailedListener() {
            @Override
            public void onStateFailed(String cause) {
                Toast.makeText(activity, cause, Toast.LENGTH_SHORT).show();
            }
        });

        layoutDesigner.setOnViewNodeSelectListener(new TLYLayoutDesigner.OnViewNodeSelectListener() {
            @Override
            public void onViewNodeSelect(TLYLayoutDesigner.ViewNode node) {
                // A selection in the designer updates three places together: the shared field, the
                // tree fragment's highlight and the property fragment's node name.
                activity.selectedNode = node;
                treeFragment.setSelectedNode(node);
                propertyFragment.setNodeName(node.node.name);
            }
        });


        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
                // The property fragment is reset each time the right drawer is opened by this
                // button.
                propertyFragment.reset();
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The open drawer is found by asking which side is open. Its gravity is recorded
                // for onDrawerClosed, and only that side's fragment is refreshed.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    openedDrawerGravity = Gravity.START;
                    treeFragment.refresh();
                } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    openedDrawerGravity = Gravity.END;
                    propertyFragment.refresh();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the property drawer applies the edited properties to the selected node
                if (openedDrawerGravity == Gravity.END) {
                    if (selectedNode != null) {
                        selectedNode.refreshProperties();
                    }
                }
                // Resetting to NO_GRAVITY keeps a later close of the left drawer from being
                // mistaken for a close of the property drawer.
                openedDrawerGravity = Gravity.NO_GRAVITY;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

        });
    }

    private void setupFragments() {
        treeFragment = new TreeFragment();
        propertyFragment = new PropertyFragment();
        // Both fragments are added in one transaction; commit schedules it rather than running it
        // at once.
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.add(ViewIds.tree_container, treeFragment);
        tran.add(ViewIds.property_container, propertyFragment);
        tran.commit();
    }

    private void initLayoutDesigner() {
        // Classes come from provided.lpk in the cache directory, are optimized into the app's code
        // cache, use no native library path and have the app's class loader as parent; the
        // designer resolves classes through this loader.
        ClassLoader provided = new DexClassLoader(new File(SystemPath.CACHE, "tieapp_layout/provided.lpk").getPath(),
                getCodeCacheDir().getPath(), null, getClassLoader());
        layoutDesigner.setClassLoader(provided);

        // This is the same extra key onBackPressed writes, so a layout returned earlier can be
        // passed back in to continue editing.
        TLYNode rootNode = (TLYNode) getIntent().getSerializableExtra("@layout_node");
        if (rootNode == null) {
            showRootLayoutChooser();
        } else {
            layoutDesigner.addNode(rootNode);
        }
    }

    /**
     * The chooser cannot be cancelled, so the designer always gets a root before the user goes on;
     * after the root is added, the tree fragment is pointed at the designer's new root view node.
     */
    private void showRootLayoutChooser() {
        BottomListDialog dialog = new BottomListDialog(this).builder();
        dialog.setTitle("选择默认根布局");
        dialog.setCancelable(false);
        dialog.setContentItems(layoutNames, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                layoutDesigner.addComponentByName(layoutNames[position]);
                treeFragment.setRootNode(layoutDesigner.getRootViewNode());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private DrawerLayout drawerLayout;

    /**
     * The drawer currently open; its default of 0 equals Gravity.NO_GRAVITY, the same value
     * onDrawerClosed resets it to.
     */
    private int openedDrawerGravity;

    /**
     * One provider instance is shared by the designer and handed to each
     * PropertyApplicatorProviderAction delivered through ActionBus.
     */
    private PropertyApplicatorProvider propertyProvider;

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("@layout_node", layoutDesigner.getRootTLYNode());
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the serialized root node.
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_layout_design);
        currentPath = getIntent().getStringExtra("current_path");
        if (currentPath == null) {
            // Without a "current_path" extra, the current project's directory is used.
            currentPath = ProjectContext.getCurrentProject().getProjectDir().getPath();
        }

        bindViews();
        setToolBarVisible(false);
        setupFragments();
        scanComponentClasses();
        // The path and property provider are set before initLayoutDesigner adds the first node.
        layoutDesigner.setCurrentPath(currentPath);

        propertyProvider = new PropertyApplicatorProvider();
        layoutDesigner.setPropertyApplicatorProvider(propertyProvider);
        final TieAppLayoutDesign activity = this;
        // Registered actions receive this activity's provider through onCreateProvider and can act
        // on it.
        ActionBus.register(PropertyApplicatorProviderAction.class, new Action2<PropertyApplicatorProviderAction>() {

            @Override
            public void execute(PropertyApplicatorProviderAction action) {
                action.onCreateProvider(activity.propertyProvider);
            }
        });

        initLayoutDesigner();
        showFirstStartNotice();
    }
}
