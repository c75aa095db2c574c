// Stands in for the 结绳 IDE's com.ixvonor.develop.component.module.text.impl.TieTextView, which ships only inside
// the IDE and cannot be had: the IDE's TextView, inflated from the page's layout.
package com.ixvonor.develop.component.module.text.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TieTextView extends TextView {

    public TieTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
