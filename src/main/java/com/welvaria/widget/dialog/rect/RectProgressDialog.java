/*
 * Builds a progress dialog with a rounded background on an AlertDialog: an optional title, a row
 * with a spinner and a message, a scrolling list of per-item progress bars, and up to three
 * buttons. The constructor assembles the view tree once and hands it to the builder. The
 * AlertDialog is created only when getDialog() first runs. Callers get item rows from
 * newProgressItem(), fill them in, and attach them with add(). add() caps the visible list area at
 * the height of the first five rows. ItemView is the row type returned here: a label above a
 * horizontal bar.
 */
package com.welvaria.widget.dialog.rect;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.button.HxButton;
import com.welvaria.widget.dialog.HxProgressDialog;

public class RectProgressDialog extends HxProgressDialog {
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private ScrollView rootLayout;
    private LinearLayout dialogLayout;
    private LinearLayout titleLayout;
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;

    private TextView titleView;
    /**
     * The message shown to the right of the spinner. setContent(CharSequence) writes to it.
     */
    private TextView textView;

    /**
     * A default-style ProgressBar, which draws the indeterminate circular spinner.
     */
    private ProgressBar progressBar;
    /**
     * Scrolls progressLayout. add() sets its height explicitly.
     */
    private ScrollView scrollView;
    /**
     * The vertical column that holds each added ProgressItem view.
     */
    private LinearLayout progressLayout;

    private View line_title;

    private HxButton button_1;
    private HxButton button_2;
    private HxButton button_3;

    private View margin_but1;
    private View margin_but2;

    /**
     * The title row, divider and button bar start hidden, the same as in the list dialog. The
     * content area is always visible.
     */
    public RectProgressDialog(Context ctx) {
        this.builder = new AlertDialog.Builder(ctx);
        this.rootLayout = new ScrollView(ctx);
        this.dialogLayout = new LinearLayout(ctx);
        this.titleLayout = new LinearLayout(ctx);
        this.contentLayout =new LinearLayout(ctx);
        this.bottomLayout = new LinearLayout(ctx);

        this.titleView = new TextView(ctx);
        // The builder was assigned above, so getContext() inside buildButton() already has a
        // context to return.
        this.button_1 = buildButton(ColorUtils.getColorPrimary(ctx));
        this.button_2 = buildButton(0xFFA9A9A9);
        this.button_3 = buildButton(0xFFA9A9A9);

        this.textView = new TextView(ctx);
        this.progressBar = new ProgressBar(ctx);
        this.scrollView = new ScrollView(ctx);
        this.progressLayout =new LinearLayout(ctx);

        int radius = ViewUtils.dip2px(ctx, 5);
        GradientDrawable rectDrawable = new GradientDrawable();
        rectDrawable.setColor(ViewUtils.isDarkMode(ctx) ? 0xFF303030 : 0xFFF3F3F3);
        rectDrawable.setCornerRadius(radius);

        rootLayout.setBackground(rectDrawable);

        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.addView(titleView, -2, -2);
        new TextViewAttrTool(titleView).textSize(15).textColor(ColorUtils.getTextColorPrimary(getContext())).maxLines(2).gravity(Gravity.CENTER).marginsDP(8, 0, 8, 0);

        dialogLayout.setOrientation(LinearLayout.VERTICAL);

        dialogLayout.addView(titleLayout, -1, ViewUtils.dip2px(ctx, 44));

        line_title = new View(ctx);

        line_title.setBackgroundColor(0x40808080);

        dialogLayout.addView(line_title, -1, 1);

        // An unnamed horizontal row holding the spinner at index 0 and the message after it.
        // setContent(View) depends on the spinner staying first.
        LinearLayout layout = new LinearLayout(ctx);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(-1, -2);
        viewParams.setMargins(dip2px(8), 0, dip2px(16), 0);

        // The spinner is 48dp square, with 16dp of space on the left, top and bottom.
        LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(dip2px(48), dip2px(48));
        pbParams.setMargins(dip2px(16), dip2px(16), 0, dip2px(16));

        layout.addView(progressBar, pbParams);

        layout.addView(textView, viewParams);

        contentLayout.addView(layout, -1, -2);

        progressLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(progressLayout, -1, -2);

        // The item list sits under the spinner row, inside the same vertical content area.
        contentLayout.addView(scrollView, -1, -2);



        // Long messages are cut to two lines and end with an ellipsis.
        textView.setMaxLines(2);
        textView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
        textView.setTextSize(15);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        dialogLayout.addView(contentLayout, -1, -2);
        // Keeps the content area at least 50dp tall.
        contentLayout.setMinimumHeight(ViewUtils.dip2px(ctx, 50));

        bottomLayout.setGravity(Gravity.CENTER);

        bottomLayout.addView(button_3, -2, -2);
        margin_but2 = new LinearLayout(ctx);
        bottomLayout.addView(margin_but2, ViewUtils.dip2px(ctx, 8), -1);
        bottomLayout.addView(button_2, -2, -2);
        margin_but1 = new LinearLayout(ctx);
        bottomLayout.addView(margin_but1,  ViewUtils.dip2px(ctx, 8), -1);
        bottomLayout.addView(button_1, -2, -2);

        dialogLayout.addView(bottomLayout, -1, ViewUtils.dip2px(ctx, 50));

        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        rootLayout.addView(dialogLayout, -1, -2);

        int padding = ViewUtils.dip2px(ctx, 1);

        rootLayout.setPadding(padding, padding, padding, padding);

        builder.setView(rootLayout);

        titleLayout.setVisibility(View.GONE);
        line_title.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        button_1.setVisibility(View.GONE);
        button_2.setVisibility(View.GONE);
        button_3.setVisibility(View.GONE);
    }

