// Stands in for the 结绳 IDE's com.ixvonor.develop.component.module.bar.tab.impl.TieToolBar, which ships only inside
// the IDE and cannot be had. A plain horizontal bar, inflated from the page's layout; the plug-in only hides it.
package com.ixvonor.develop.component.module.bar.tab.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TieToolBar extends LinearLayout {

    public TieToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
