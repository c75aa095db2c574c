// Stands in for the Qiplat IDE's com.qiplat.api.framework.code.menu.CodeMenuAction (ships only inside the IDE): a
// plug-in's item in the IDE's code menu. Only the members the plug-in overrides; the IDE asks isEnabled and calls
// perform when the item is chosen.
package com.qiplat.api.framework.code.menu;

import com.qiplat.framework.data.DataHolder;
import com.qiplat.framework.data.anchor.MenuAnchor;

public interface CodeMenuAction {

    void perform(DataHolder data);

    MenuAnchor getAnchor();

    boolean isEnabled(DataHolder data);
}
