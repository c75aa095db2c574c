// Stands in for the Qiplat IDE's com.qiplat.api.component.widget.item.ISettingItemView (ships only inside the IDE):
// a captioned group of a settings page. Only the members the plug-in calls: a switch item and an arrow item (with a
// value), each with a title and a summary. SettingPage.addSettingItem makes them.
package com.qiplat.api.component.widget.item;

import android.view.View;
import android.widget.CompoundButton;

public interface ISettingItemView {

    void addSwitchItem(String title, String summary, boolean checked, CompoundButton.OnCheckedChangeListener listener);

    void addArrowItem(String title, String summary, String value, View.OnClickListener listener);
}
