/*
 * Shows a horizontal row of text tabs from the items list, followed by one square "+" button. The
 * inner adapter has two view types: tabs for positions below items.size() and the button at
 * position items.size(), so the item count is always one more than the tab count. Selection is
 * held in current_selected and in the holder cached in currentSelectedView. Tapping a new tab
 * recolors the old and new cells directly and fires the selected listener, while tapping the
 * already selected tab fires the click listener. Each mutator edits items first and then sends the
 * matching adapter notification.
 */
package com.welvaria.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.viewholder.HxViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HxTabLayout extends RecyclerView {

    private List<String> items;
    /**
     * Index of the highlighted tab. It starts at 0, so the first tab is highlighted once it is
     * bound. It is not range-checked against items.
     */
    private int current_selected;
    private Adapter<HxViewHolder> adapter;
    /**
     * Holder last bound or tapped at the selected position. The click handler resets this holder's
     * colors before highlighting the new tab, so it must refer to the cell that currently shows
     * the highlight.
     */
    HxViewHolder currentSelectedView;
    OnButtonClickListener onButtonClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemClickListener onItemClickListener;
    OnItemSelectedListener onItemSelectedListener;

    /**
     * Cell height, passed through dip2px. It is read only in onCreateViewHolder, so a change
     * affects only holders created afterwards. The button cell uses it for both its width and its
     * height.
     */
    public int item_height = 40;

    public HxTabLayout(Context context) {
        super(context);
        init();
    }

    public HxTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        items = new ArrayList<>();
        // Horizontal and not reversed, so tabs run left to right with the button last.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new Adapter<HxViewHolder>() {
            @Override
            public void onBindViewHolder(@NonNull HxViewHolder holder, int position) {
                View view = holder.getRootView();
                // Caching the holder here lets a later tap un-highlight this cell without
                // rebinding the list.
                if(current_selected == position){
                    currentSelectedView = holder;
                }
                // Positions below items.size() are tabs; the only other position, items.size(), is
                // the add button.
                if(position < items.size()){
                    // The "view" key matches the one stored for tab holders in onCreateViewHolder.
                    TextView textView = (TextView) holder.get("view");
                    String text = items.get(position);
                    textView.setText(text);
                    if(position == current_selected){
                        textView.setBackgroundColor(ColorUtils.getColorPrimary(getContext()));
                        textView.setTextColor(Color.WHITE);
                    }else {
                        textView.setBackgroundColor(Color.TRANSPARENT);
                        textView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                    }

                    // Listeners are reattached on every bind, so each lambda captures the textView
                    // of the holder being bound.
                    holder.getRootView().setOnClickListener(v -> {
                        // The position is read at click time because the bound position goes stale
                        // after inserts or removals before this tab.
                        int newIndex = holder.getAdapterPosition();
                        // Example: with tab 1 selected, tapping tab 3 sets current_selected to 3,
                        // restores tab 1's normal colors, highlights tab 3 and calls
                        // onSelected(3). Tapping tab 1 instead only calls onItemClick(1, view).
                        if(getSelected() != newIndex){
                            current_selected = newIndex;
                            if(currentSelectedView != null){
                                TextView selectedView = (TextView) currentSelectedView.get("view");
                                selectedView.setBackgroundColor(Color.TRANSPARENT);
                                selectedView.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                            }
                            textView.setBackgroundColor(ColorUtils.getColorPrimary(getContext()));
                            textView.setTextColor(Color.WHITE);
                            currentSelectedView = holder;

                            if(onItemSelectedListener != null){
                                onItemSelectedListener.onSelected(newIndex);
                            }
                        }else {
                            if(onItemClickListener != null){
                                onItemClickListener.onItemClick(newIndex, textView);
                            }
                        }
                    });
                    holder.getRootView().setOnLongClickListener(v -> {
                        int newIndex = holder.getAdapterPosition();
                        if(onItemLongClickListener != null){
                            onItemLongClickListener.onLongClick(newIndex, textView);
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    });
                }else {
                    // The button cell registers a Runnable through ViewAttrTool.click and hands
                    // its root view to the button listener.
                    new ViewAttrTool(view).click(new Runnable() {
                        @Override
                        public void run() {
                            if(onButtonClickListener != null){
                                onButtonClickListener.onClick(view);
                            }
                        }
                    });
                }
            }

            @NonNull
            @Override
            public HxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout frameLayout = new FrameLayout(getContext());
                // View type 0 builds a tab; any other type builds the button.
                if(viewType == 0){
                    TextView textView = new TextView(getContext());
                    frameLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    new ViewAttrTool(frameLayout).waterRippleForeground(true);
                    TextViewAttrTool textViewAttrTool = new TextViewAttrTool(textView);
                    // Each tab is at least a quarter of the screen width. Longer labels widen the
                    // cell past that, with the 16 side padding added on each side.
                    textViewAttrTool.textSize(15)
                            .textColor(ColorUtils.getTextColorPrimary(getContext()))
                            .gravity(Gravity.CENTER)
                            .singleLine(true)
                            .paddingDP(16, 0, 16, 0)
                            .minimumWidth(ViewUtils.getScreenWidth(getContext()) / 4);
                    HxViewHolder holder = new HxViewHolder(frameLayout);
                    holder.put("view", textView);
                    // The width wraps the label, and the height is item_height run through dip2px.
                    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(getContext(), item_height));
                    frameLayout.setLayoutParams(layoutParams);
                    new ViewAttrTool(frameLayout).waterRippleBackground(true);
                    return holder;
                }else {
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setTextSize(18);
                    button.setText("+");
                    button.setTextColor(ColorUtils.getTextColorPrimary(getContext()));
                    GradientDrawable drawable  = new GradientDrawable();
                    drawable.setStroke(1, 0x40808080);
                    button.setBackground(drawable);
                    frameLayout.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // A square cell, with item_height used for both sides.
                    HxTabLayout.LayoutParams layoutParams = new LayoutParams(ViewUtils.dip2px(getContext(), item_height), ViewUtils.dip2px(getContext(), item_height));
                    frameLayout.setLayoutParams(layoutParams);
                    new ViewAttrTool(frameLayout).waterRippleBackground(true);
                    // The button holder stores no "view" entry; onBindViewHolder never looks it up
                    // for the button position.
                    return new HxViewHolder(frameLayout);
                }
            }

            @Override
            public int getItemCount() {
                // The extra slot is for the trailing button, so an empty list still shows the
                // button alone.
                return items.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                return (position == items.size()) ? 1 : 0;
            }
        };
        setAdapter(adapter);
    }

    public void addTab(String ... strings){
        // A null array is ignored. An empty one adds nothing and notifies a zero-length range.
        if(strings != null){
            int oldLength = items.size();
            for(String string : strings){
                items.add(string);
            }
            // New tabs go after the old ones and before the button, so the range starts at the old
            // size. Example: 2 tabs plus 3 added inserts positions 2 to 4, and the button moves to
            // position 5.
            adapter.notifyItemRangeInserted(oldLength, strings.length);
        }
    }

    public void setTab(int index, String string){
        // List.set throws for any index outside 0..size-1, so this cannot target the button.
        items.set(index, string);
        adapter.notifyItemChanged(index);
    }

    public String getTab(int index){
        return items.get(index);
    }

    public void remove(int position){
        items.remove(position);
        // Keeps the highlight on the same tab when a tab to its left is removed. Example: selected
        // 3, remove(1), selected becomes 2.
        if(position < current_selected) current_selected--;
        adapter.notifyItemRemoved(position);
    }

    public void setSelected(int pos){
        current_selected = pos;
        // Rebinds every cell, because onBindViewHolder recolors cells from current_selected. No
        // listener is fired here.
        adapter.notifyDataSetChanged();
    }

    public int getSelected(){
        return current_selected;
    }

    public void clear(){
        int length = items.size();
        items.clear();
        // Only the tab range is removed; the button stays and becomes position 0.
        adapter.notifyItemRangeRemoved(0, length);
    }

    public int length(){
        return items.size();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnButtonClickListener {
        void onClick(View base);
    }

    public interface OnItemLongClickListener{
        void onLongClick(int pos, View view);
    }

    public interface OnItemClickListener{
        void onItemClick(int pos, View view);
    }

    public interface OnItemSelectedListener{
        void onSelected(int pos);
    }

    /**
     * Selects a tab through setSelected and, unlike setSelected, also calls the selected listener,
     * but only when the index differs from the current one.
     */
    static class SelectTabTask implements Runnable{

        final HxTabLayout tabLayout;
        final int index;

        SelectTabTask(HxTabLayout tabLayout, int index){
            this.tabLayout = tabLayout;
            this.index = index;
        }

        @Override
        public void run() {
            if(tabLayout.getSelected() != index) {
                tabLayout.setSelected(index);
                if(tabLayout.onItemSelectedListener != null) {
                    tabLayout.onItemSelectedListener.onSelected(index);
                }
            }
        }
    }

    /**
     * Forwards the stored view to the button listener if one is set.
     */
    static class ButtonClickTask implements Runnable{

        final HxTabLayout tabLayout;
        final View view;

        ButtonClickTask(HxTabLayout tabLayout, View view){
            this.tabLayout = tabLayout;
            this.view = view;
        }

        @Override
        public void run() {
            if(tabLayout.onButtonClickListener != null) {
                tabLayout.onButtonClickListener.onClick(view);
            }
        }
    }

    /**
     * A TextView that draws outline lines with a lazily created paint, after its normal text
     * drawing.
     */
    static class TabTextView extends TextView {

        final HxTabLayout tabLayout;
        Paint paint;

        TabTextView(HxTabLayout tabLayout, Context context) {
            super(context);
            this.tabLayout = tabLayout;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The paint is built on the first draw and reused on later frames.
            if(paint == null){
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0x80808080);
            }
            int width = getWidth(), height = getHeight();
            // The left, top and right edges are drawn at the inner pixel bounds width - 1 and
            // height - 1.
            canvas.drawLine(0, height - 1, 0, 0, paint);
            canvas.drawLine(0, 0, width - 1, 0, paint);
            canvas.drawLine(width - 1, 0, width - 1, height, paint);

            // Bottom edge is left open only for the selected tab
            if((Object) tabLayout.currentSelectedView != this){
                canvas.drawLine(width - 1, height - 1, 0, height, paint);
            }
        }
    }

}
