// Stands in for the Qiplat IDE's com.qiplat.develop.component.widget.dialog.LoadingDialog, which ships only inside
// the IDE and cannot be had. Only the members QiProgressDialog calls: a spinning ProgressBar beside a title and a
// tip text, in a plain android.app.Dialog built by the constructor.
package com.qiplat.develop.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {

    private final Dialog dialog;
    private final TextView titleView;
    private final TextView tipView;

    public LoadingDialog(Context context) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, -2, -2);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setVisibility(View.GONE);
        tipView = new TextView(context);
        tipView.setTextSize(14);
        tipView.setVisibility(View.GONE);
        texts.addView(titleView, -2, -2);
        texts.addView(tipView, -2, -2);
        root.addView(texts, -2, -2);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setTipText(String text) {
        tipView.setText(text);
        tipView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
