/*
 * Shows a vertical list of rows whose creation and binding the caller supplies through
 * OnItemLoadListener instead of writing an adapter. update sets the row count and refreshes; the
 * private adapter asks the load listener for each row's type, holder and binding, then attaches
 * the optional click and long-click listeners to each holder's root view.
 */
package com.welvaria.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.widget.viewholder.HxViewHolder;

public class HxListView extends RecyclerView{
    private OnItemLoadListener onItemLoadListener;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * This is the number of rows reported to RecyclerView; it stays 0 until update is called.
     */
    private int count = 0;
    /**
     * notifyDataSetChanged rebinds every visible row, so click listeners set since the last bind
     * reach those rows here. A count of 0 empties the list.
     */
    public HxListView update(int count){
        this.count = count;
        adapter.notifyDataSetChanged();
        return this;
    }

    public HxListView(Context context){
        this(context, null);
    }

    public HxListView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        // adapter is an instance field, so its initializer has already run at this point even
        // though it is declared further down.
        setAdapter(adapter);
    }

    @Nullable
    @Override
    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public HxListView setOnItemLoadListener(OnItemLoadListener onItemLoadListener) {
        this.onItemLoadListener = onItemLoadListener;
        return this;
    }

    public static abstract class OnItemLoadListener {
        public abstract HxViewHolder onCreate(ViewGroup parent, int itemType);
        public abstract void onBind(HxViewHolder holder, int index);
        /**
         * Every row defaults to type 0. The value returned here reaches onCreate as itemType, so
         * override both together for mixed rows.
         */
        public int getItemType(int index){
            return 0;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(HxListView listView, int index);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(HxListView listView, int index);
    }

    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Each holder is cast to HxViewHolder, so onCreate must return that type. Without a load
     * listener no holder is created, so set the listener before update gives a non-zero count.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter(){

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(onItemLoadListener != null) onItemLoadListener.onBind((HxViewHolder) holder, position);
            // position is captured at bind time, so the listener receives the index the row was
            // last bound with.
            if(onItemClickListener != null) ((HxViewHolder) holder).getRootView().setOnClickListener(
                    v -> onItemClickListener.onItemClick(HxListView.this, position));
            if(onItemLongClickListener != null) ((HxViewHolder) holder).getRootView().setOnLongClickListener(
                    v -> { onItemLongClickListener.onItemLongClick(HxListView.this, position); return true; });
        }

        @Override
        public int getItemViewType(int position) {
            return onItemLoadListener != null ? onItemLoadListener.getItemType(position) : super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(onItemLoadListener != null){
                HxViewHolder holder = onItemLoadListener.onCreate(parent, viewType);
                // These params replace whatever the holder's root had, giving it the full list
                // width and a height taken from its content.
                holder.getRootView().setLayoutParams(
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return holder;
            }

            else return null;
        }
    };

    public Adapter getAdapter(){
        return adapter;
    }

    /**
     * Calls the click listener for an index without any touch; it does nothing if no listener is
     * set.
     */
    public HxListView onItemClick(int index){
        if(onItemClickListener != null){
            onItemClickListener.onItemClick(this, index);
        }
        return this;
    }

    public HxListView onItemLongClick(int index){
        if(onItemLongClickListener != null){
            onItemLongClickListener.onItemLongClick(this, index);
        }
        return this;
    }
}
