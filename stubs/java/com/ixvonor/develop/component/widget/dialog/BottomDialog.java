// Stands in for the 结绳 IDE's com.ixvonor.develop.component.widget.dialog.BottomDialog, which ships only inside
// the IDE and cannot be had. TieAppLayoutDesign and the Tie* dialogs call the same members as the Qiplat IDE's
// dialog of that name, so this is the Qiplat stand-in beside it under the 结绳 IDE's name.
package com.ixvonor.develop.component.widget.dialog;

import android.content.Context;

public class BottomDialog extends com.qiplat.develop.component.widget.dialog.BottomDialog {

    public BottomDialog(Context context) {
        super(context);
    }

    @Override
    public BottomDialog builder() {
        super.builder();
        return this;
    }
}
