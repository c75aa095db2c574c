/*
 * Supplies fixed sample rows for previewing list-type widgets: three items whose text is "项目"
 * followed by the position plus one, each shown as a padded TextView.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表类组件的预览数据
 */
public class PreviewAdapter extends BaseAdapter {
    private final Context context;

    public PreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return "项目" + (position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is already a TextView, and otherwise builds a new
        // one from the stored context.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 12 density-independent pixels to pixels, e.g. density 2.0 gives 24 pixels on
        // every side, with the int cast truncating any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText((String) getItem(position));
        return view;
    }
}
