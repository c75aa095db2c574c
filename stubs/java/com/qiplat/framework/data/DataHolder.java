// Stands in for the Qiplat IDE's com.qiplat.framework.data.DataHolder, the data the IDE hands a code menu action
// about the place it was chosen in; it ships only inside the IDE and cannot be had. LayoutDesignerMenu reads none
// of it, so the stand-in holds nothing.
package com.qiplat.framework.data;

public class DataHolder {
}
