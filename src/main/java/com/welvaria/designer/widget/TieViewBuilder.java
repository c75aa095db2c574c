/*
 * Turns a tree of layout nodes into live views by reflection. Each node's "class" data is
 * instantiated as a 可视化组件 with the designer's context, and its view is added to the parent. The
 * view is wired so that a touch selects the node, and its child nodes are built recursively.
 * Attributes from the node's "attrs" map are then applied by calling public methods of the same
 * name on the component, or, for "@"-prefixed keys, on the parent's 布局组件. The parameter type that
 * accepted each value is stored in the node's "types" map. onInit must run first, since every view
 * is created with the designer's context.
 */
package com.welvaria.designer.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.welvaria.designer.util.res.ResourceMap;
import com.welvaria.designer.widget.base.ViewBuilder;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.util.log.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import 结绳.安卓.可视化组件;
import 结绳.安卓.布局组件;

public class TieViewBuilder implements ViewBuilder {
    /**
     * Compared by identity in initView: a view whose tag is CAN_TOUCH keeps its own touch handling
     * instead of the designer's.
     */
    public static final Object UNKNOWN_VIEW = "nuknown_view", CAN_TOUCH = "can_touch";
    private LayoutDesigner layoutDesigner;
    private ResourceMap    resourceMap;

    @Override
    public void onInit(LayoutDesigner layoutDesigner) {
        this.layoutDesigner = layoutDesigner;
    }

    @Override
    public boolean onCreateView(final ViewGroup root, TreeNode node) {
        build(root, node);
        return true;
    }

