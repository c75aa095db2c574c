/*
 * Builds designer previews from a tree of layout nodes. create instantiates each node's component
 * through its Context constructor, attaches the component's view to the parent view, stores the
 * component and its class on the node, installs a selection touch handler and then recurses into
 * the child nodes. onLoadAttrs then applies attribute pairs by calling public methods found by
 * name through reflection. It calls them on the node's own component, or, for keys starting with
 * "@", on the parent layout component. It records the parameter type that worked in the node's
 * "types" map.
 */
package com.welvaria.designer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.welvaria.designer.base.ViewBuilder;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.designer.widget.DefaultView;
import com.welvaria.tree.base.TreeNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import 结绳.安卓.可视化组件;
import 结绳.安卓.布局组件;

public class TieViewBuilder extends BaseViewBuilder {
	/**
	 * Read at touch time, so a listener set after the views are built still gets selections; while
	 * it is null, touches are consumed without selecting anything.
	 */
	private ViewBuilder.OnSelectedListener onSelectedListener;

	@Override
	public View onCreateView(Class<?> cls, ViewGroup parent, AttrMap attrMap, TreeNode node) {
		View view = create(cls, parent, attrMap, node);
		attrs(node, view, attrMap);
		return view;
	}

	@Override
	public View create(Class<?> cls, final ViewGroup parent, AttrMap attrMap, final TreeNode node) {
		可视化组件 component = null;
		// A null class, a missing Context constructor, a failing constructor or a class that is
		// not a 可视化组件 all fall back to a placeholder component whose view is a DefaultView.
		try {
			Constructor<?> constructor = cls.getConstructor(Context.class);
			if (constructor != null) {
				if (cls.equals(DefaultView.class)) {
					component = new 可视化组件(getLayoutDesigner().getContext()) {

						@Override
						public View onCreateView(Context context) {
							return new DefaultView(TieViewBuilder.this.getLayoutDesigner().getContext());
						}
					};
				} else {
					component = (可视化组件) constructor.newInstance(getLayoutDesigner().getContext());
				}
			}
		} catch (Throwable e) {
			component = new 可视化组件(getLayoutDesigner().getContext()) {

				@Override
				public View onCreateView(Context context) {
					return new DefaultView(TieViewBuilder.this.getLayoutDesigner().getContext());
				}
			};
		}
		if (component.getView() instanceof DefaultView) {
			((DefaultView) component.getView()).setText(node.getString("tree.name"));
		}
		// ScrollView and HorizontalScrollView take a single child, so any later children are still
		// created and recorded on the node but left unattached.
		if (parent instanceof ScrollView && parent.getChildCount() < 1) {
			parent.addView(component.getView());
		} else if (parent instanceof HorizontalScrollView && parent.getChildCount() < 1) {
			parent.addView(component.getView());
		} else if (!(parent instanceof ScrollView) && !(parent instanceof HorizontalScrollView)) {
			parent.addView(component.getView());
		}
		node.putData("view", component.getView());
		node.putData("tie_view", component);
		node.putData("tie_class", component.getClass());
		component.getView().setTag(component);
		final View selectView = component.getView();
		// Returning true consumes every event, so the designed widgets never react to touches
		// themselves; selection fires only on ACTION_DOWN.
		final View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && onSelectedListener != null) {
					onSelectedListener.onSelected(selectView, node);
				}
				return true;
			}
		};
		// Runs before the child nodes below are created, so it covers only this component's own
		// internal views; each child node gets its own handler in its own create call.
		initSelector(component.getView(), touchListener);
		// If this component's view is not a ViewGroup, the cast throws and the child is skipped
		// silently, like any other failure for that child.
		for (int i = 0; i < node.length(); i++) {
			TreeNode child = node.get(i);
			try {
				Class<?> childClass = (Class<?>) child.getData("class");
				AttrMap attrs = (AttrMap) child.getData("attrs");
				create(childClass, (ViewGroup) component.getView(), attrs, child);
			} catch (Throwable e) {
			}
		}
		return component.getView();
	}

	@Override
	public void onLoadAttrs(TreeNode node, View view, AttrMap attrs) {
		String[][] ams = attrs.attrs();
		Map<String, Class<?>> types = (Map<String, Class<?>>) node.getData("types");
		if (types == null) {
			types = new HashMap<String, Class<?>>();
			node.putData("types", types);
		}
		for (String[] am : ams) {
			String key = am[0];
			String value = am[1];
			boolean isgetm = false;
			if (key.startsWith("@")) {
				key = key.substring(1);
				isgetm = true;
			}
			boolean ok = false;
			if (isgetm) {
				// "@" attributes are applied by the parent layout component, passing this component along
				try {
					// A missing parent, or a parent component that is not a 布局组件, throws inside
					// this try, and the attribute is simply not applied.
					TreeNode parent = node.getParent();
					布局组件 tv = null;
					if (parent != null) {
						tv = (布局组件) parent.getData("tie_view");
					}
					for (Method method : tv.getClass().getMethods()) {
						if (method.getName().equals(key)) {
							Class<?>[] params = method.getParameterTypes();
							if (params != null) {
								// Each parameter type is tried as the target for the value, with
								// this node's component as first argument. For a method
								// (component, int) and value "3", index 0 fails to invoke and
								// index 1 passes Integer 3.
								for (int i = 0; i < params.length; i++) {
									try {
										method.invoke(tv, node.getData("tie_view"), buildValue(value, params[i]));
										ok = true;
										types.put(am[0], params[i]);
										break;
									} catch (Throwable e) {
									}
								}
							}
							if (ok) {
								break;
							}
						}
					}
				} catch (Throwable e) {

				}
			} else {
				try {
					for (Method method : ((Class<?>) node.getData("tie_class")).getMethods()) {
						if (method.getName().equals(key)) {
							Class<?>[] params = method.getParameterTypes();
							if (params != null) {
								// For a setter taking float and value "14", buildValue gives 14.0f
								// and the call succeeds; a value like "abc" fails to parse, so
								// that type is skipped.
								for (int i = 0; i < params.length; i++) {
									try {
										method.invoke(node.getData("tie_view"), buildValue(value, params[i]));
										ok = true;
										types.put(key, params[i]);
										break;
									} catch (Throwable e) {
									}
								}
							}
							if (ok) {
								break;
							}
						}
					}
				} catch (Throwable e) {

				}
			}
		}
	}

	/**
	 * Only int, float, double and boolean are parsed; any other parameter type receives the raw
	 * String. Parse errors propagate to the caller, and Boolean.parseBoolean gives false for
	 * anything but "true" in any letter case.
	 */
	public Object buildValue(String value, Class<?> cls) {
		if (cls.equals(int.class)) {
			return Integer.parseInt(value);
		}
		if (cls.equals(float.class)) {
			return Float.parseFloat(value);
		}
		if (cls.equals(double.class)) {
			return Double.parseDouble(value);
		}
		if (cls.equals(boolean.class)) {
			return Boolean.parseBoolean(value);
		}
		return value;
	}

	private void initSelector(View view, View.OnTouchListener touch) {
		// Views tagged with the TOUCHABLE marker keep their own touch handling, and their
		// descendants are not visited.
		if (view.getTag() == TOUCHABLE) {
			return;
		}
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return touch.onTouch(v, event);
			}
		});
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				initSelector(child, touch);
			}
		}
	}

	@Override
	public void setOnSelectedListener(ViewBuilder.OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}
}
