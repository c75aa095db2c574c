/*
 * Shows a flat list of HxMenuItem in a PopupWindow, as RecyclerView rows inside a card view with a
 * stroked, rounded background. Items come from addItem; show() drops the window below the anchor
 * view, and show(x, y) places it at screen coordinates, moved back when it would run off screen.
 * Tapping a row dismisses the window, runs the item's own listener, then the menu-wide listener,
 * and if the item has children opens a new HxPopupMenu for them at the last position used. The
 * lx/ly pair records that position: both -1 after show(), the given coordinates after show(x, y).
 */
package com.welvaria.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HxPopupMenu{
	
	private PopupWindow window;
	private Context context;
	private View toView;
	private LinearLayoutManager layoutManager;

	public PopupWindow getWindow(){
		return window;
	}

	public Context getContext(){
		return context;
	}

	private RecyclerView rv;
	private LinearLayout root_layout;
	private FrameLayout frameLayout;
	
	private RecyclerView.Adapter adapter;
	
	/**
	 * Rows shown by the adapter; addItem and remove do not notify it, and show() refreshes it with
	 * notifyDataSetChanged.
	 */
	private List<HxMenuItem> list;

	public void setToView(View view){
		toView = view;
	}
	
	public View getToView(){
		return toView;
	}
	
	//arg 控制坐标
	private int lx = -1,ly = -1;
	
	public HxPopupMenu(final Context context, View toView){
		this.toView = toView;
		this.context = context;
		window = new PopupWindow(context);
		rv = new RecyclerView(context);
		root_layout = new LinearLayout(context);
		frameLayout = new CardView(context);
		layoutManager = new LinearLayoutManager(context);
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
				Drawable icon = item.icon();
				img.setImageDrawable(icon);
				// Without an icon the image view is hidden and the title gets a 12dp left margin
				// instead.
				img.setVisibility(icon == null ? View.GONE : View.VISIBLE);
				new ViewAttrTool(tv).marginLeftDP(icon == null ? 12 : 0);
				root.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view){
						// The window closes before any callback runs, so a callback may open
						// another menu.
						dismiss();
						if (item.onClickListener != null) item.onClickListener.onClick(item);
						if(onItemClickListener != null) onItemClickListener.onClick(HxPopupMenu.this, item);
						
						// Child items open in a fresh popup anchored to the same view; its rows
						// are the same HxMenuItem objects.
						if(item.length() > 0){
							HxPopupMenu menu = new HxPopupMenu(context, toView);
							menu.addItem(item.getItems());
							// Taps in the submenu are passed on to this menu's listener, with the
							// submenu as the menu argument.
							menu.setOnItemClickListener(new OnItemClickListener(){
									@Override
									public void onClick(HxPopupMenu menu, HxMenuItem item){
										if(onItemClickListener != null) onItemClickListener.onClick(menu, item);
									}
								});
							// -1/-1 means this menu was last opened with show(), so the submenu
							// drops down from the anchor too; otherwise it opens at the same
							// coordinates.
							if(lx == -1 && ly == -1)
								menu.show();
							else
								menu.show(lx,ly);
						}
					}

				});
				// Deferred until after layout so the row can take the RecyclerView's measured
				// width; -2 keeps the height wrapping its content.
				root.post(new Runnable(){

					@Override
					public void run(){
						new ViewAttrTool(root).width(rv.getWidth()).height(-2);
					}

				});
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
				HashMap<String,View> map = new HashMap<String,View>();
				LinearLayout root = new LinearLayout(context);
				ImageView img = new ImageView(context);
				TextView tv = new TextView(context);
				// 44dp is both the row height and the square size of the icon cell.
				int targetSize = ViewUtils.dip2px(context, 44);
				root.addView(img);
				root.addView(tv);
				new ViewAttrTool(root).width(-2).height(targetSize).waterRippleForeground(true);
				new ViewAttrTool(img).width(targetSize).height(targetSize);
				// The title is kept between 120dp and 260dp wide, with 12dp after it.
				new TextViewAttrTool(tv).width(-2).height(targetSize).marginRightDP(12).minimumWidthDP(120).maxWidthDP(260).textColor(ColorUtils.getTextColorPrimary(context)).gravity(Gravity.CENTER_VERTICAL);
				root.setGravity(Gravity.CENTER_VERTICAL);
				int imgPadding = ViewUtils.dip2px(context, 8);
				img.setPadding(imgPadding,imgPadding,imgPadding,imgPadding);
				map.put("r", root);
				map.put("img", img);
				map.put("tv", tv);
				MenuViewHolder mvh = new MenuViewHolder(map);
				return mvh;
			}

		};
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
		root_layout.addView(frameLayout);
		frameLayout.addView(rv);
		// Focusable plus outside-touchable lets a tap outside the popup dismiss it; the
		// transparent background leaves only the card visible.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(root_layout);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		root_layout.setMinimumHeight(ViewUtils.dip2px(context, 32));
		rv.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
		frameLayout.setElevation(ViewUtils.dip2px(context, 8));
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(ColorUtils.getColorBackground(context));
		gd.setStroke(1, ColorUtils.getTextColorHint(context));
		gd.setCornerRadius(5f);
		frameLayout.setBackground(gd);
		// The 5dp margins leave room around the card for its 8dp elevation shadow.
		new ViewAttrTool(frameLayout).marginsDP(5, 5, 5, 5).minimumHeightDP(44);

	}

	public void dismiss(){
		window.dismiss();
	}
	
	public void show(){
		// Resetting lx/ly makes submenus opened from here use the drop-down form too.
		lx = -1; ly = -1;
		root_layout.measure(-2, -2);
		int w = frameLayout.getMeasuredWidth(), 
			h = frameLayout.getMeasuredHeight(); 
		int[] loc = {0,0};
		toView.getLocationOnScreen(loc);
		int y = 0;
		if (loc[1] + h > ViewUtils.getScreenHeight(toView.getContext())) {
            y = loc[1];
        } else {
            y = loc[1];
        }
		// Width is 40% of the screen width, plus 32dp if any item has an icon; for example a
		// 1080px screen gives 432px, and at density 3 with an icon 432 + 96 = 528px.
		int px_width = (int) (ViewUtils.getScreenWidth(toView.getContext()) * 0.4f);
		for(int i = 0;i < list.size();i++){
			if(list.get(i).icon() != null){
				px_width += ViewUtils.dip2px(context, 32);
				break;
			}
		}
		window.setWidth(px_width);
		// Placed just below the anchor view.
		window.showAsDropDown(toView);
		adapter.notifyDataSetChanged();
	}
	
	public void show(int x,int y){
		// Remembered so submenus open at the same point.
		lx = x; ly = y;
		root_layout.measure(-2, -2);
		int w = frameLayout.getMeasuredWidth(), 
		h = frameLayout.getMeasuredHeight(); 
		// Moves the window up by its height when it would pass the bottom of the screen; for
		// example with a 1920px screen, y = 1800 and h = 300 gives 2100 > 1920, so y becomes 1500.
		if (y + h > ViewUtils.getScreenHeight(toView.getContext())) {
            y -= h;
        }
		// Same for the right edge: the window is moved left by its measured width.
		if(x + w > ViewUtils.getScreenWidth(toView.getContext()))
			x -= w;
		int px_width = (int) (ViewUtils.getScreenWidth(toView.getContext()) * 0.4f);
		for(int i = 0;i < list.size();i++){
			if(list.get(i).icon() != null){
				px_width += ViewUtils.dip2px(context, 32);
				break;
			}
		}
		window.setWidth(px_width);
		// x and y are taken as screen coordinates, since no gravity is applied.
		window.showAtLocation(toView, Gravity.NO_GRAVITY, x, y);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Items are not given a parent here, so one HxMenuItem may be listed in several menus.
	 */
	public HxPopupMenu addItem(HxMenuItem... items){
		for(HxMenuItem item : items)
			list.add(item);
		return this;
	}
	
	public HxPopupMenu remove(int index){
		list.remove(index);
		return this;
	}
	
	public int length(){
		return list.size();
	}
	
	/**
	 * Holds a row's views by key: "r" is the row (and itemView), "img" the icon, "tv" the title.
	 */
	public static class MenuViewHolder extends RecyclerView.ViewHolder {
		
		public HashMap<String,View> map;
		
		public MenuViewHolder(HashMap<String,View> map) {
            super(map.get("r"));
			this.map = map;
        }
		
		/**
		 * Unchecked cast; asking for a key with the wrong view type throws ClassCastException
		 * where the result is assigned.
		 */
		public <Obj extends View> Obj get(String key){
			return (Obj)map.get(key);
		}
		
    }
	
	private OnItemClickListener onItemClickListener;
	
	public interface OnItemClickListener{ public void onClick(HxPopupMenu menu,HxMenuItem item); }
	
	public void setOnItemClickListener(OnItemClickListener l){ this.onItemClickListener = l; }
	
}
