/*
 * Contract for view builders: the designer is passed in onInit, a resource map is set and read
 * back, and onCreateView builds a node's view under a root.
 */
package com.welvaria.designer.widget.base;

import android.view.ViewGroup;

import com.welvaria.designer.util.res.ResourceMap;
import com.welvaria.designer.widget.LayoutDesigner;
import com.welvaria.tree.base.TreeNode;

public interface ViewBuilder {
    boolean onCreateView(ViewGroup root, TreeNode node);

    ResourceMap getResourceMap();

    void setResourceMap(ResourceMap map);

    void onInit(LayoutDesigner designer);
}
