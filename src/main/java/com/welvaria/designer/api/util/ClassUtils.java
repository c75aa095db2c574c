/*
 * Resolves class names to Class objects through a process-wide cache, and maps short Android view
 * tags to fully qualified framework class names. tag2clsName turns a layout tag such as Button
 * into android.widget.Button, and its result can be handed to fromName. Unknown tags pass through
 * unchanged, so tags that are already fully qualified names still resolve.
 */
package com.welvaria.designer.api.util;

import java.util.HashMap;
import java.util.Map;

public class ClassUtils
{
	/**
	 * Only successful lookups are cached, keyed by the exact string passed in. A name that failed
	 * is tried again with Class.forName on every call.
	 */
	private final static Map<String, Class> ALL_CLASS = new HashMap<>();
	
	/**
	 * Returns the cached Class when present, otherwise loads it with Class.forName and caches it.
	 * Any Throwable, such as ClassNotFoundException or a linkage error, is swallowed, and null is
	 * returned.
	 */
	public static Class fromName(String name)
	{
		if(ALL_CLASS.containsKey(name))
		{
			return ALL_CLASS.get(name);
		}
		Class cls = null;
		try
		{
			cls = Class.forName(name);
			if(cls != null)
			{
				ALL_CLASS.put(name, cls);
			}
		}
		catch(Throwable e)
		{}
		return cls;
	}
	
	/**
	 * Each row is a pair of tag and fully qualified class name. tag2clsName scans the rows in
	 * order, so the first row whose tag matches wins, and lookup time grows with the table.
	 */
	public static final String[][] ANDROID_VIEWS = new String[][]{
		{"TvView", "android.media.tv.TvView"},
		{"GestureOverlayView", "android.gesture.GestureOverlayView"},
		{"WebView", "android.webkit.WebView"},
		{"AppWidgetHostView", "android.appwidget.AppWidgetHostView"},
		{"FragmentBreadCrumbs", "android.app.FragmentBreadCrumbs"},
		{"MediaRouteButton", "android.app.MediaRouteButton"},
		{"GLSurfaceView", "android.opengl.GLSurfaceView"},
		{"KeyboardView", "android.inputmethodservice.KeyboardView"},
		{"ExtractEditText", "android.inputmethodservice.ExtractEditText"},
		{"View", "android.view.View"},
		{"ViewStub", "android.view.ViewStub"},
		{"TextureView", "android.view.TextureView"},
		{"SurfaceView", "android.view.SurfaceView"},
		{"ViewGroup", "android.view.ViewGroup"},
		{"AbsListView", "android.widget.AbsListView"},
		{"ViewSwitcher", "android.widget.ViewSwitcher"},
		{"StackView", "android.widget.StackView"},
		{"ActionMenuView", "android.widget.ActionMenuView"},
		{"Space", "android.widget.Space"},
		{"VideoView", "android.widget.VideoView"},
		{"AbsSeekBar", "android.widget.AbsSeekBar"},
		{"MultiAutoCompleteTextView", "android.widget.MultiAutoCompleteTextView"},
		{"Button", "android.widget.Button"},
		{"AdapterViewFlipper", "android.widget.AdapterViewFlipper"},
		{"TabWidget", "android.widget.TabWidget"},
		{"RadioGroup", "android.widget.RadioGroup"},
		{"ListView", "android.widget.ListView"},
		{"ScrollView", "android.widget.ScrollView"},
		{"AnalogClock", "android.widget.AnalogClock"},
		{"SearchView", "android.widget.SearchView"},
		{"HorizontalScrollView", "android.widget.HorizontalScrollView"},
		{"Chronometer", "android.widget.Chronometer"},
		{"EditText", "android.widget.EditText"},
		{"ToggleButton", "android.widget.ToggleButton"},
		{"CheckBox", "android.widget.CheckBox"},
		{"TimePicker", "android.widget.TimePicker"},
		{"ExpandableListView", "android.widget.ExpandableListView"},
		{"RadioButton", "android.widget.RadioButton"},
		{"TwoLineListItem", "android.widget.TwoLineListItem"},
		{"LinearLayout", "android.widget.LinearLayout"},
		{"ViewFlipper", "android.widget.ViewFlipper"},
		{"ImageView", "android.widget.ImageView"},
		{"ImageSwitcher", "android.widget.ImageSwitcher"},
		{"TabHost", "android.widget.TabHost"},
		{"CompoundButton", "android.widget.CompoundButton"},
		{"QuickContactBadge", "android.widget.QuickContactBadge"},
		{"CalendarView", "android.widget.CalendarView"},
		{"Gallery", "android.widget.Gallery"},
		{"ZoomControls", "android.widget.ZoomControls"},
		{"RelativeLayout", "android.widget.RelativeLayout"},
		{"ZoomButton", "android.widget.ZoomButton"},
		{"AbsSpinner", "android.widget.AbsSpinner"},
		{"Switch", "android.widget.Switch"},
		{"TextSwitcher", "android.widget.TextSwitcher"},
		{"AbsoluteLayout", "android.widget.AbsoluteLayout"},
		{"DigitalClock", "android.widget.DigitalClock"},
		{"SlidingDrawer", "android.widget.SlidingDrawer"},
		{"AdapterView", "android.widget.AdapterView"},
		{"ImageButton", "android.widget.ImageButton"},
		{"ViewAnimator", "android.widget.ViewAnimator"},
		{"DatePicker", "android.widget.DatePicker"},
		{"TextView", "android.widget.TextView"},
		{"TextClock", "android.widget.TextClock"},
		{"FrameLayout", "android.widget.FrameLayout"},
		{"CheckedTextView", "android.widget.CheckedTextView"},
		{"TableRow", "android.widget.TableRow"},
		{"DialerFilter", "android.widget.DialerFilter"},
		{"NumberPicker", "android.widget.NumberPicker"},
		{"ProgressBar", "android.widget.ProgressBar"},
		{"AutoCompleteTextView", "android.widget.AutoCompleteTextView"},
		{"RatingBar", "android.widget.RatingBar"},
		{"Spinner", "android.widget.Spinner"},
		{"Toolbar", "android.widget.Toolbar"},
		{"GridView", "android.widget.GridView"},
		{"AdapterViewAnimator", "android.widget.AdapterViewAnimator"},
		{"TableLayout", "android.widget.TableLayout"},
		{"GridLayout", "android.widget.GridLayout"},
		{"MediaController", "android.widget.MediaController"},
		{"SeekBar", "android.widget.SeekBar"}
	};
		
	/**
	 * Matching is exact and case sensitive. Button gives android.widget.Button, while button or
	 * my.pkg.MyView come back unchanged.
	 */
	public static String tag2clsName(String tag)
	{
		for(String[] view : ANDROID_VIEWS)
		{
			if(view[0].equals(tag))
			{
				return view[1];
			}
		}
		// Falling back to the input lets custom views written with their full package name resolve
		// as written.
		return tag;
	}
}
