/*
 * Turns a parsed Selector or Shape tree into Android drawables and sets the result as a view's
 * background for preview. applyView picks the path by node type. A Selector becomes a
 * StateListDrawable with one GradientDrawable per item, and a Shape becomes a single
 * GradientDrawable. Both paths share createDrawable, which converts size strings through
 * DimenUtils and colors through parseColor. The Selector path also uses stateIds, which maps item
 * states to framework attribute IDs.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Corners;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.DimenUtils;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Item;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Selector;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Shape;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Solid;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.Stroke;
import com.ixvonor.develop.plugin.chinese.android.api.tool.graphics.StyleNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 样式-应用器的实现
 *
 * 解析 StyleNode 结构到 GradientDrawable/StateListDrawable
 */
public class StyleApplicatorImpl implements StyleApplicator {

    /**应用选择器*/
    private void applySelector(View view, Selector node) {
        // A selector with null items leaves the view's current background untouched.
        if (node.items != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();

            for (Item item : node.items) {
                // StateListDrawable uses the first added state set that fits the view's state, so
                // item order in the tree decides priority; an item whose states are all
                // unrecognized yields an empty set, which matches any state.
                stateListDrawable.addState(stateIds(item), createDrawable(view.getContext(),item.shape));
            }

            view.setBackground(stateListDrawable);
        }
    }

    /**应用形状*/
    private void applyShape(View view, Shape node) {
        view.setBackground(createDrawable(view.getContext(), node));
    }

    /**16进制颜色解析*/
    private int parseColor(String colorStr) {
        // #fffff
        if (colorStr != null && colorStr.startsWith("#")) {
            // Color.parseColor throws IllegalArgumentException for a malformed hex value after the
            // '#'.
            return Color.parseColor(colorStr);
        }

        // Null, or any value not starting with '#', such as a resource reference, falls back to
        // black.
        return Color.BLACK;
    }

    /**将选择器名转为状态ID*/
    private int[] stateIds(Item stateNode) {
        // Expects a non-null states list; names not in the switch are skipped, so the array can be
        // shorter than the list. Example: pressed=true and checked=false give {state_pressed,
        // -state_checked}.
        List<Integer> state = new ArrayList<>();
        for (Item.State currentState : stateNode.states) {
            // 值为假的状态取负ID, 表示该状态不成立时匹配
            int sign = currentState.value ? 1 : -1;
            switch (currentState.name) {
                case "android:state_selected":
                    state.add(sign * android.R.attr.state_selected);
                    break;
                case "android:state_checked":
                    state.add(sign * android.R.attr.state_checked);
                    break;
                case "android:state_active":
                    state.add(sign * android.R.attr.state_active);
                    break;
                case "android:state_pressed":
                    state.add(sign * android.R.attr.state_pressed);
                    break;
                case "android:state_focused":
                    state.add(sign * android.R.attr.state_focused);
                    break;
            }
        }

        int[] states = new int[state.size()];
        for (int idx = 0; idx < state.size(); idx++) {
            states[idx] = state.get(idx);
        }

        return states;
    }

    /**构造Drawable*/
    private Drawable createDrawable(Context context, Shape node) {
        GradientDrawable rootDrawable = new GradientDrawable();

        // An unknown or null shape name keeps GradientDrawable's default rectangle.
        if (node.shape != null) {
            switch (node.shape) {
                case "rectangle":
                    rootDrawable.setShape(GradientDrawable.RECTANGLE);
                    break;
                case "oval":
                    rootDrawable.setShape(GradientDrawable.OVAL);
                    break;
                case "line":
                    rootDrawable.setShape(GradientDrawable.LINE);
                    break;
                case "ring":
                    rootDrawable.setShape(GradientDrawable.RING);
                    break;
            }
        }

        if (node.corners != null) {
            // Without a single radius, each corner's own value is used, and a missing one becomes
            // 0 through DimenUtils; topLeftRadius "8dp" alone rounds only the top-left corner.
            if (node.corners.radius == null) {
                // setCornerRadii 接受 8个参数，分别代表4个角的水平/垂直半径
                // 以 setCornerRadii([float]{1, 2, 3, 4 ,5, 6, 7, 8}); 为例
                // 1、2为左上角
                // 3、4为右上角
                // 5、6为右下角
                // 7、8为左下角
                rootDrawable.setCornerRadii(new float[] {
                        DimenUtils.getDimen(context, node.corners.topLeftRadius),
                        DimenUtils.getDimen(context, node.corners.topLeftRadius),
                        DimenUtils.getDimen(context, node.corners.topRightRadius),
                        DimenUtils.getDimen(context, node.corners.topRightRadius),
                        DimenUtils.getDimen(context, node.corners.bottomRightRadius),
                        DimenUtils.getDimen(context, node.corners.bottomRightRadius),
                        DimenUtils.getDimen(context, node.corners.bottomLeftRadius),
                        DimenUtils.getDimen(context, node.corners.bottomLeftRadius),
                });
            } else {
                // A single radius wins over any per-corner values set alongside it.
                rootDrawable.setCornerRadius(DimenUtils.getDimen(context, node.corners.radius));
            }
        }


        if (node.stroke != null) {
            // 虚线/实线
            if (node.stroke.dashWidth != null && node.stroke.color != null) {
                // A dashed stroke needs both dashWidth and color; a null width or dashGap converts
                // to 0.
                rootDrawable.setStroke(DimenUtils.getDimen(context, node.stroke.width), parseColor(node.stroke.color), DimenUtils.getDimen(context, node.stroke.dashWidth), DimenUtils.getDimen(context, node.stroke.dashGap));
            } else if (node.stroke.color != null){
                // Without a color no stroke is set at all, even if a width is given.
                rootDrawable.setStroke(DimenUtils.getDimen(context, node.stroke.width), parseColor(node.stroke.color));
            }
        }


        if (node.solid != null) {
            // A solid with a null or non-hex color fills black.
            rootDrawable.setColor(parseColor(node.solid.color));
        }

        return rootDrawable;
    }

    @Override
    public void applyView(View view, StyleNode node) {
        // Other node types, such as Corners or Item, are ignored and leave the background as it
        // was.
        if (node instanceof Selector) {
            applySelector(view, (Selector) node);
        } else if (node instanceof Shape) {
            applyShape(view, (Shape) node);
        }
    }
}
