/*
 * Adds an editor menu entry that opens the visual layout designer on the file being edited.
 * isEnabled offers the entry only for an existing file whose name ends in .xml. perform copies the
 * editor's text, the file from its URI path and the editor itself into a new LayoutDesignerForm,
 * which keeps its default language. It then starts the form through the form provider given to the
 * constructor.
 */
package com.welvaria.designer.plugin.qiplat.action;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.welvaria.designer.R;
import com.welvaria.designer.plugin.qiplat.HxPlugin;
import com.welvaria.designer.plugin.qiplat.form.LayoutDesignerForm;
import com.welvaria.util.drawable.DrawableUtils;
import com.qiplat.api.component.widget.editor.Editor;
import com.qiplat.api.framework.code.editor.EditorMenuAction;
import com.qiplat.api.framework.program.form.PluginFormProvider;
import com.qiplat.framework.data.anchor.MenuAnchor;

import java.io.File;
import java.net.URI;

public class DesignerMainMenu implements EditorMenuAction {

    private PluginFormProvider formProvider;

    public DesignerMainMenu(PluginFormProvider formProvider) {
        this.formProvider = formProvider;
    }

    public String getId() {
        return "welvaria-layoutdesigner-menu-start";
    }

    public String getTitle() {
        return "可视化布局";
    }

    public String getParentId() {
        return null;
    }

    @Override
    public MenuAnchor getAnchor() {
        return MenuAnchor.FIRST;
    }

    @Override
    public void perform(Editor editor) {
        // 新建布局表单
        LayoutDesignerForm designerForm = new LayoutDesignerForm();
        // The form reads its text, file and editor in onCreate, so all three are set here before
        // startForm.
        designerForm.setText(editor.getText().toString());
        designerForm.setFile(new File(editor.getURI().getPath()));
        designerForm.setCodeEditor(editor);
        formProvider.startForm(designerForm);
    }

    public Drawable getIcon() {
        // The preview icon is tinted white in dark mode and black otherwise.
        return DrawableUtils.setColorFilter(HxPlugin.context.getDrawable(R.drawable.ic_preview), HxPlugin.isDarkMode() ? Color.WHITE : Color.BLACK);
    }

    public boolean dismissAfterPerform() {
        return false;
    }

    @Override
    public boolean isEnabled(Editor editor) {
        URI uri = editor.getURI();
        if (uri != null) {
            File file = new File(uri.getPath());
            // For example, an existing .../res/layout/main.xml gives true, while main.java or a
            // deleted main.xml gives false.
            return file.exists() && file.getName().endsWith(".xml");
        }
        return false;
    }
}
