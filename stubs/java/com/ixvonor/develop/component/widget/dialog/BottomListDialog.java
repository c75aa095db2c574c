// Stands in for the 结绳 IDE's com.ixvonor.develop.component.widget.dialog.BottomListDialog, which ships only
// inside the IDE and cannot be had. The Qiplat stand-in of that name under the 结绳 IDE's name, plus the
// setCancelable that TieAppLayoutDesign calls.
package com.ixvonor.develop.component.widget.dialog;

import android.content.Context;

public class BottomListDialog extends com.qiplat.develop.component.widget.dialog.BottomListDialog {

    public BottomListDialog(Context context) {
        super(context);
    }

    @Override
    public BottomListDialog builder() {
        super.builder();
        return this;
    }

    public BottomListDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }
}
