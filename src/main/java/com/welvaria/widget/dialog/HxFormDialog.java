/*
 * Builds a vertical form inside a dialog: each add call creates a text input or a switch row
 * titled with its id, and keeps the view, its type and its current value in three maps keyed by
 * that id. Each row's change listener writes the new value into the value map, so it holds either
 * the default given to add or the latest edit. The right button hands that value map to the
 * registered OnSubmitForm callback, and remove takes a field out of the layout and all three maps.
 * The setter overrides only narrow the return type so calls can be chained.
 */
package com.welvaria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.widget.switchbutton.HxSwitchButton;
import com.welvaria.widget.switchbutton.HxSwitchItemView;
import com.welvaria.widget.text.HxTextInputItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单的表单提示框
 * */
public class HxFormDialog extends HxDialog{
    public static final int TEXT=0;
    public static final int BOOLEAN=1;
    public static final int SPINNER=2;
    private Map<String,Integer> types=new HashMap<>();
    private Map<String,View> views=new HashMap<>();
    /**
     * Current value per id; this same map instance is passed to the submit callback, so a callback
     * that keeps it sees later edits.
     */
    private Map<String,Object> datas=new HashMap<>();
    private OnSubmitForm onSubmitForm;
    private LinearLayout layout;
    public HxFormDialog(Context context){
        super(context);
        // The layout becomes the dialog content before any field exists, and add appends rows to
        // it; width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT.
        layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContent(layout);
        new ViewAttrTool(layout)
                .width(-1).height(-2);

        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting does nothing until setOnSubmitForm has been called.
                if(onSubmitForm!=null)onSubmitForm.onSubmitForm(datas);
            }
        });
        setLeftButton("关闭");
    }
    /**
     * TEXT calls toString on defaultValue, so it must be non-null there, and BOOLEAN casts it to
     * Boolean, so it must be a Boolean. For TEXT the stored value stays the original object until
     * the first edit, e.g. add("age", TEXT, 5) keeps Integer 5 in datas, then a String once the
     * user types.
     */
    public HxFormDialog add(final String id,int type,Object defaultValue){
        View v=null;
        switch (type){
            case TEXT:{
                HxTextInputItemView edt=new HxTextInputItemView(getContext());
                v=edt;
                edt.setTitle(id);
                // The default text is set before this listener is attached, so it is recorded only
                // by the put at the end of add.
                edt.setText(defaultValue.toString());
                edt.setOnTextChangedListener(new HxTextInputItemView.OnTextChangedListener() {
                    @Override
                    public void onTextChanged(HxTextInputItemView textView, String text) {
                        datas.put(id,text);
                    }
                });
            }break;
            case BOOLEAN:{
                HxSwitchItemView chk=new HxSwitchItemView(getContext());
                v=chk;
                chk.setTitle(id);
                chk.setChecked((Boolean) defaultValue);
                chk.setOnCheckChangeListener(new HxSwitchButton.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(HxSwitchButton chk, boolean isChecked) {
                        datas.put(id,isChecked);
                    }
                });
            }
        }
        layout.addView(v);
        new ViewAttrTool(v)
                .width(-1).height(-2);
        // A repeated id overwrites these entries while the earlier row stays in the layout, and
        // remove then detaches only the newest one.
        views.put(id,v);
        types.put(id,type);
        datas.put(id,defaultValue);
        return this;
    }
    public void remove(String id){
        layout.removeView(views.get(id));
        views.remove(id);
        types.remove(id);
        datas.remove(id);
    }
    public interface OnSubmitForm{
        void onSubmitForm(Map<String,Object> datas);
    }
    public void setOnSubmitForm(OnSubmitForm onSubmitForm){
        this.onSubmitForm=onSubmitForm;
    }

    /**
     * Each override below calls the base method and returns this as HxFormDialog so chained calls
     * keep the subclass type.
     */
    @Override
    public HxFormDialog setTitle(CharSequence str) {
        super.setTitle(str);
        return this;
    }

    @Override
    public HxFormDialog setCenterButton(CharSequence name, int textColor, int backgroundColor, View.OnClickListener listener) {
        super.setCenterButton(name, textColor, backgroundColor, listener);
        return this;
    }

    @Override
    public HxFormDialog setCenterButton(CharSequence name, View.OnClickListener listener) {
        super.setCenterButton(name, listener);
        return this;
    }

    @Override
    public HxFormDialog setContent(View v) {
        super.setContent(v);
        return this;
    }

    @Override
    public HxFormDialog setLeftButton(CharSequence name, int textColor, int backgroundColor, View.OnClickListener listener) {
        super.setLeftButton(name, textColor, backgroundColor, listener);
        return this;
    }

    @Override
    public HxFormDialog setLeftButton(CharSequence name, View.OnClickListener listener) {
        super.setLeftButton(name, listener);
        return this;
    }

    @Override
    public HxFormDialog setRightButton(CharSequence text, int textColor, int backgroundColor, View.OnClickListener listener) {
        super.setRightButton(text, textColor, backgroundColor, listener);
        return this;
    }

    @Override
    public HxFormDialog setRightButton(CharSequence text, View.OnClickListener listener) {
        super.setRightButton(text, listener);
        return this;
    }

    @Override
    public HxFormDialog setLeftButton(CharSequence text) {
        super.setLeftButton(text);
        return this;
    }

    @Override
    public HxFormDialog setCenterButton(CharSequence name) {
        super.setCenterButton(name);
        return this;
    }

    @Override
    public HxFormDialog setRightButton(CharSequence text) {
        super.setRightButton(text);
        return this;
    }

    @Override
    public HxFormDialog show() {
        super.show();
        return this;
    }
}