    /**
     * Expects node data "class" to be a Class and "attrs" to be a string map.
     */
    private void build(final ViewGroup root, final TreeNode node) {
        Class<?> clzz = (Class<?>) node.getData("class");
        final Map<String, String> attrs = (Map<String, String>) node.getData("attrs");
        Constructor<?> constructor;
        可视化组件 nodeView = null;
        try {
            // Any failure here sends the node to the DefaultView placeholder below, for example no
            // Context constructor, a class that is not a 可视化组件, or a constructor that throws.
            constructor = clzz.getConstructor(Context.class);
            if (constructor != null) {
                // DefaultView is wrapped in an anonymous 可视化组件 whose onCreateView returns it, so
                // it is handled like any other component.
                if (clzz.equals(DefaultView.class)) {
                    nodeView = new 可视化组件(getLayoutDesigner().getContext()) {
                                                                 @Override
                                                                 public View onCreateView(Context context) {
                                                                     return new DefaultView(
                                                                                 getLayoutDesigner()
                                                                                                    .getContext());
                                                                 }
                                                             };
                } else
                    nodeView = (可视化组件) constructor
                                                                      .newInstance(
                                                                                getLayoutDesigner()
                                                                                                   .getContext());
            }
        } catch (Throwable e) {
            nodeView = new 可视化组件(getLayoutDesigner().getContext()) {
                                                         @Override
                                                         public View onCreateView(Context context) {
                                                             return new DefaultView(
                                                                         getLayoutDesigner()
                                                                                            .getContext());
                                                         }
                                                     };
        }
        // The placeholder shows the node's display label, e.g. "Button(ok)" for an XML Button
        // element with id ok.
        if (nodeView.getView() instanceof DefaultView)
            ((DefaultView) nodeView.getView()).setText(node.getString("tree.name"));

        // A scroll container that already holds a child gets no second child. The node is still
        // built and stored below, but its view stays detached, so its "@" layout attributes find
        // no parent in initValue and are logged as failures.
        if (root instanceof ScrollView && root.getChildCount() >= 1 || root instanceof HorizontalScrollView && root.getChildCount() >= 1) {
            // 滚动容器只能有一个子视图
        } else
            if (root != null)
                root.addView(nodeView.getView());

        // Consumes every event so the designed widgets do not react to touches, and selects the
        // node on the first finger down.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    getLayoutDesigner().select(node);
                return true;
            }
        };
        // Runs before the tag is replaced with the component below, so the CAN_TOUCH check still
        // sees any tag the component itself set. Only views that exist now are wired; each child
        // node's view is wired in its own build call.
        initView(nodeView.getView(), touchListener);
        // initValue finds a child's parent component through the parent view's tag, so the tag
        // must be set before the children are built in the loop below.
        nodeView.getView().setTag(nodeView);
        // "view" and "tieView" let other code reach the created view and component from the tree
        // node.
        node.putData("view", nodeView.getView());
        node.putData("tieView", nodeView);
        for (int chid = 0; chid < node.length(); chid++) {
            // The view is cast to ViewGroup, so a node with children must produce a ViewGroup
            // view.
            onCreateView((ViewGroup) nodeView.getView(), node.get(chid));
        }
        // 初始化属性
        initValue(node, nodeView);
    }

    /**
     * Recursively installs the given touch handler on the view and all its descendants. A view
     * tagged CAN_TOUCH is skipped together with its whole subtree.
     */
    public void initView(View view, final View.OnTouchListener touch) {
        if (view.getTag() == CAN_TOUCH)
            return;

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touch.onTouch(v, event);
            }
        });
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                initView(((ViewGroup) view).getChildAt(i), touch);
            }
        }
    }

    @Override
    public ResourceMap getResourceMap() {
        return this.resourceMap;
    }

    @Override
    public void setResourceMap(ResourceMap map) {
        this.resourceMap = map;
    }

    public LayoutDesigner getLayoutDesigner() {
        return layoutDesigner;
    }

    /**
     * For each attribute, tries each public method whose name equals the key and stops at the
     * first one that accepts the converted value. Any failure for one key is logged and does not
     * stop the other keys. The node's "types" map is created if missing.
     */
    public void initValue(TreeNode node, 可视化组件 compent) {
        Map<String, String> attrs = (Map<String, String>) node.getData("attrs");
        Map<String, Class<?>> typeMap = (Map<String, Class<?>>) node.getData("types");
        if (typeMap == null) {
            typeMap = new HashMap<>();
            node.putData("types", typeMap);
        }
        for (String key : attrs.keySet()) {
            String value = attrs.get(key);
            boolean once = false;
            // A leading "@" marks a layout attribute, as parseTLYNode writes for layout-provided
            // properties. The prefix is stripped and the call goes to the parent's component.
            if (key.startsWith("@")) {
                key = key.substring(1);
                // 布局属性
                once = true;
            }
            try {
                if (once) {
                    // 获取父布局
                    布局组件 layoutCompent = (布局组件) ((View) compent.getView()
                                                                                                           .getParent())
                                                                                                                        .getTag();
                    // Layout methods take the child component first and the value second. For a
                    // method m(C, int) and value "10": i=0 turns "10" into the String "10", so the
                    // call fails and the error is swallowed. i=1 turns it into Integer 10, the
                    // call succeeds, and int is recorded as the key's type.
                    for (Method method : layoutCompent.getClass().getMethods()) {
                        if (method.getName().equals(key)) {
                            Class<?>[] params = method.getParameterTypes();
                            if (params == null)
                                continue;
                            boolean isOK = false;
                            for (int i = 0; i < params.length; i++) {
                                try {
                                    method.invoke(layoutCompent, compent, buildValue(value, params[i]));
                                    try {
                                        typeMap.put(key, params[i]);
                                        isOK = true;
                                        break;
                                    } catch (Throwable ex) {
                                    }
                                    isOK = true;
                                } catch (Throwable e) {
                                }
                            }
                            // Stops at the first overload that accepted the value; otherwise the
                            // next method with the same name is tried.
                            if (isOK)
                                break;
                        }
                    }
                } else {
                    // Each one-argument method of that name is called with the value converted to
                    // its parameter type. Calls to methods with other arities fail and are
                    // skipped.
                    for (Method method : compent.getClass().getMethods()) {
                        if (method.getName().equals(key)) {
                            Class<?>[] params = method.getParameterTypes();
                            if (params == null)
                                continue;
                            boolean isOK = false;
                            for (int i = 0; i < params.length; i++) {
                                try {
                                    method.invoke(compent, buildValue(value, params[i]));
                                    try {
                                        // The recorded type later decides how makeTlyNode writes
                                        // the value: quoted for strings, 真 or 假 for booleans, bare
                                        // otherwise.
                                        typeMap.put(key, params[i]);
                                        isOK = true;
                                        break;
                                    } catch (Throwable ex) {
                                    }
                                    isOK = true;
                                } catch (Throwable e) {
                                }
                            }
                            if (isOK)
                                break;
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtils.printf("加载属性失败，属性名：" + key + "，错误信息：" + e.toString());
            }
        }
    }

    /**
     * Converts the text to the primitive the parameter needs, e.g. "12" becomes 12 for int. A
     * malformed number throws NumberFormatException, which initValue swallows. A boolean is true
     * only for "true", ignoring case. Any other type, boxed numbers included, gets the raw string.
     */
    public Object buildValue(String value, Class<?> param) {
        if (param.equals(int.class)) {
            return Integer.parseInt(value);
        }
        if (param.equals(float.class)) {
            return Float.parseFloat(value);
        }
        if (param.equals(double.class)) {
            return Double.parseDouble(value);
        }
        if (param.equals(boolean.class)) {
            return Boolean.parseBoolean(value);
        }
        // 默认处理为字符串
        return value;
    }
}
