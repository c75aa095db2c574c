// Stands in for the Qiplat IDE's com.qiplat.framework.data.anchor.MenuAnchor (ships only inside the IDE): where a
// plug-in's menu item goes in the IDE's menu, first or last.
package com.qiplat.framework.data.anchor;

public enum MenuAnchor {
    FIRST,
    LAST
}
