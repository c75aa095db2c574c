// Stands in for the Qiplat IDE's com.qiplat.api.framework.code.editor.EditorMenuAction (ships only inside the IDE):
// a plug-in's item in the menu of an open editor. Only the members the plug-in overrides; the IDE asks isEnabled
// for the editor and calls perform when the item is chosen.
package com.qiplat.api.framework.code.editor;

import com.qiplat.api.component.widget.editor.Editor;
import com.qiplat.framework.data.anchor.MenuAnchor;

public interface EditorMenuAction {

    void perform(Editor editor);

    MenuAnchor getAnchor();

    boolean isEnabled(Editor editor);
}