    private HxButton buildButton(int col) {
        HxButton button = new HxButton(getContext());
        button.setTextSize(15);
        button.setColor(col);
        button.setClickable(true);
        return button;
    }

    /**
     * Shows each spacer only when the button to its left (button_2 or button_3) is visible.
     */
    private void initMargins() {
        margin_but1.setVisibility(button_2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        margin_but2.setVisibility(button_3.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public RectProgressDialog add(ProgressItem item) {
        progressLayout.addView(item.getView(), -1, -2);
        // Size the scroll area to fit at most the first five items
        int height = 0;
        // The loop bound is the smaller of the child count and 5. For example, with seven children
        // whose rows measure 60px each, only the first five count, so height = 300 and the last
        // two are reached by scrolling.
        for (int i = 0; i < (progressLayout.getChildCount() <= 5 ? progressLayout.getChildCount() : 5); i++) {
            // The UNSPECIFIED specs measure each row at its natural size, which does not depend on
            // the still-unsized parent. Each row is measured again every time an item is added.
            progressLayout.getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += progressLayout.getChildAt(i).getMeasuredHeight();
        }
        // This sets a fixed pixel height on scrollView. With one 60px row, height is 60.
        new ViewAttrTool(scrollView).height(height);
        return this;
    }

    @Override
    public RectProgressDialog remove(ProgressItem item) {
        progressLayout.removeView(item.getView());
        return this;
    }

    @Override
    public ProgressItem newProgressItem() {
        return new ItemView(getContext());
    }

    @Override
    public Context getContext() {
        return this.builder.getContext();
    }

    @Override
    public RectProgressDialog setTitle(CharSequence title) {
        titleLayout.setVisibility(View.VISIBLE);
        line_title.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    @Override
    public RectProgressDialog setContent(CharSequence content) {
        textView.setText(content);
        return this;
    }

    @Override
    public RectProgressDialog setContent(View view) {
        ViewGroup row = (ViewGroup) progressBar.getParent();
        row.removeViews(1, row.getChildCount() - 1);
        row.addView(view, -1, -2);
        return this;
    }

    @Override
    public RectProgressDialog setBackground(Drawable drawable) {
        rootLayout.setBackground(drawable);
        return this;
    }

    @Override
    public RectProgressDialog setButton1(CharSequence title) {
        return setButton1(title, null);
    }

    @Override
    public RectProgressDialog setButton1(CharSequence title, OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        button_1.setVisibility(View.VISIBLE);
        button_1.setText(title);
        this.initMargins();
        button_1.setOnClickListener(v -> {
            if (listener != null) listener.onClick(RectProgressDialog.this, button_1);
            else dismiss();
        });
        return this;
    }

    @Override
    public RectProgressDialog setButton2(CharSequence title) {
        return setButton2(title, null);
    }

    @Override
    public RectProgressDialog setButton2(CharSequence title, OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        button_2.setVisibility(View.VISIBLE);
        this.initMargins();
        button_2.setText(title);
        button_2.setOnClickListener(v -> {
            if (listener != null) listener.onClick(RectProgressDialog.this, button_2);
            else dismiss();
        });
        return this;
    }

    @Override
    public RectProgressDialog setButton3(CharSequence title) {
        return setButton3(title, null);
    }

    @Override
    public RectProgressDialog setButton3(CharSequence title, OnClickListener listener) {
        bottomLayout.setVisibility(View.VISIBLE);
        button_3.setVisibility(View.VISIBLE);
        button_3.setText(title);
        this.initMargins();
        button_3.setOnClickListener(v -> {
            if (listener != null) listener.onClick(RectProgressDialog.this, button_3);
            else dismiss();
        });
        return this;
    }

    @Override
    public RectProgressDialog show() {
        getDialog().show();
        return this;
    }

    @Override
    public RectProgressDialog dismiss() {
        getDialog().dismiss();
        return this;
    }

    @Override
    public boolean isShowing() {
        return getDialog().isShowing();
    }

    @Override
    public RectProgressDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        if (alertDialog != null) alertDialog.setCancelable(cancelable);
        return this;
    }

    @Override
    public AlertDialog getDialog() {
        if (alertDialog == null) {
            alertDialog = builder.create();

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return alertDialog;
    }

    /**
     * A single progress row: a title of up to three lines above a horizontal progress bar.
     */
    public static class ItemView extends LinearLayout implements ProgressItem {

        private TextView textView;
        private ProgressBar progressBar;

        public ItemView(Context context) {
            super(context);
            this.setOrientation(VERTICAL);
            this.textView = new TextView(context);
            // The horizontal style gives a determinate bar, which setProgress fills within the
            // bar's range (0 to 100 by default).
            this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

            addView(this.textView, -1, -2);
            addView(this.progressBar, -1, -2);
            // The 10 is in raw pixels, not dp, so the side padding looks different across screen
            // densities.
            this.setPadding(10, 0, 10, 0);

            new TextViewAttrTool(textView).maxLines(3).textSize(15).textColor(ColorUtils.getTextColorPrimary(context));
            new ViewAttrTool(this).waterRippleBackground(true);
            // Making the row clickable lets the ripple background react to touches.
            this.setClickable(true);
        }

        @Override
        public ProgressItem setTitle(CharSequence title) {
            this.textView.setText(title);
            return this;
        }

        @Override
        public ProgressItem setProgress(int value) {
            this.progressBar.setProgress(value);
            return this;
        }

        @Override
        public String getTitle() {
            return textView.getText().toString();
        }

        @Override
        public int getProgress() {
            return progressBar.getProgress();
        }

        @Override
        public View getView() {
            return this;
        }
    }
}
