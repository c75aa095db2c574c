/*
 * Shows an editable preview of a TLY layout tree. Each TLYNode becomes a component object: its
 * class is looked up through the compiler's class finder, loaded from the page's class loader and
 * built with a Context, and the view that component returns is shown. setClassLoader has to come
 * first because it caches the classes and reflective methods that node creation and child
 * attachment use. Both listeners must be set before addNode, and the property applicator provider
 * before any node is refreshed. ViewNode pairs a tree node, its component and its view, and keeps
 * the tree and the view hierarchy in step on add, move, copy and delete. It also handles selection
 * and dragging with snap guide lines, while usedNames keeps generated names distinct.
 */
package com.ixvonor.develop.plugin.chinese.android.layout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvonor.develop.plugin.chinese.android.api.layout.applicator.PropertyApplicator;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYClass;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;
import com.ixvonor.develop.plugin.chinese.android.layout.util.ScreenUtils;
import com.ixvonor.develop.util.thirdparty.os.DensityUtils;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import adapter.PreviewAdapter;
import applicator.DefaultApplicator;
import applicator.ImageApplicator;
import applicator.PropertyApplicatorProvider;
import compiler.CompilerHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TLYLayoutDesigner extends FrameLayout {
    private final Context context;
    /**
     * Every ViewNode that has been attached, root included. selectView walks this list to clear
     * the highlight, and removeFromTree drops the node being removed.
     */
    private final List<ViewNode> viewNodes = new ArrayList<>();
    /**
     * Names taken by nodes. Filled by createViewNode, uniqueName and renameNode, and freed by
     * removeFromTree and renameNode.
     */
    private final Set<String> usedNames = new HashSet<>();
    /**
     * A value of -1 means no guide line and makes onDraw skip that axis. updateGuideLines sets
     * these to the nearest sibling's position.
     */
    private float guideX = -1, guideY = -1;
    private Paint paint;
    /**
     * Handed to ImageApplicator when the provider is set, so it has to be set before
     * setPropertyApplicatorProvider.
     */
    private String currentPath;
    // 节点对应的TLY组件对象
    private TLYNode rootTLYNode;
    private ViewNode rootViewNode;
    // 页面加载的当前类加载器
    private ClassLoader classLoader;
    // 反射类缓存
    private Class<?> viewClass;
    private Class<?> layoutClass;
    private Class<?> fallbackClass;
    private Method contentSetter, getViewMethod;
    // 反射方法缓存
    private Method addComponentMethod;
    // 状态监听器
    private OnStateFailedListener stateFailedListener;
    private OnViewNodeSelectListener viewNodeSelectListener;
    // 属性提供器
    private PropertyApplicatorProvider propertyApplicatorProvider;

    public TLYLayoutDesigner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    /**
     * Filter used by loadComponentClass to keep the class whose package symbol matches the given
     * package id. The comparison is by reference.
     */
    private static boolean matchesPackage(String packageId, TCTree.TCClass classDef) {
        return classDef.symbol.getPackage() == Names.of(packageId);
    }

    /**
     * addChildNode attaches xmlNode under parentNode and returns the new ViewNode. That node
     * becomes the parent for xmlNode's own children, so the subtree is built depth-first.
     */
    private void addNodeTree(TLYNode xmlNode, ViewNode parentNode) {
        parentNode = parentNode.addChildNode(xmlNode);
        List<TLYNode> children = xmlNode.children;
        if (children != null) {
            for (TLYNode node : children) {
                addNodeTree(node, parentNode);
            }
        }
    }

    /**
     * refreshProperties runs after addView because addView with sizes gives the view layout
     * params. refreshContent's FrameLayout branch reads and changes those params.
     */
    private void setRoot(ViewNode newNode) {
        rootTLYNode = newNode.node;
        rootViewNode = newNode;
        addView(newNode.view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewNodes.add(newNode);
        newNode.refreshProperties();
    }

    /**
     * Records the name, even when creation later fails. Any failure, including a null clazz, falls
     * back to the unknown-component placeholder. If the placeholder also fails, null is returned.
     */
    private ViewNode createViewNode(TLYNode xmlNode) {
        ViewNode node;
        if (xmlNode.name != null)
            usedNames.add(xmlNode.name);
        try {
            Class<?> clazz = loadComponentClass(xmlNode.clazz.name);
            Object component = clazz.getConstructor(Context.class).newInstance(context);
            View view = (View) getViewMethod.invoke(component);
            node = new ViewNode(xmlNode, component, view);
        } catch (Exception e) {
            e.printStackTrace();
            // 当实现类加载失败时，加载未知组件占位
            try {
                Object component = fallbackClass.getConstructor(Context.class).newInstance(context);
                View view = (View) getViewMethod.invoke(component);
                node = new ViewNode(xmlNode, component, view);
            } catch (Exception ex) {
                ex.printStackTrace();
                node = null;
            }
        }
        return node;
    }


    /**
     * Builds a bare node that has only a class, with no name or properties; callers assign the
     * name afterwards.
     */
    private ViewNode createViewNodeByName(String className) {
        TLYNode tly = new TLYNode();
        TLYClass clazz = new TLYClass();
        clazz.name = className;
        tly.clazz = clazz;
        return createViewNode(tly);
    }

    /**
     * Without a dot, the first class with that simple name is taken. With a dot, the name splits
     * at the last one, so "结绳.安卓.布局组件" gives package "结绳.安卓" and class "布局组件". The compiler lookup
     * only confirms the class and resolves its package; the Class itself comes from classLoader.
     */
    private Class<?> loadComponentClass(String componentName) throws ClassNotFoundException {
        TCTree.TCClass result;
        int packagePos = componentName.lastIndexOf('.');
        CompilerHolder compiler = CompilerHolder.getInstance();
        if (packagePos == -1)
            result = compiler.classFinder.getFirstClass(Names.of(componentName));
        else {
            String packageId = componentName.substring(0, packagePos);
            String className = componentName.substring(packagePos + 1);
            result = compiler.classFinder.getClass(Names.of(className),
                    classDef -> matchesPackage(packageId, classDef));
        }
        if (result == null || result.symbol == null)
            throw new ClassNotFoundException("未知组件: " + componentName);
        // A simple name is prefixed with the found class's package so the class loader receives a
        // qualified name.
        if (packagePos == -1) componentName = result.symbol.getPackage() + "." + componentName;
        return classLoader.loadClass(componentName);
    }

    /**
     * Counting starts at 1. Example: with "按钮1" and "按钮2" taken, the loop tries 1, then 2, then
     * returns "按钮3" and records it.
     */
    private String uniqueName(String base) {
        String name = base + "1";
        int v = 1;
        while (usedNames.contains(name)) {
            name = base + (++v);
        }
        usedNames.add(name);
        return name;
    }

    private TLYProperty createProperty(String name, Object value, String rawValue) {
        TLYProperty node = new TLYProperty();
        node.name = name;
        node.value = value;
        node.rawValue = rawValue;
        return node;
    }

    /**
     * Order matters: fallbackClass must load before contentSetter, and viewClass before
     * getViewMethod. addComponentMethod takes viewClass as its parameter type. On the first
     * failure the exception is printed and every field after it keeps its previous value.
     */
    private void loadComponentClasses() {
        try {
            viewClass = loadComponentClass("结绳.安卓.可视化组件");
            layoutClass = loadComponentClass("结绳.安卓.布局组件");
            fallbackClass = loadComponentClass("结绳.安卓.未知组件");
            contentSetter = fallbackClass.getMethod("内容", String.class);
            contentSetter.setAccessible(true);
            getViewMethod = viewClass.getMethod("getView");
            getViewMethod.setAccessible(true);
            addComponentMethod = layoutClass.getMethod("添加组件", viewClass);
            addComponentMethod.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void initPaint() {
        // ViewGroups skip onDraw by default, and turning that off lets the guide lines be drawn.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(0xFFFF4000);
    }

    /**
     * Creates a root node named after the class plus "1", with 宽度 and 高度 set to -1. The name goes
     * into usedNames through createViewNode without passing through uniqueName.
     */
    public void addComponentByName(String className) {
        TLYNode node = new TLYNode();
        TLYClass clazz = new TLYClass();
        clazz.name = className;
        node.clazz = clazz;
        node.name = className + "1";
        node.addProperty(createProperty("宽度", -1, "-1"));
        node.addProperty(createProperty("高度", -1, "-1"));
        addNode(node);
    }

    /**
     * Throws unless both listeners are set. The root view is created and shown first, then each
     * child subtree is attached under it.
     */
    public void addNode(TLYNode rootXMLNode) {
        if (stateFailedListener == null || viewNodeSelectListener == null)
            throw new IllegalStateException("The listeners must not be null!");
        ViewNode newNode = createViewNode(rootXMLNode);
        if (newNode == null) {
            stateFailedListener.onStateFailed("布局载入失败");
        } else {
            setRoot(newNode);
            List<TLYNode> children = newNode.node.children;
            if (children != null) {
                for (TLYNode node : children) {
                    addNodeTree(node, newNode);
                }
            }
        }

    }

    public TLYNode getRootTLYNode() {
        return rootTLYNode;
    }

    public ViewNode getRootViewNode() {
        return rootViewNode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guide lines span the whole screen height or width, not just this view.
        if (guideX != -1) {
            canvas.drawLine(guideX, 0, guideX, ScreenUtils.getScreenHeight(context), paint);
        }
        if (guideY != -1) {
            canvas.drawLine(0, guideY, ScreenUtils.getScreenWidth(context), guideY, paint);
        }
    }

    public boolean isNameAvailable(String name) {
        return !usedNames.contains(name);
    }

    /**
     * Loads the component classes and methods at once, so this call must come before addNode.
     */
    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
        loadComponentClasses();
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public void setOnStateFailedListener(OnStateFailedListener onStateFailedListener) {
        stateFailedListener = onStateFailedListener;
    }

    public void setOnViewNodeSelectListener(OnViewNodeSelectListener onViewNodeSelectListener) {
        viewNodeSelectListener = onViewNodeSelectListener;
    }

    /**
     * DefaultApplicator serves every property name without its own applicator. One
     * ImageApplicator, built with currentPath as it stands now, serves both image properties.
     */
    public void setPropertyApplicatorProvider(PropertyApplicatorProvider propertyApplicatorProvider) {
        this.propertyApplicatorProvider = propertyApplicatorProvider;
        propertyApplicatorProvider.setDefaultApplicator(new DefaultApplicator());
        ImageApplicator imgApplicator = new ImageApplicator(context, currentPath);
        propertyApplicatorProvider.registerApplicator("背景图片", imgApplicator);
        propertyApplicatorProvider.registerApplicator("图片资源", imgApplicator);
    }

    public interface OnStateFailedListener {
        void onStateFailed(String message);
    }

    public interface OnViewNodeSelectListener {
        void onViewNodeSelect(ViewNode viewNode);
    }

    // 此类负责使可视化组件和View联动，经其管理后组件方法才会同步在View上显示出来
    public class ViewNode {
        public TLYNode node;
        public View view;
        public Object component;

        public ViewNode(TLYNode node, Object component, View v) {
            this.node = node;
            this.component = component;
            this.view = v;
            this.view.setTag(this);
            setupTouchListener();
        }

        /**
         * isNew is true when the child is not yet in this node's children and false when the tree
         * is being loaded. For a ScrollView with one child already in the tree, adding a new one
         * fails the check because 1 > 0. Loading that same child passes because 1 > 1 is false.
         */
        private void addChildView(ViewNode newNode, boolean isNew) {
            if (view instanceof ViewGroup) {
                int subCount = 0;
                if (!isNew) subCount = 1;
                if ((view instanceof ScrollView) || (view instanceof HorizontalScrollView)) {
                    if (node.children != null && node.children.size() > subCount) {
                        stateFailedListener.onStateFailed("滚动布局中只能加入一个子组件");
                        return;
                    }
                }
                try {
                    // 将新增对象给组件管理
                    addComponentMethod.invoke(component, newNode.component);
                    viewNodes.add(newNode);
                    if (isNew) {
                        // 更新树结构
                        node.addChild(newNode.node);
                        newNode.node.parent = node;
                    }
                    // Runs after the component call because applyPropertyToView reads
                    // view.getParent() for layout-provided properties.
                    newNode.refreshProperties();
                    // 对未知组件需要展示文本
                    if (newNode.component.getClass() == fallbackClass)
                        contentSetter.invoke(newNode.component, newNode.node.clazz.name);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    stateFailedListener.onStateFailed(e.getMessage());
                }
            } else
                stateFailedListener.onStateFailed("只有布局组件中可加入子组件");
        }

        /**
         * Branch order matters. TextView subclasses take the first branch, and ScrollView and
         * HorizontalScrollView extend FrameLayout, so they are resized to 100×50 dp. The
         * FrameLayout branch needs the view to already have layout params.
         */
        private void refreshContent() {
            if (view instanceof TextView) {
                ((TextView) view).setText(node.name);
            } else if (view instanceof AdapterView) {
                PreviewAdapter adapter = new PreviewAdapter(context);
                ((AdapterView) view).setAdapter(adapter);
            } else if (view instanceof FrameLayout) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = DensityUtils.dipToPx(context, 100f);
                layoutParams.height = DensityUtils.dipToPx(context, 50f);
                view.setLayoutParams(layoutParams);
            }
        }

        /**
         * Layout-provided properties go to applyParent with the parent's component, found through
         * the parent view's tag. The parent view must therefore be one a ViewNode created.
         */
        private void applyPropertyToView(TLYProperty property) {
            PropertyApplicator applicator = propertyApplicatorProvider.getApplicator(property.name);
            if (property.isLayoutProvided) {
                ViewNode parentNode = (ViewNode) ((ViewGroup) view.getParent()).getTag();
                applicator.applyParent(parentNode.component, component, viewClass, property);
            } else
                applicator.apply(component, property);
        }

        /**
         * Picks, separately for each axis, the sibling whose left or top edge is closest to this
         * view's. Example: with this view at x=110 and siblings at 100 and 300, guideX becomes
         * 100. With no siblings, both guides stay at -1.
         */
        private void updateGuideLines() {
            float viewX = view.getX();
            float viewY = view.getY();
            guideX = -1;
            guideY = -1;
            ViewGroup parent = (ViewGroup) view.getParent();
            float minXdiff = Integer.MAX_VALUE;
            float minYdiff = Integer.MAX_VALUE;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child == view) continue;
                float x = child.getX();
                float xDiff = Math.abs(x - viewX);
                if (xDiff < minXdiff) {
                    minXdiff = xDiff;
                    guideX = x;
                }
                float y = child.getY();
                float yDiff = Math.abs(y - viewY);
                if (yDiff < minYdiff) {
                    minYdiff = yDiff;
                    guideY = y;
                }
            }
            invalidate();
        }

        private void setupTouchListener() {
            final ViewNode viewNode = this;
            view.setOnTouchListener(new View.OnTouchListener() {
                boolean isRoot = false;
                boolean isAdaptive = false;
                int lastX = 0;
                int lastY = 0;
                float mlastX = 0.0f;
                float mlastY = 0.0f;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    TLYNode parent = viewNode.node.parent;
                    if (parent != null) {
                        isRoot = false;
                        // Recomputed on every event from the current tree. Only children of a
                        // 自适应布局 parent can be dragged.
                        isAdaptive = "自适应布局".equals(parent.clazz.name);
                    } else isRoot = true;
                    switch (event.getAction()) {
                        // Stores the pointer's screen position and the view's starting position,
                        // then selects this node.
                        case MotionEvent.ACTION_DOWN:
                            lastX = rawX;
                            lastY = rawY;
                            mlastX = v.getX();
                            mlastY = v.getY();
                            viewNode.selectView();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!isRoot) {
                                if (isAdaptive) {
                                    viewNode.updateGuideLines();
                                    // The new position is the starting position plus how far the
                                    // finger has moved. Guides are picked from the view's position
                                    // before this move. Example: start x=100, finger moved 37, so
                                    // x=137; with guideX at 150 the gap is 13, below 15, so the
                                    // view snaps to 150.
                                    float x = mlastX + (rawX - lastX);
                                    float y = mlastY + (rawY - lastY);
                                    if (Math.abs(x - guideX) < 15) {
                                        view.setX(guideX);
                                    } else {
                                        view.setX(x);
                                    }
                                    if (Math.abs(y - guideY) < 15) {
                                        view.setY(guideY);
                                    } else {
                                        view.setY(y);
                                    }
                                }
                            }
                            break;
                        // Saves the drop position as a fraction of screen width and of screen
                        // height without the system bars, rounded half-up to 4 places. Example:
                        // x=270 on a 1080-wide screen gives 0.25. The guides are then cleared.
                        case MotionEvent.ACTION_UP:
                            if (!isRoot) {
                                if (isAdaptive) {
                                    float x = view.getX();
                                    float y = view.getY();
                                    float screenWidth = ScreenUtils.getScreenWidth(context);
                                    float screenHeight = ScreenUtils.getScreenHeightExcludeNavBarAndStatusBar(context);
                                    float xScale = x / screenWidth;
                                    float yScale = y / screenHeight;
                                    xScale = new BigDecimal(xScale).setScale(4, RoundingMode.HALF_UP).floatValue();
                                    yScale = new BigDecimal(yScale).setScale(4, RoundingMode.HALF_UP).floatValue();
                                    node.modifyProperty("横坐标比例", xScale, String.valueOf(xScale), true);
                                    node.modifyProperty("纵坐标比例", yScale, String.valueOf(yScale), true);
                                    guideX = -1;
                                    guideY = -1;
                                    invalidate();
                                }
                            }
                            break;
                    }
                    // Returning true consumes every event, so parent views never receive these
                    // touches.
                    return true;
                }
            });
        }

        /**
         * Creates the component, gives it a distinct name and attaches it as a new child in both
         * trees.
         */
        public void addComponent(String className) {
            ViewNode newNode = createViewNodeByName(className);
            if (newNode != null) {
                newNode.node.name = uniqueName(className);
                addChildView(newNode, true);
            }
        }

        public void refreshProperties() {
            refreshContent();
            node.forEachProperty(property -> applyPropertyToView(property));
        }

        /**
         * The root cannot be removed. Only this node's own name is freed from usedNames. The view
         * field is nulled after the view leaves its parent.
         */
        public void removeFromTree() {
            if (node.isRoot()) {
                stateFailedListener.onStateFailed("该组件为根布局，无法删除");
            } else {
                viewNodes.remove(this);
                usedNames.remove(node.name);
                node.parent.removeChild(node);
                ((ViewGroup) view.getParent()).removeView(view);
                view.destroyDrawingCache();
                view = null;
            }
        }

        /**
         * Used while loading an existing tree, so isNew is false and the tree is left unchanged.
         * Unnamed nodes get a generated name, and null is returned when creation fails.
         */
        public ViewNode addChildNode(TLYNode xmlNode) {
            if (xmlNode.name == null)
                xmlNode.name = uniqueName(xmlNode.clazz.name);
            ViewNode newNode = createViewNode(xmlNode);
            if (newNode != null) {
                addChildView(newNode, false);
            }
            return newNode;
        }

        /**
         * The last child cannot move later. The view moves one slot later and node.moveDown
         * updates the tree to match.
         */
        public void moveDown() {
            if (node.isRoot()) {
                stateFailedListener.onStateFailed("该组件为根布局，无法后移");
                return;
            } else {
                ViewGroup parent = (ViewGroup) view.getParent();
                int count = parent.getChildCount();
                int index = parent.indexOfChild(view);
                if (index != count - 1) {
                    parent.removeViewAt(index);
                    parent.addView(view, index + 1);
                    // 更新树关系
                    node.moveDown();
                } else {
                    stateFailedListener.onStateFailed("该组件后面没有组件，无法后移");
                    return;
                }
            }
        }

        /**
         * Mirror of moveDown: the first child cannot move earlier.
         */
        public void moveUp() {
            if (node.isRoot()) {
                stateFailedListener.onStateFailed("该组件为根布局，无法前移");
                return;
            } else {
                ViewGroup parent = (ViewGroup) view.getParent();
                int index = parent.indexOfChild(view);
                if (index != 0) {
                    parent.removeViewAt(index);
                    parent.addView(view, index - 1);
                    // 更新树关系
                    node.moveUp();
                } else {
                    stateFailedListener.onStateFailed("该组件前面没有组件，无法前移");
                    return;
                }
            }
        }

        /**
         * Copies the class and properties but not the children, under a fresh name. Each property
         * is copied into a new TLYProperty object, while the value objects themselves are shared.
         */
        public void copyFrom(ViewNode copyNode) {
            ViewNode newNode = createViewNodeByName(copyNode.node.clazz.name);
            if (newNode != null) {
                newNode.node.name = uniqueName(copyNode.node.clazz.name);
                addChildView(newNode, true);
                List<TLYProperty> properties = copyNode.node.properties;
                if (properties != null) {
                    for (TLYProperty node : properties) {
                        TLYProperty property = new TLYProperty();
                        property.name = node.name;
                        property.value = node.value;
                        property.rawValue = node.rawValue;
                        property.isLayoutProvided = node.isLayoutProvided;
                        newNode.node.addProperty(property);
                    }
                    // A second refresh is needed because addChildView refreshed before the copied
                    // properties existed.
                    newNode.refreshProperties();
                }
            }
        }

        /**
         * setForeground is only available on views from API 23, so older devices get no highlight.
         * The listener is notified either way.
         */
        public void selectView() {
            // 设置选中遮罩
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (ViewNode e : viewNodes) {
                    e.view.setForeground(null);
                }
                view.setForeground(new ColorDrawable(0x30FF4000));
            }
            viewNodeSelectListener.onViewNodeSelect(this);
        }

        /**
         * Does not check whether the name is free; isNameAvailable is the check this class offers.
         */
        public void renameNode(String newName) {
            usedNames.remove(node.name);
            usedNames.add(newName);
            node.name = newName;
        }
    }
}
