// Stands in for the Qiplat IDE's com.qiplat.develop.component.widget.dialog.BottomListDialog, which ships only
// inside the IDE and cannot be had. Only the members the plug-in calls: a title over a ListView of strings whose
// clicks go to an AdapterView.OnItemClickListener, in a plain android.app.Dialog. builder() creates the dialog.
package com.qiplat.develop.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class BottomListDialog {

    private final Context context;
    protected Dialog dialog;
    private TextView titleView;
    private ListView listView;

    public BottomListDialog(Context context) {
        this.context = context;
    }

    public BottomListDialog builder() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, padding, 0, padding / 2);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(padding, 0, padding, padding / 2);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, -1, -2);

        listView = new ListView(context);
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1f));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    public BottomListDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public BottomListDialog setContentItems(String[] items, AdapterView.OnItemClickListener listener) {
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
