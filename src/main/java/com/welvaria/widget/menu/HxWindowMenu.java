/*
 * Shows menu items as a two-column grid of icon-and-title cells inside an HxPopupWindow, with the
 * RecyclerView handed to the base class via setView. Items come from addItem, which leaves the
 * adapter alone, while remove notifies it of the removed position. Tapping a cell runs the item's
 * own listener, then the menu-wide listener; unlike HxPopupMenu it does not dismiss the window or
 * open child items.
 */
package com.welvaria.widget.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.widget.window.HxPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//弹窗形的菜单
public class HxWindowMenu extends HxPopupWindow{
	
	private GridLayoutManager glm;
	private RecyclerView rv;
	
	private List<HxMenuItem> list;
	private RecyclerView.Adapter adapter;
	
	public HxWindowMenu(final Context context, View targetView){
		super(context, targetView);
		rv = new RecyclerView(context);
		// Two cells per row.
		glm = new GridLayoutManager(context, 2);
		list = new ArrayList<HxMenuItem>();
		adapter = new RecyclerView.Adapter(){

			@Override
			public int getItemCount(){
				return list.size();
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
				final MenuViewHolder mvh = (MenuViewHolder)holder;
				final LinearLayout root = mvh.get("r");
				final ImageView img = mvh.get("img");
				final TextView tv = mvh.get("tv");
				final HxMenuItem item = list.get(position);
				tv.setText(item.title());
				if(item.icon() != null)img.setImageDrawable(item.icon());
				root.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view){
						// The item listener always runs before the menu-wide one.
						if(item.onClickListener != null) item.onClickListener.onClick(item);
						if(onItemClickListener != null) onItemClickListener.onClick(item);
					}

				});
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
				HashMap<String,View> map = new HashMap<String,View>();
				LinearLayout root = new LinearLayout(context);
				ImageView img = new ImageView(context);
				TextView tv = new TextView(context);
				int targetSize = ViewUtils.dip2px(context, 44);
				// Each cell is a fixed 144dp wide and 44dp tall, so with two columns the grid is
				// about 288dp wide.
				int width = ViewUtils.dip2px(context, 144);
				root.addView(img);
				root.addView(tv);
				new ViewAttrTool(root).width(width).height(targetSize).waterRippleBackground(true);
				new ViewAttrTool(img).width(targetSize).height(targetSize);
				root.setGravity(Gravity.CENTER_VERTICAL);
				// 12dp padding leaves a 20dp icon inside the 44dp square.
				int imgPadding = ViewUtils.dip2px(context, 12);
				img.setPadding(imgPadding,imgPadding,imgPadding,imgPadding);
				tv.setTextColor(ColorUtils.getTextColorPrimary(context));
				map.put("r", root);
				map.put("img", img);
				map.put("tv", tv);
				MenuViewHolder mvh = new MenuViewHolder(map);
				return mvh;
			}

		};
		rv.setLayoutManager(glm);
		rv.setAdapter(adapter);
		setView(rv);
	}
	
	/**
	 * Adds to the list without notifying the adapter.
	 */
	public void addItem(HxMenuItem item){
		list.add(item);
	}
	
	public void remove(int index){
		list.remove(index);
		// Only this position is reported, so the rows after it shift with the removal animation
		// instead of a full rebind.
		adapter.notifyItemRemoved(index);
	}
	
	public int length(){
		return list.size();
	}

	/**
	 * Same key layout as HxPopupMenu's holder: "r" row, "img" icon, "tv" title.
	 */
	public static class MenuViewHolder extends RecyclerView.ViewHolder {
		
		public HashMap<String,View> map;
		
		public MenuViewHolder(HashMap<String,View> map) {
            super(map.get("r"));
			this.map = map;
        }
		
		public <Obj extends View> Obj get(String key){
			return (Obj)map.get(key);
		}
		
    }

	private OnItemClickListener onItemClickListener;
	
	public interface OnItemClickListener{ public void onClick(HxMenuItem item); }
	
	public void setOnItemClickListener(OnItemClickListener l){ this.onItemClickListener = l; }
	
}
