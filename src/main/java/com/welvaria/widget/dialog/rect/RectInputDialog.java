/*
 * Same rounded, scrollable AlertDialog layout as a plain dialog, but an HxTextInputItemView editor
 * fills the content frame from the start. Text, input title, hint and single-line mode go to that
 * editor, and getText reads from it. The title row, divider and button row start GONE and appear
 * when their setters are called. The content frame starts visible so the editor shows without any
 * setter. The AlertDialog is built from the builder on the first getDialog() call, which show and
 * dismiss both make.
 */
package com.welvaria.widget.dialog.rect;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.button.HxButton;
import com.welvaria.widget.dialog.HxInputDialog;
import com.welvaria.widget.text.HxTextInputItemView;

public class RectInputDialog extends HxInputDialog {
    private ScrollView rootLayout;
    private LinearLayout dialogLayout;
    private LinearLayout titleLayout;
    private FrameLayout contentLayout;

    private View line_title;

    private TextView titleView;
    /**
     * Created once in the constructor; every input setter and getText use this one instance.
     */
    private HxTextInputItemView editor;

    private LinearLayout bottomLayout;

    private HxButton button_1;
    private HxButton button_2;
    private HxButton button_3;

    private View margin_but1;
    private View margin_but2;

    /**
     * Must be created before anything calls getContext(), because getContext() reads the context
     * from it.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    public RectInputDialog(Context context) {
        builder = new AlertDialog.Builder(context);

        rootLayout = new ScrollView(context);
        dialogLayout = new LinearLayout(context);
        titleLayout = new LinearLayout(context);
        contentLayout = new FrameLayout(context);
        bottomLayout = new LinearLayout(context);

        titleView = new TextView(context);
        editor = new HxTextInputItemView(context);

        // The primary button takes the theme's primary color; the other two share a fixed gray.
        button_1 = buildButton(ColorUtils.getColorPrimary(context));
        button_2 = buildButton(0xffA9A9A9);
        button_3 = buildButton(0xffA9A9A9);

        GradientDrawable drawable = new GradientDrawable();
        // The background color follows dark mode, with a 5dp corner radius.
        drawable.setColor(ViewUtils.isDarkMode(context) ? 0xff303030 : 0xffF3F3F3);
        drawable.setCornerRadius(ViewUtils.dip2px(context, 5));
        rootLayout.setBackground(drawable);

        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.addView(titleView, -2, -2);
        new TextViewAttrTool(titleView).textSize(15).textColor(ColorUtils.getTextColorPrimary(getContext())).maxLines(2).gravity(Gravity.CENTER).marginsDP(8, 0, 8, 0);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.addView(titleLayout, -1, ViewUtils.dip2px(context, 44));

        line_title = new View(context);
        line_title.setBackgroundColor(0x40808080);
        // The divider is 1 raw pixel high; -1 here is MATCH_PARENT.
        dialogLayout.addView(line_title, -1, 1);

        // The editor fills the width and wraps its height. The frame keeps at least 50dp of
        // height.
        contentLayout.addView(editor, -1, -2);
        dialogLayout.addView(contentLayout, -1, -2);
        contentLayout.setMinimumHeight(ViewUtils.dip2px(context, 50));

        bottomLayout.setGravity(Gravity.CENTER);
        // Order left to right is button_3, margin_but2, button_2, margin_but1, button_1, with 8dp
        // spacers, so button_1 sits rightmost.
        bottomLayout.addView(button_3, -2, -2);
        margin_but2 = new LinearLayout(context);
        bottomLayout.addView(margin_but2, ViewUtils.dip2px(context, 8), -1);
        bottomLayout.addView(button_2, -2, -2);
        margin_but1 = new LinearLayout(context);
        bottomLayout.addView(margin_but1, ViewUtils.dip2px(context, 8), -1);
        bottomLayout.addView(button_1, -2, -2);
        dialogLayout.addView(bottomLayout, -1, ViewUtils.dip2px(context, 50));

        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(dialogLayout, -1, -2);
        int padding = ViewUtils.dip2px(context, 1);
        rootLayout.setPadding(padding, padding, padding, padding);

        builder.setView(rootLayout);

        // The content frame and the spacers are not hidden here. The spacers sit inside the hidden
        // button row, and initMargins sets them once any button is set.
        titleLayout.setVisibility(View.GONE);
        line_title.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        button_1.setVisibility(View.GONE);
        button_2.setVisibility(View.GONE);
        button_3.setVisibility(View.GONE);
    }

    private HxButton buildButton(int color) {
        HxButton button = new HxButton(getContext());
        button.setTextSize(15);
        button.setColor(color);
        button.setClickable(true);
        return button;
    }

    private void initMargins() {
        // Each spacer shows only when the button on its left is visible. Example: with buttons 1
        // and 2 set, margin_but1 is VISIBLE and margin_but2 is GONE, which gives one 8dp gap.
        margin_but1.setVisibility(button_2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        margin_but2.setVisibility(button_3.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public RectInputDialog setText(CharSequence text) {
        // All input setters write straight to the editor, so they can be called before or after
        // show().
        editor.setText(text);
        return this;
    }

    @Override
    public RectInputDialog setInputTitle(CharSequence text) {
        editor.setTitle(text);
        return this;
    }

    @Override
    public RectInputDialog setInputHint(CharSequence text) {
        editor.setHint(text);
        return this;
    }

    @Override
    public String getText() {
        // Reads the editor's current text when called, not a copy taken at some earlier point.
        return editor.getText();
    }

    @Override
    public HxTextInputItemView getEditor() {
        return editor;
    }

    @Override
    public HxInputDialog setSingleLine(boolean singleLine) {
        editor.setSingleLine(singleLine);
        return this;
    }

    @Override
    public Context getContext() {
        return builder.getContext();
    }

    @Override
    public RectInputDialog setTitle(CharSequence text) {
        titleLayout.setVisibility(View.VISIBLE);
        line_title.setVisibility(View.VISIBLE);
        titleView.setText(text);
        return this;
    }

    @Override
    public RectInputDialog setContent(View content) {
        contentLayout.setVisibility(View.VISIBLE);
        // Removes every child of the frame, including the editor added in the constructor. The
        // editor field still holds that same instance.
        contentLayout.removeAllViews();
        // A view with no layout params fills the width and wraps its height; a view with params
        // keeps them.
        if (content.getLayoutParams() == null)
            contentLayout.addView(content, -1, -2);
        else
            contentLayout.addView(content);
        return this;
    }

    @Override
    public RectInputDialog setBackground(Drawable drawable) {
        rootLayout.setBackground(drawable);
        return this;
    }

    @Override
    public RectInputDialog setButton1(CharSequence text) {
        setButton1(text, null);
        return this;
    }

    @Override
    public RectInputDialog setButton1(CharSequence text, OnClickListener onClickListener) {
        bottomLayout.setVisibility(View.VISIBLE);
        button_1.setVisibility(View.VISIBLE);
        button_1.setText(text);
        initMargins();
        // With a listener, the click calls it with this dialog and the button, and does not
        // dismiss. With a null listener, the click dismisses.
        button_1.setOnClickListener(v -> {
            if (onClickListener != null)
                onClickListener.onClick(RectInputDialog.this, button_1);
            else
                dismiss();
        });
        return this;
    }

    @Override
    public RectInputDialog setButton2(CharSequence text) {
        setButton2(text, null);
        return this;
    }

    @Override
    public RectInputDialog setButton2(CharSequence text, OnClickListener onClickListener) {
        bottomLayout.setVisibility(View.VISIBLE);
        button_2.setVisibility(View.VISIBLE);
        // initMargins only reads visibility, so it may run before setText.
        initMargins();
        button_2.setText(text);
        button_2.setOnClickListener(v -> {
            if (onClickListener != null)
                onClickListener.onClick(RectInputDialog.this, button_2);
            else
                dismiss();
        });
        return this;
    }

    @Override
    public RectInputDialog setButton3(CharSequence text) {
        setButton3(text, null);
        return this;
    }

    @Override
    public RectInputDialog setButton3(CharSequence text, OnClickListener onClickListener) {
        bottomLayout.setVisibility(View.VISIBLE);
        button_3.setVisibility(View.VISIBLE);
        button_3.setText(text);
        initMargins();
        button_3.setOnClickListener(v -> {
            if (onClickListener != null)
                onClickListener.onClick(RectInputDialog.this, button_3);
            else
                dismiss();
        });
        return this;
    }

    @Override
    public RectInputDialog show() {
        // The first show creates the AlertDialog through getDialog().
        getDialog().show();
        return this;
    }

    @Override
    public RectInputDialog dismiss() {
        // Dismissing before any show still creates the AlertDialog.
        getDialog().dismiss();
        return this;
    }

    @Override
    public RectInputDialog setCancelable(boolean canceable) {
        // Saved on the builder for a dialog not yet created, and copied to an existing one, since
        // builder changes do not reach an AlertDialog already built.
        builder.setCancelable(canceable);
        if (alertDialog != null) alertDialog.setCancelable(canceable);
        return this;
    }

    @Override
    public AlertDialog getDialog() {
        if (alertDialog == null) {
            // Built once. The transparent window background lets only the rounded drawable show.
            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return alertDialog;
    }
}
