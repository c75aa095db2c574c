/*
 * Builds a full-width settings row with a title and a smaller description stacked on the left and
 * an HxSwitchButton on the right, where a tap anywhere on the row flips the switch. Both the row's
 * own touch handling and the switch's listener report to the one OnCheckChangeListener held here,
 * passing the row rather than the inner button. Setters return the row so calls can be chained.
 */
package com.welvaria.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.widget.button.HxSwitchButton;

public class HxSwitchButtonItem extends LinearLayout{

    private TextView title, description;
    private HxSwitchButton check;
    /**
     * These ids are generated once when the class loads, so every instance shares the same three
     * ids; look children up inside a given row, not across a screen that holds several rows.
     */
    public static final int ID_TITLE = View.generateViewId(),
            ID_DESCRIPTION = View.generateViewId(),
            ID_BUTTON = View.generateViewId();

    private OnCheckChangeListener onCheckChangeListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getY() >= 0 &&
                event.getX() < getWidth() && event.getY() < getHeight()){
            check.setChecked(!check.isChecked());
            // isChecked() reads the switch after the flip, so the listener gets the new state.
            if(onCheckChangeListener != null) onCheckChangeListener.onCheckChanged(this, isChecked());
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST){
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public HxSwitchButtonItem(Context context){
        this(context, null);
    }

    public HxSwitchButtonItem(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        title = new TextView(context);
        description = new TextView(context);
        check = new HxSwitchButton(context);
        title.setId(ID_TITLE);
        description.setId(ID_DESCRIPTION);
        check.setId(ID_BUTTON);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout frameLayout = new LinearLayout(context);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(title);
        frameLayout.addView(description);
        addView(frameLayout);
        addView(check);
        int padding_16dp = ViewUtils.dip2px(context, 16);
        setPadding(padding_16dp, 0, padding_16dp, 0);

        setTitle("项目").setDescription("描述");
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(ColorUtils.getTextColorPrimary(context));
        title.setTextSize(15);
        description.setSingleLine();
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setTextSize(12);
        description.setTextColor(ColorUtils.getTextColorHint(context));
        // This padding adds to the row's 16dp side padding, so the text starts 24dp from the left
        // edge.
        frameLayout.setPadding(ViewUtils.dip2px(context, 8),0,0,0);
        new ViewAttrTool(this).waterRippleBackground(true);
        // Weight 1 gives the text column all the width left after the switch, so long single-line
        // titles are cut off with an ellipsis instead of pushing the switch out of the row.
        new ViewAttrTool(frameLayout).weight(1);
        setMinimumHeight(ViewUtils.dip2px(getContext(), 60));
        setClickable(true);

        check.setButtonHeight(30);
        check.setButtonWidth(50);
        // Forwards changes made on the switch itself to the row's listener, naming the row as the
        // source.
        check.setOnCheckChangeListener(new HxSwitchButton.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(HxSwitchButton hxSwitchButton, boolean isChecked) {
                if(onCheckChangeListener != null){
                    onCheckChangeListener.onCheckChanged(HxSwitchButtonItem.this, isChecked);
                }
            }
        });
    }

    public boolean isChecked(){
        return check.isChecked();
    }

    public HxSwitchButtonItem setChecked(boolean checked){
        check.setChecked(checked);
        return this;
    }

    public String getTitle(){
        return title.getText().toString();
    }

    public HxSwitchButtonItem setTitle(CharSequence text){
        title.setText(text);
        return this;
    }

    public String getDescription() {
        return description.getText().toString();
    }

    public HxSwitchButtonItem setDescription(CharSequence d){
        description.setText(d);
        return this;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public interface OnCheckChangeListener{
        void onCheckChanged(HxSwitchButtonItem button, boolean isChecked);
    }
}
