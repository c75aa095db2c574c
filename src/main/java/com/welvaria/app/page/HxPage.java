/*
 * Builds a page whose view tree is a vertical LinearLayout holding two parts: a 56dp CardView
 * title bar (back icon, title, menu icon, all white on the primary colour) above a FrameLayout for
 * the page's own content. onCreate assembles this tree and passes the outer layout through the
 * overridden setContentView, which hands only that exact view to BasePage. Every other view given
 * to either setContentView replaces the first child of the content frame, so the title bar stays.
 * Taps on the back icon, menu icon and menu items reach the overridable onBackClick, onMenuClick
 * and onMenuItemClick hooks. String, drawable and colour lookups read the resources field, which
 * setResources can swap.
 */
package com.welvaria.app.page;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.welvaria.widget.R;

import com.welvaria.app.base.BasePage;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.widget.menu.HxMenuItem;
import com.welvaria.widget.menu.HxPopupMenu;

public class HxPage extends BasePage {
	private LinearLayout layout;
	private ImageView back;
	private TextView title;
	private ImageView menu;
	private String pageTitle ;
	private Context attachContext;
	private Resources resources;
	private AssetManager assets;
	private HxPopupMenu menu_window;
	private  FrameLayout contentLayout;
	@Override
	public void onCreate() {
		super.onCreate();
		// The context, resources and assets are captured first because getDrawable and getString
		// below read the resources field; moving these lines later would leave it null when the
		// icons and title are built.
		attachContext = getContext();
		resources = attachContext.getResources();
		assets = attachContext.getAssets();
		
		
		layout = new LinearLayout(getContext());
		CardView topLaout = new CardView(getContext());
		LinearLayout titleLaout = new LinearLayout(getContext());

		layout.setOrientation(LinearLayout.VERTICAL);
		topLaout.setCardElevation(0);
		topLaout.setRadius(0);
		topLaout.setCardBackgroundColor(ColorUtils.getColorPrimary(getContext()));
		titleLaout.setGravity(Gravity.CENTER_VERTICAL);


		// Shared 14dp padding for both icons; inside their 56dp squares this leaves 28dp for the
		// drawable itself.
		int p = ViewUtils.dip2px(getContext(), 14);

		back = new ImageView(getContext());
		back.setImageDrawable(getDrawable(R.drawable.back));
		back.setColorFilter(Color.WHITE);
		back.setPadding(p,p,p,p);
		ViewAttrTool tool = new ViewAttrTool(back);
		tool.circleWaterRippleBackground(true).click(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackClick(view);
			}
		});
		
		title = new TextView(getContext());
		pageTitle = getString(R.string.app_name);
		title.setText(pageTitle);
		title.setMaxLines(2);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setTextSize(15);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);

		this.menu = new ImageView(getContext());
		this.menu.setImageDrawable(getDrawable(R.drawable.menu));
		this.menu.setColorFilter(Color.WHITE);
		this.menu.setPadding(p,p,p,p);
		// INVISIBLE rather than GONE keeps the 56dp slot, so the title stays centred between two
		// equal slots until addMenu reveals the icon.
		this.menu.setVisibility(View.INVISIBLE);
		ViewAttrTool menuTool = new ViewAttrTool(this.menu);
		menuTool.circleWaterRippleBackground(true).click(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows the popup before calling the hook, so a subclass sees the menu already
				// open.
				menu_window.show();
				onMenuClick(view);
			}
		});
		
		titleLaout.addView(back, new LinearLayout.LayoutParams(ViewUtils.dip2px(getContext(), 56), ViewUtils.dip2px(getContext(), 56)));
		// MATCH_PARENT width with weight 1 lets the title take whatever space is left between the
		// two 56dp icons.
		titleLaout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		titleLaout.addView(this.menu, new LinearLayout.LayoutParams(ViewUtils.dip2px(getContext(), 56), ViewUtils.dip2px(getContext(), 56)));
		
		topLaout.addView(titleLaout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		layout.addView(topLaout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(getContext(), 56)));
		
		contentLayout = new FrameLayout(getContext());
		layout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		setStatusBarColor(ColorUtils.getColorPrimary(getContext()));
		
		// Goes through the override below; because the argument is layout itself, it is handed to
		// BasePage rather than placed inside contentLayout.
		setContentView(layout);
		ViewAttrTool viewAttrTool = new ViewAttrTool(layout);
		viewAttrTool.width(ViewGroup.LayoutParams.MATCH_PARENT).height(ViewGroup.LayoutParams.MATCH_PARENT);

		// The popup is anchored to the menu icon; a tapped item dismisses it before reaching
		// onMenuItemClick.
		menu_window = new HxPopupMenu(getContext(), this.menu);
		menu_window.setOnItemClickListener(new HxPopupMenu.OnItemClickListener() {
			@Override
			public void onClick(HxPopupMenu menu, HxMenuItem item) {
				menu_window.dismiss();
				onMenuItemClick(item);
			}
		});
	}
	/**
	 * Needs onCreate to have run, since the TextView is created there; the stored string is what
	 * getTitle returns.
	 */
	public void setTitle(String text) {
		this.pageTitle = text;
		this.title.setText(pageTitle);
	}
	
	public String getTitle() {
		return pageTitle;
	}
	public void onBackClick(View v) {
		onBack();
	}
	public void onMenuClick(View v) {

	}
	
	public void onMenuItemClick(HxMenuItem item) {
		
	}
	
	/**
	 * Reveals the menu icon even when no items are passed; items are appended in argument order,
	 * and later calls add to the list rather than replace it.
	 */
	public void addMenu(HxMenuItem... items) {
		menu.setVisibility(View.VISIBLE);
		for (HxMenuItem item:items) {
			menu_window.addItem(item);
		}
	}
	@Override
	public void setContentView(View view) {
		if(view==layout) {
			super.setContentView(layout);
		}else {
			// Replace the current page content, keeping the title bar
			if(contentLayout.getChildCount()>0) {
				// Only index 0 is removed, so views added later with addLayout stay in place,
				// stacked above the content in the frame.
				contentLayout.removeViewAt(0);
			}
			contentLayout.addView(view,0);
			ViewAttrTool tool = new ViewAttrTool(view);
			tool.width(ViewGroup.LayoutParams.MATCH_PARENT).height(ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	
	/**
	 * Appends the view on top of the current content at its natural size; removeLayout takes it
	 * out again.
	 */
	public void addLayout(View view) {
		contentLayout.addView(view);
		ViewAttrTool tool = new ViewAttrTool(view);
		tool.width(ViewGroup.LayoutParams.WRAP_CONTENT).height(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void addLayout(View view,FrameLayout.LayoutParams params) {
		contentLayout.addView(view,params);
	}
	
	public void removeLayout(View view) {
		contentLayout.removeView(view);
	}
	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the root's XML layout params are dropped and replaced by
		// the MATCH_PARENT size set in the View overload.
		setContentView(getActivity().getLayoutInflater().inflate(layoutResID, null, false));
	}
	
	
	public void setAttachContext(Context context) {
		this.attachContext = context;
	}
	
	public Context getAttachContext() {
		return attachContext;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Returns the captured or injected Resources, so getString, getDrawable and getColor here all
	 * follow setResources.
	 */
	@Override
	public Resources getResources() {
		return resources;
	}

	public void setAssets(AssetManager assets) {
		this.assets = assets;
	}

	@Override
	public AssetManager getAssets() {
		return assets;
	}
	@Override
	public String getString(int resId) {
		return getResources().getString(resId);
	}

	@Override
	public Drawable getDrawable(int resId) {
		return getResources().getDrawable(resId);
	}

	@Override
	public int getColor(int resId) {
		return getResources().getColor(resId);
	}

	public HxPopupMenu getMenu() {
		return menu_window;
	}
}
