/*
 * Adds a code menu entry, always enabled and anchored last, that asks the user to pick a layout
 * language and then opens the visual layout designer. The chosen list position maps to ANDROID or
 * IXVONOR. The form gets no file and no source editor, so its only output goes to the result
 * listener, which shows the final layout text in a dialog with a copy button.
 */
package com.welvaria.designer.plugin.qiplat.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.welvaria.designer.R;
import com.welvaria.designer.plugin.qiplat.form.LayoutDesignerForm;
import com.welvaria.util.text.TextUtils;
import com.welvaria.util.view.ViewUtils;
import com.qiplat.api.framework.code.menu.CodeMenuAction;
import com.qiplat.api.plugin.util.PluginEnvironment;
import com.qiplat.develop.component.widget.dialog.BottomDialog;
import com.qiplat.develop.component.widget.dialog.BottomListDialog;
import com.qiplat.framework.Qiplat;
import com.qiplat.framework.data.DataHolder;
import com.qiplat.framework.data.anchor.MenuAnchor;

public class LayoutDesignerMenu implements CodeMenuAction {

	public static final String ID_LAYOUT_DESIGNER = "welvaria.menu.id.layout.designer";

	@Override
	public void perform(DataHolder data) {
		BottomListDialog dialog = new BottomListDialog(Qiplat.getActivity()).builder();
        dialog.setTitle("选择语言");
        dialog.setContentItems(new String[]{"原生安卓", "结绳安卓"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String language;
                // Position 1, the second item, selects IXVONOR; position 0 and any other value
                // fall back to ANDROID.
                switch (position) {
                    case 1:
                        language = "IXVONOR";
                        break;
                    default:
                        language = "ANDROID";
                        break;
                }
                LayoutDesignerForm designerForm = new LayoutDesignerForm();
                designerForm.setLanguage(language);
                designerForm.setOnResultListener((String text) -> {
	            	// This dialog is a new local that shadows the outer list dialog, so its
	            	// dismiss closes the result dialog.
	            	BottomDialog dialog = new BottomDialog(Qiplat.getActivity()).builder();
	            	dialog.setTitle("可视化布局器").setContent(text).setPositiveButton("复制内容", v -> {
	            		TextUtils.setCopyText(Qiplat.getActivity(), text);
	            		ViewUtils.postText(Qiplat.getActivity(), "复制成功");
	            		dialog.dismiss();
	            	}).show();
	            });
                // With no file set, onCreate skips the project resource and dex search and uses
                // the default resources built from the activity.
                Qiplat.startForm(designerForm);
            }
        });
        dialog.show();
	}

	@Override
	public MenuAnchor getAnchor() {
		return MenuAnchor.LAST;
	}

	public Drawable getIcon() {
		return PluginEnvironment.getContext(this).getDrawable(R.drawable.ic_launcher);
	}

	public String getId() {
		return ID_LAYOUT_DESIGNER;
	}

	public String getParentId() {
		return null;
	}

	public String getTitle() {
		return "可视化布局器";
	}

	@Override
	public boolean isEnabled(DataHolder data) {
		return true;
	}
	
}
