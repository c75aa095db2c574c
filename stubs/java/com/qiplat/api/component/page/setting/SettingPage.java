// Stands in for the Qiplat IDE's com.qiplat.api.component.page.setting.SettingPage, the page of a plug-in's
// settings, which ships only inside the IDE and cannot be had. Only the member the plug-in calls:
// addSettingItem(caption), a captioned group of rows (a switch row toggles its switch when tapped, an arrow row calls
// its listener). getView is the host's side: the page's view, a vertical list in a ScrollView.
package com.qiplat.api.component.page.setting;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.qiplat.api.component.widget.item.ISettingItemView;

public class SettingPage {

    private final Context context;
    private final ScrollView view;
    private final LinearLayout layout;

    public SettingPage(Context context) {
        this.context = context;
        view = new ScrollView(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        view.addView(layout, -1, -2);
    }

    public View getView() {
        return view;
    }

    public ISettingItemView addSettingItem(String caption) {
        TextView captionView = new TextView(context);
        captionView.setText(caption);
        captionView.setTextSize(14);
        captionView.setTypeface(Typeface.DEFAULT_BOLD);
        captionView.setPadding(dp(16), dp(16), dp(16), dp(4));
        layout.addView(captionView, -1, -2);
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        layout.addView(group, -1, -2);
        return new ISettingItemView() {
            @Override
            public void addSwitchItem(String title, String summary, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
                LinearLayout row = row(title, summary);
                Switch button = new Switch(context);
                button.setChecked(checked);
                button.setOnCheckedChangeListener(listener);
                row.addView(button, -2, -2);
                row.setOnClickListener(v -> button.toggle());
                group.addView(row, -1, -2);
            }

            @Override
            public void addArrowItem(String title, String summary, String value, View.OnClickListener listener) {
                LinearLayout row = row(title, summary);
                TextView valueView = new TextView(context);
                valueView.setText(value + " >");
                row.addView(valueView, -2, -2);
                row.setOnClickListener(listener);
                group.addView(row, -1, -2);
            }
        };
    }

    private LinearLayout row(String title, String summary) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(8), dp(16), dp(8));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        TextView summaryView = new TextView(context);
        summaryView.setText(summary);
        summaryView.setTextSize(13);
        texts.addView(titleView, -2, -2);
        texts.addView(summaryView, -2, -2);
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1f));
        return row;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
