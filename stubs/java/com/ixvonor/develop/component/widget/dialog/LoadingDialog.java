// Stands in for the 结绳 IDE's com.ixvonor.develop.component.widget.dialog.LoadingDialog, which ships only inside
// the IDE and cannot be had. TieProgressDialog calls the same members as the Qiplat IDE's dialog of that name, so
// this is the Qiplat stand-in beside it under the 结绳 IDE's name.
package com.ixvonor.develop.component.widget.dialog;

import android.content.Context;

public class LoadingDialog extends com.qiplat.develop.component.widget.dialog.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
