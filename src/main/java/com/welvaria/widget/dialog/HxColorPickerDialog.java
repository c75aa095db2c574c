/*
 * Shows a color chooser inside a RectDialog: a ColorPickerView above a 40dp row holding an
 * old-color swatch, a new-color swatch and a hex text field. Dragging the picker repaints the new
 * swatch, rewrites the text as #AARRGGBB and notifies the registered OnColorChangedListener.
 * Typing a color that parses repaints the swatch and moves the picker but notifies no one. c_old
 * and the old swatch keep a reference color for comparison, while getColor reads the picker.
 * Setters and the overridden RectDialog methods return this dialog so calls can be chained.
 */
package com.welvaria.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.dialog.rect.RectDialog;
import com.welvaria.widget.text.HxEditText;

import wang.relish.colorpicker.ColorPickerView;

public class HxColorPickerDialog extends RectDialog {

    private ColorPickerView color_picker;
    private View color_old, color_new;
    private HxEditText editText;
    /**
     * Holds the color last passed to setColor or setOldColor; neither picker drags nor text edits
     * change it.
     */
    private int c_old;
    private OnColorChangedListener onColorChangedListener;

    public HxColorPickerDialog(Context context) {
        super(context);
        int p = ViewUtils.dip2px(context, 8);
        LinearLayout lin = new LinearLayout(context);
        lin.setOrientation(LinearLayout.VERTICAL);
        color_picker = new ColorPickerView(context);
        lin.addView(color_picker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        color_picker.setTag("portrait");
        color_picker.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        LinearLayout linearLayout = new LinearLayout(context);
        // The swatch row is 40dp tall, with the 8dp margin p on every side.
        LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(context, 40));
        linear_params.setMargins(p, p, p, p);
        lin.addView(linearLayout);
        linearLayout.setLayoutParams(linear_params);

        color_old = new View(context);
        // The old swatch, the new swatch and the edit text each get weight 1 with the same size
        // spec, so they share the row's width; the edit text is narrowed slightly by its 8dp left
        // margin.
        LinearLayout.LayoutParams old_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        linearLayout.addView(color_old);
        color_old.setLayoutParams(old_params);

        color_new = new View(context);
        LinearLayout.LayoutParams new_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        linearLayout.addView(color_new);
        color_new.setLayoutParams(new_params);

        editText = new HxEditText(context);
        ViewGroup.MarginLayoutParams edit_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        edit_params.setMargins(p, 0, 0, 0);
        linearLayout.addView(editText, edit_params);
        editText.setOnTextChangedListener(new HxEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(HxEditText editText, String text) {
                // Color.parseColor throws IllegalArgumentException on text such as "#12". The
                // catch ignores it, so the swatch and picker keep the last valid color while the
                // user is still typing.
                try {
                    // Accepts #RRGGBB, #AARRGGBB and the color names parseColor knows; for
                    // example, "#80ff0000" gives a half-transparent red.
                    int color = Color.parseColor(text);
                    color_new.setBackgroundColor(color);
                    color_picker.setColor(color, false);
                } catch (Throwable ignored) {
                }
            }
        });
        editText.setSingleLine(true);

        // This runs before the picker listener is attached below, so the initial black reaches no
        // listener; it also sets c_old to black.
        setColor(Color.BLACK);

        setContent(lin);

        color_picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                // Only this picker path calls the dialog's listener; a color typed into the edit
                // text updates the views without it.
                color_new.setBackgroundColor(color);
                // %08x prints the int as eight unsigned hex digits with alpha first: Color.BLACK,
                // 0xFF000000, becomes "#ff000000", which parseColor reads back as the same color.
                editText.setTextNoEvent(String.format("#%08x", color));
                if (onColorChangedListener != null)
                    onColorChangedListener.onColorChanged(HxColorPickerDialog.this, color);
            }
        });

    }

    /**
     * Resets both swatches, the picker and the text to one color and records it as the old color;
     * setOldColor changes only the reference swatch.
     */
    public HxColorPickerDialog setColor(int color) {
        c_old = color;
        color_old.setBackgroundColor(color);
        color_new.setBackgroundColor(color);
        color_picker.setColor(color);
        editText.setTextNoEvent(String.format("#%08x", color));
        return this;
    }

    /**
     * Reads the picker, so an unparsable half-typed hex string has no effect on the result.
     */
    public int getColor() {
        return color_picker.getColor();
    }

    /**
     * The picker, the new swatch and the text keep their current values.
     */
    public HxColorPickerDialog setOldColor(int color) {
        c_old = color;
        color_old.setBackgroundColor(color);
        return this;
    }

    public int getOldColor() {
        return c_old;
    }

    public HxEditText getEditText() {
        return editText;
    }

    public ColorPickerView getColorPicker() {
        return color_picker;
    }

    public View getNewColorView() {
        return color_new;
    }

    public View getOldColorView() {
        return color_old;
    }

    public HxColorPickerDialog setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.onColorChangedListener = onColorChangedListener;
        return this;
    }

    /**
     * These overrides only narrow the return type to HxColorPickerDialog, so chained calls keep
     * access to the picker-specific methods.
     */
    @Override
    public HxColorPickerDialog setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public HxColorPickerDialog setContent(View view) {
        super.setContent(view);
        return this;
    }

    @Override
    public HxColorPickerDialog setButton2(CharSequence name, OnClickListener onClickListener) {
        super.setButton2(name, onClickListener);
        return this;
    }

    @Override
    public HxColorPickerDialog setButton3(CharSequence name, OnClickListener onClickListener) {
        super.setButton3(name, onClickListener);
        return this;
    }

    @Override
    public HxColorPickerDialog setButton1(CharSequence name, OnClickListener onClickListener) {
        super.setButton1(name, onClickListener);
        return this;
    }

    @Override
    public HxColorPickerDialog setButton3(CharSequence name) {
        super.setButton3(name);
        return this;
    }

    @Override
    public HxColorPickerDialog setButton2(CharSequence name) {
        super.setButton2(name);
        return this;
    }

    @Override
    public HxColorPickerDialog setButton1(CharSequence name) {
        super.setButton1(name);
        return this;
    }

    @Override
    public HxColorPickerDialog show() {
        super.show();
        return this;
    }

    /**
     * Receives the dialog and the picked ARGB int.
     */
    public interface OnColorChangedListener {
        void onColorChanged(HxColorPickerDialog d, int color);
    }

}
