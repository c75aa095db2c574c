/*
 * Manages one floating overlay window drawn over other apps through WindowManager. It wraps a
 * FrameLayout root that holds a content view and, optionally, a generated title bar with max,
 * menu, minimise and close buttons. The constructor prepares full-screen, centered LayoutParams
 * and calls init, which attaches the root only once overlay permission is present;
 * requestPermission opens a settings screen so that init can be retried. Most setters edit the
 * shared LayoutParams and push them with updateViewLayout only while attached, and initFlags
 * rebuilds the window flags from the editable, touch, status-bar and display-limit switches. A
 * touch listener from buildMoveable drags either the whole window or the content view, and
 * attached windows are registered by id in a static map until dismiss detaches them.
 */
package com.welvaria.widget.window;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.util.view.attribute.ViewAttrTool;
import com.welvaria.util.view.attribute.textview.TextViewAttrTool;
import com.welvaria.widget.R;
import com.welvaria.widget.layout.HxItemLayout;
import com.welvaria.widget.menu.HxMenuItem;
import com.welvaria.widget.menu.HxPopupMenu;

import java.util.HashMap;
import java.util.Map;

public class HxWindow {
  public static final int MOVE_MODE_WINDOW = 0;
  public static final int MOVE_MODE_CONTENT = 1;
  /**
   * Registry of windows keyed by id: init puts the window in and dismiss takes it out.
   */
  public static Map<Integer, HxWindow> windows = new HashMap<>();
  /**
   * Request code passed to startActivityForResult by requestPermission, so the calling activity
   * can match the result.
   */
  public static int CODE_REQUEST_PERMISSION = 1;
  /**
   * Counter shared by all windows that is only ever incremented, so the first attached window gets
   * id 1 and ids are not reused, even when a dismissed window is initialised again.
   */
  private static int CURRENT_ID = 0;
  private FrameLayout layout;
  private int id;
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private View contentView;
  private boolean editable = false;
  /**
   * When true, initFlags adds FLAG_LAYOUT_IN_SCREEN and FLAG_LAYOUT_INSET_DECOR.
   */
  private boolean isSbar = false;
  private boolean isTouch = true;
  /**
   * True between a successful init and dismiss; isDismiss is set only by dismiss and cleared by
   * init, so a window that was never attached has both false.
   */
  private boolean isInit = false;
  private boolean isDismiss = false;
  /**
   * When false, initFlags adds FLAG_LAYOUT_NO_LIMITS, and the drag listener takes its clamped
   * branch for CENTER gravity.
   */
  private boolean isLimitDisplay = true;
  private ImageView button_close;
  private ImageView button_max;
  private ImageView button_menu;
  private ImageView button_min;
  private OnSizeChageListener onSizeChageListener;
  private Context context;
  /**
   * Optional second context, used only by update to load the title bar icons; context itself holds
   * the application context whenever an Activity was passed in.
   */
  private Context attachContext;
  private OrientationEventListener orientationEventListener;
  private TextView titleView;
  private HxPopupMenu menu;
  private LinearLayout topLayout;
  private LinearLayout titleLayout;
  /**
   * Zero by default, which is MOVE_MODE_WINDOW; the drag listener reads it on every event to
   * choose between moving the window and moving the content view.
   */
  private int moveMode;

  /**
   * Builds full-screen LayoutParams with CENTER gravity, so x and y act as offsets from the screen
   * center, then tries to attach at once. An Activity is swapped for its application context so
   * the stored context does not refer to the activity.
   */
  public HxWindow(Context context) {
    if (context instanceof Activity) {
      context = context.getApplicationContext();
    }
    this.context = context;
    layout = new FrameLayout(context);
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.format = PixelFormat.TRANSPARENT;
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    int type;

    // Picks the overlay type by API level: 26 and up use TYPE_APPLICATION_OVERLAY, exactly 23 uses
    // TYPE_TOAST, and everything else, including 24 and 25, uses TYPE_SYSTEM_ALERT.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
      type = WindowManager.LayoutParams.TYPE_TOAST;
    } else {
      type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    layoutParams.type = type;
    layoutParams.width = this.screenWidth();
    layoutParams.height = this.screenHeight();
    // Without overlay permission init returns without attaching, and the caller has to call init
    // again once permission is granted.
    init();
  }

  public void setAttachContext(Context context) {
    this.attachContext = context;
  }

  public Context getAttachContext() {
    return attachContext;
  }

  /**
   * Attaches the root at most once per attach cycle and does nothing without permission or when
   * already attached. addView runs before initFlags, so the flags reach the live window through
   * updateViewLayout. A new id is taken on every successful call, including after dismiss.
   */
  public void init() {
    if (!hasPermission() || isInit) {
      return;
    }
    windowManager.addView(layout, layoutParams);
    initFlags();
    isInit = true;
    isDismiss = false;
    CURRENT_ID++;
    this.id = CURRENT_ID;
    windows.put(this.id, this);
    // Fires on orientation sensor changes and resizes the window to the current screen only while
    // it is showing; the size listener is called either way, and while hidden it receives the
    // unchanged LayoutParams size.
    orientationEventListener =
        new OrientationEventListener(context) {
          @Override
          public void onOrientationChanged(int orientation) {
            if (isShowing()) {
              initSize();
            }
            if (onSizeChageListener != null) {
              onSizeChageListener.onSizeChanged(layoutParams.width, layoutParams.height);
            }
          }
        };
    orientationEventListener.enable();
  }

  /**
   * Resets the window to screenWidth by screenHeight; ignored before init.
   */
  public void initSize() {
    if (!isInit) {
      return;
    }
    layoutParams.width = screenWidth();
    layoutParams.height = screenHeight();
    windowManager.updateViewLayout(layout, layoutParams);
  }

  /**
   * Opens a screen where the user can grant overlay permission. Three manufacturer checks build
   * vendor-specific intents; otherwise API 23 and up open the system overlay settings for this
   * package. Any exception thrown while launching is caught and a short toast is shown instead.
   */
  public void requestPermission(Activity activity) {
    Intent intent = new Intent();
    try {
      if ("Xiaomi".equals(Build.MANUFACTURER)) {
        intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setPackage("com.miui.securitycenter");
        intent.putExtra("extra_pkgname", activity.getPackageName());
      } else if (TextUtils.equals("Meizu", Build.MANUFACTURER)) {
        intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", activity.getPackageName());
      } else if ("Oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(
            new ComponentName(
                "com.coloros.safecenter",
                "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"));
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
      }
      activity.startActivityForResult(intent, CODE_REQUEST_PERMISSION);
    } catch (Exception e) {
      Toast.makeText(activity, "悬浮窗权限申请失败", Toast.LENGTH_SHORT).show();
      return;
    }
  }

  /**
   * Only the root's visibility changes and the window stays attached; show needs both init and a
   * content view.
   */
  public void show() {
    if (!isInit || contentView == null) {
      return;
    }
    layout.setVisibility(View.VISIBLE);
  }

  /**
   * GONE keeps the window attached, with its LayoutParams, id and registry entry intact, while
   * isShowing reports false.
   */
  public void hide() {
    if (!isInit) {
      return;
    }
    layout.setVisibility(View.GONE);
  }

  /**
   * Detaches the window and drops the title bar references and size listener; the guard stops a
   * second call from removing the view twice. Afterwards init can attach the same object again
   * under a new id, with no content view.
   */
  public void dismiss() {
    if (!isInit || isDismiss) {
      return;
    }
    layout.removeAllViews();
    windowManager.removeView(layout);
    windows.remove(this.id);
    isInit = false;
    isDismiss = true;
    titleLayout = null;
    topLayout = null;
    contentView = null;
    button_close = null;
    button_max = null;
    button_min = null;
    onSizeChageListener = null;
    orientationEventListener.disable();
    orientationEventListener = null;
  }

  /**
   * Checks only dismissal and the root's visibility; a new FrameLayout starts VISIBLE, so a window
   * that was never attached also reports true.
   */
  public boolean isShowing() {
    if (isDismiss) {
      return false;
    }
    return layout.getVisibility() == View.VISIBLE ? true : false;
  }

  public int getId() {
    return this.id;
  }

  /**
   * Before init the new x is discarded rather than stored, unlike setWidth and setHeight.
   */
  public void setX(int x) {
    if (!isInit) {
      return;
    }
    layoutParams.x = x;
    windowManager.updateViewLayout(layout, layoutParams);
  }

  public void setY(int y) {
    if (!isInit) {
      return;
    }
    layoutParams.y = y;
    windowManager.updateViewLayout(layout, layoutParams);
  }

  /**
   * With the default CENTER gravity, x is the horizontal offset from the screen center.
   */
  public int getX() {
    return this.layoutParams.x;
  }

  public int getY() {
    return this.layoutParams.y;
  }

  public void setBackground(Drawable background) {
    if (!isInit) {
      return;
    }
    layout.setBackground(background);
  }

  /**
   * Changes the content view's layout size inside the root, not the window size; ignored when no
   * content view has been set.
   */
  public void setContentWidth(int width) {
    if (contentView == null) {
      return;
    }
    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    layoutParams.width = width;
    contentView.setLayoutParams(layoutParams);
  }

  public void setContentHeight(int height) {
    if (contentView == null) {
      return;
    }
    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    layoutParams.height = height;
    contentView.setLayoutParams(layoutParams);
  }

  public int getWidth() {
    return this.layoutParams.width;
  }

  public int getHeight() {
    return this.layoutParams.height;
  }

  /**
   * Stores the width even before init so the addView in init uses it; after init it is applied at
   * once.
   */
  public void setWidth(int width) {
    layoutParams.width = width;
    if (!isInit) {
      return;
    }
    windowManager.updateViewLayout(layout, layoutParams);
  }

  public void setHeight(int height) {
    layoutParams.height = height;
    if (!isInit) {
      return;
    }
    windowManager.updateViewLayout(layout, layoutParams);
  }

  /**
   * initFlags recomputes every flag, so this also reapplies the current editable, touch and
   * display-limit settings.
   */
  public void setDisplayStatusBar(boolean display) {
    this.isSbar = display;
    initFlags();
  }

  public boolean isDisplayStatusBar() {
    return this.isSbar;
  }

  public boolean isDismiss() {
    return this.isDismiss;
  }

  public ViewGroup getLayout() {
    return this.layout;
  }

  /**
   * INVISIBLE rather than GONE keeps the button's slot in the title bar row, so the title does not
   * shift.
   */
  public void setButtonClose(boolean visible) {
    if (button_close == null) {
      return;
    }
    button_close.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  public ImageView getButtonClose() {
    return this.button_close;
  }

  public HxPopupMenu getMenu() {
    return this.menu;
  }

  public void setButtonMax(boolean visible) {
    if (button_max == null) {
      return;
    }
    button_max.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  public ImageView getButtonMax() {
    return this.button_max;
  }

  public void setButtonMenu(boolean visible) {
    if (button_menu == null) {
      return;
    }
    button_menu.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  public ImageView getButtonMenu() {
    return this.button_menu;
  }

  public void setButtonMin(boolean visible) {
    if (button_min == null) {
      return;
    }
    button_min.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  public ImageView getButtonMin() {
    return this.button_min;
  }

  /**
   * Walks the content tree recursively and wires each EditText so that gaining focus makes the
   * window editable and losing focus turns that off. Only views present at this call are covered,
   * and setOnFocusChangeListener replaces any listener the EditText already had.
   */
  private void initViewFocus(View view) {
    if (view instanceof EditText) {
      view.setOnFocusChangeListener(
          new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
              if (hasFocus) {
                setEditable(true);
              } else {
                setEditable(false);
              }
            }
          });
    }
    if (view instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) view;
      for (int i = 0; i < vg.getChildCount(); i++) {
        initViewFocus(vg.getChildAt(i));
      }
    }
  }

  public boolean isInit() {
    return this.isInit;
  }

  /**
   * Rebuilds the flag set from scratch on each call, so flags set directly on the LayoutParams
   * elsewhere are overwritten. When not editable, NOT_FOCUSABLE (with ALT_FOCUSABLE_IM) keeps key
   * focus away from the window; editable drops both so an EditText can take input. NOT_TOUCH_MODAL
   * lets touches outside the window reach the windows behind it.
   */
  private void initFlags() {
    int flagValue =
        !editable
            ? WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            : WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    if (!isTouch) {
      flagValue = flagValue | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }
    if (isSbar) {
      flagValue =
          flagValue
              | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
              | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
    }
    if (!isLimitDisplay) {
      // 窗口不限制显示
      flagValue = flagValue | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }
    this.layoutParams.flags = flagValue;
    // Before init the flags are only stored; init applies them right after adding the view.
    if (!isInit) {
      return;
    }
    windowManager.updateViewLayout(layout, layoutParams);
  }

  /**
   * The keyboard and root focus change first, then initFlags makes the window focusable or not.
   * Leaving edit mode moves focus to the root through requestFocus, which takes it off the
   * EditText. Both branches pass contentView to the input method manager, so set a content view
   * first.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
    if (editable) {
      ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
          .showSoftInput(contentView, 0);
      layout.setFocusable(false);
      layout.setFocusableInTouchMode(false);
    } else {
      ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
          .hideSoftInputFromWindow(contentView.getApplicationWindowToken(), 0);
      layout.setFocusable(true);
      layout.setFocusableInTouchMode(true);
      layout.requestFocus();
    }
    initFlags();
  }

  /**
   * When false, FLAG_NOT_TOUCHABLE is added and touches pass through the whole window, title bar
   * buttons included.
   */
  public void setTouch(boolean touch) {
    this.isTouch = touch;
    initFlags();
  }

  public boolean isTouch() {
    return this.isTouch;
  }

  public void setLimitDisplay(boolean limitDisplay) {
    isLimitDisplay = limitDisplay;
    initFlags();
  }

  public boolean isLimitDisplay() {
    return this.isLimitDisplay;
  }

  /**
   * Sets the window's anchor on screen; the drag listener computes window bounds around the center
   * and takes its clamped branch only for CENTER.
   */
  public void setGravity(int gravity) {
    layoutParams.gravity = gravity;
    if (!isInit) {
      return;
    }
    windowManager.updateViewLayout(layout, layoutParams);
  }

  public int getGravity() {
    return this.layoutParams.gravity;
  }

  /**
   * The cast holds because setContentView adds the view to the FrameLayout root; this gravity
   * positions the content inside the full-screen root.
   */
  public void setContentGravity(int gravity) {
    if (contentView == null) {
      return;
    }
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    layoutParams.gravity = gravity;
    contentView.setLayoutParams(layoutParams);
  }

  /**
   * Returns 0, meaning no gravity bits, when there is no content view.
   */
  public int getContentGravity() {
    if (contentView == null) {
      return 0;
    }
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    return layoutParams.gravity;
  }

  /**
   * Replaces everything in the root, including views added through addView, then wires EditText
   * focus handling and refreshes the flags.
   */
  public void setContentView(View view, int width, int height) {
    layout.removeAllViews();
    contentView = view;
    layout.addView(contentView, width, height);
    initViewFocus(contentView);
    initFlags();
  }

  public View getContentView() {
    return this.contentView;
  }

  /**
   * Extra views share the root with the content view, but the next setContentView or dismiss
   * clears them.
   */
  public void addView(View view, int width, int height) {
    layout.addView(view, width, height);
  }

  public void removeView(View view) {
    layout.removeView(view);
  }

  public boolean isEditable() {
    return this.editable;
  }

  /**
   * Below API 23 this always returns true.
   */
  public boolean hasPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return Settings.canDrawOverlays(getContext());
    } else {
      return true;
    }
  }

  public TextView getTitleView() {
    return titleView;
  }

  /**
   * Restyles the title bar for light or dark mode and does nothing until setContentViewForTitleBar
   * has built all seven views. Icons load only when an attach context is set, so call
   * setAttachContext before building the title bar or call update again afterwards.
   */
  public void update() {
    if (titleLayout == null
        || topLayout == null
        || titleView == null
        || button_close == null
        || button_max == null
        || button_menu == null
        || button_min == null) {
      return;
    }
    boolean isLight = !ViewUtils.isDarkMode(getContext());
    // The background is cast to GradientDrawable; the drag listener later changes this same
    // drawable's stroke.
    Drawable background = HxItemLayout.build(HxItemLayout.COLOR_BORDER);
    ((GradientDrawable) background).setColor(ColorUtils.getBackgroundColor(getContext()));
    titleLayout.setBackground(background);
    topLayout.setBackgroundColor(ColorUtils.getLightColor(getContext()));
    titleView.setTextColor(isLight ? Color.BLACK : Color.WHITE);
    if (attachContext != null) {
      button_close.setImageDrawable(attachContext.getDrawable(R.drawable.icon_close));
      button_max.setImageDrawable(attachContext.getDrawable(R.drawable.icon_max));
      button_menu.setImageDrawable(attachContext.getDrawable(R.drawable.icon_menu));
      button_min.setImageDrawable(attachContext.getDrawable(R.drawable.icon_min));
    }
  }

  public void setTitle(CharSequence title) {
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  public CharSequence getTitle() {
    return titleView == null ? null : titleView.getText();
  }

  public void setOnSizeChageListener(OnSizeChageListener onSizeChageListener) {
    this.onSizeChageListener = onSizeChageListener;
  }

  public Context getContext() {
    return this.context;
  }

  /**
   * Read from the stored context's display metrics on each call rather than cached.
   */
  public int screenWidth() {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * Adds the platform status bar and navigation bar heights to the metrics height, counting a
   * navigation bar of 80 px or more as zero. Example: heightPixels 2200, status 60 and navigation
   * 48 give 2308; with navigation 126 the result is 2260.
   */
  public int screenHeight() {
    // 获取屏幕真实高度
    int navigationBarHeight =
        context
            .getResources()
            .getDimensionPixelSize(
                context
                    .getResources()
                    .getIdentifier("navigation_bar_height", "dimen", "android"));
    int statusBarHeight =
        context
            .getResources()
            .getDimensionPixelSize(
                context
                    .getResources()
                    .getIdentifier("status_bar_height", "dimen", "android"));
    if (navigationBarHeight >= 80) {
      navigationBarHeight = 0;
    }
    return context.getResources().getDisplayMetrics().heightPixels
        + statusBarHeight
        + navigationBarHeight;
  }

  /**
   * Does nothing until setContentViewForTitleBar has created the menu; the same holds for the
   * overload and the click listener setter below.
   */
  public void addMenu(CharSequence title) {
    if (menu == null) {
      return;
    }
    menu.addItem(HxMenuItem.from(title));
  }

  public void addMenu(CharSequence title, Drawable icon) {
    if (menu == null) {
      return;
    }
    menu.addItem(HxMenuItem.from(title).icon(icon));
  }

  public void setOnMenuItemClickListener(HxPopupMenu.OnItemClickListener listener) {
    if (menu == null) {
      return;
    }
    menu.setOnItemClickListener(listener);
  }

  /**
   * Takes MOVE_MODE_WINDOW or MOVE_MODE_CONTENT; with any other value the drag listener moves
   * nothing.
   */
  public void setMoveMode(int moveMode) {
    this.moveMode = moveMode;
  }

  public int getMoveMode() {
    return this.moveMode;
  }

  // 构造一个带有标题的视图
  public View setContentViewForTitleBar(View view, int width, int height) {
    // Builds a vertical frame: a 32 dp top bar holding max, menu, title, min and close from left
    // to right, then the given view filling the rest. The frame, not the given view, becomes
    // contentView, so content sizing, content gravity and MOVE_MODE_CONTENT act on the whole
    // frame.
    int spacing = ViewUtils.dip2px(getContext(), 8);
    int buttonSize = ViewUtils.dip2px(getContext(), 24);
    titleLayout = new LinearLayout(context);
    titleLayout.setOrientation(LinearLayout.VERTICAL);
    titleLayout.setClickable(true);
    // topLayout
    topLayout = new LinearLayout(context);
    // Only the top bar carries the drag listener, so touches on the content area below do not
    // start a drag through it.
    topLayout.setOnTouchListener(buildMoveable());
    titleLayout.addView(topLayout, LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(getContext(), 32));
    topLayout.setPadding(spacing, 0, spacing, 0);
    topLayout.setGravity(Gravity.CENTER_VERTICAL);

    // 最大
    button_max = new ImageView(context);
    topLayout.addView(button_max, buttonSize, buttonSize);

    // 菜单
    button_menu = new ImageView(context);

    LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
    menuParams.setMargins(spacing, 0, 0, 0);
    topLayout.addView(button_menu, menuParams);

    // 标题
    titleView = new TextView(context);
    // Weight 1 gives the title all the width left over by the fixed 24 dp buttons.
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    titleParams.setMargins(spacing, 0, spacing, 0);
    topLayout.addView(titleView);
    titleView.setLayoutParams(titleParams);

    // 最小
    button_min = new ImageView(context);

    LinearLayout.LayoutParams minParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
    minParams.setMargins(0, 0, spacing, 0);
    topLayout.addView(button_min);
    button_min.setLayoutParams(minParams);

    // 关闭
    button_close = new ImageView(context);
    topLayout.addView(button_close, buttonSize, buttonSize);
    titleLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    new TextViewAttrTool(titleView)
        .textSize(14.0f)
        .gravity(Gravity.CENTER)
        .textColor(ColorUtils.getTextColorPrimary(getContext()))
        .singleLine(true);

    new ViewAttrTool(button_max).circleWaterRippleBackground(true).click(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    // The menu field is read at click time; it is created at the end of this method, and the
    // button opens it only when at least one item has been added.
    new ViewAttrTool(button_menu).circleWaterRippleBackground(true).click(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (menu.length() > 0) {
          menu.show();
        }
      }
    });

    // Minimise only hides the window; it stays attached and show brings it back.
    new ViewAttrTool(button_min).circleWaterRippleBackground(true).click(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hide();
      }
    });

    // Close detaches the window; it stays detached unless init is called again.
    new ViewAttrTool(button_close).circleWaterRippleBackground(true).click(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // update runs only after all seven views exist so the colours and icons apply; setContentView
    // then replaces the root's children with the frame.
    update();
    this.setContentView(titleLayout, width, height); // 将contentview的内容，添加到视图中
    // The menu is anchored to the menu button and created last, so addMenu and
    // setOnMenuItemClickListener take effect only after this call.
    menu = new HxPopupMenu(getContext(), button_menu);
    return titleLayout;
  }

  /**
   * Returns a new listener whose fields carry drag state across events. It returns true from
   * ACTION_DOWN and from small moves, which keeps the rest of the gesture coming, and false once a
   * move passes the threshold or the finger lifts.
   */
  public View.OnTouchListener buildMoveable() {
    return new View.OnTouchListener() {
      boolean click = false;
      boolean move = false;
      float downX = 0, downY = 0, upX = 0, upY = 0; // 按下抬起
      float lastX, lastY, moveX, moveY; // 移动上次
      float startX, startY; // 当前位置

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // The stroke highlight applies only when a title frame exists; its background is the
        // GradientDrawable set by update.
        GradientDrawable drawable = null;
        if (titleLayout != null) {
          drawable = ((GradientDrawable) titleLayout.getBackground());
        }
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            if (drawable != null) {
              drawable.setStroke(4, ColorUtils.getColorPrimary(getContext()));
              titleLayout.setBackground(drawable);
            }
            // 按下
            click = true;
            move = false;
            // Raw coordinates are relative to the screen, so deltas stay correct while the window
            // moves under the finger.
            this.downX = lastX = motionEvent.getRawX(); // 获取触摸事件触摸位置的原始X坐标
            this.downY = lastY = motionEvent.getRawY();
            // The start position is the window's LayoutParams offset or the content view's current
            // x and y, depending on the mode at press time; content mode needs a content view.
            startX = moveMode == MOVE_MODE_CONTENT ? contentView.getX() : getX();
            startY = moveMode == MOVE_MODE_CONTENT ? contentView.getY() : getY();
            if (editable) {
              setEditable(false);
            }
            break;
          }
          case MotionEvent.ACTION_MOVE: {
            // 移动
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // Deltas are per event and summed into startX and startY, so the int cast in setX
            // affects only the applied value, not the running total.
            moveX = rawX - lastX;
            moveY = rawY - lastY;
            lastX = rawX;
            lastY = rawY;

            // 修正判断标志
            if (Math.abs(rawX - downX) >= 2.0f || Math.abs(rawY - downY) >= 4.0f) {
              move = true;
            }

            if (move) {
              int gravity = 0;
              int minX = 0, minY = 0, maxX = 0, maxY = 0;
              switch (moveMode) {
                case MOVE_MODE_WINDOW: {
                  gravity = getGravity();
                  // Keeps a centered window on screen: a 1080 px screen and a 600 px window give
                  // minX -240 and maxX 240. At the default full-screen size both limits are 0.
                  minX = -((screenWidth() / 2) - (getWidth() / 2));
                  minY = -((screenHeight() / 2) - (getHeight() / 2));
                  maxX = (screenWidth() / 2) - (getWidth() / 2);
                  maxY = (screenHeight() / 2) - (getHeight() / 2);
                  break;
                }
                case MOVE_MODE_CONTENT: {
                  gravity = getContentGravity();
                  // Uses the root's measured size: a 1080 px root and 400 px content give minX
                  // -340 and maxX 740.
                  minX = -((layout.getWidth() / 2) - (contentView.getWidth() / 2));
                  minY = -((layout.getHeight() / 2) - (contentView.getHeight() / 2));
                  maxX = (layout.getWidth() / 2) + (contentView.getWidth() / 2);
                  maxY = (layout.getHeight() / 2) + (contentView.getHeight() / 2);
                  break;
                }
              }
              // Clamping applies only when gravity is CENTER and the display limit is off; in
              // every other case the running position is applied as it is. The running total keeps
              // growing past a limit, so the view moves back only after the finger returns past
              // the edge.
              if (gravity == Gravity.CENTER && !isLimitDisplay) {
                // 可以移动出边界的
                // 累计位置不截断，只截断实际设置的位置
                if (moveMode == MOVE_MODE_CONTENT) {
                  startX += moveX;
                  contentView.setX(startX < minX ? minX : (startX > maxX ? maxX : startX));
                  startY += moveY;
                  contentView.setY(startY < minY ? minY : (startY > maxY ? maxY : startY));
                } else if (moveMode == MOVE_MODE_WINDOW) {
                  startX += moveX;
                  setX((int) (startX < minX ? minX : (startX > maxX ? maxX : startX)));
                  startY += moveY;
                  setY((int) (startY < minY ? minY : (startY > maxY ? maxY : startY)));
                }
              } else {
                // 不可以移动出边界的
                if (moveMode == MOVE_MODE_CONTENT) {
                  startX += moveX;
                  startY += moveY;
                  contentView.setX(startX);
                  contentView.setY(startY);
                } else if (moveMode == MOVE_MODE_WINDOW) {
                  startX += moveX;
                  startY += moveY;
                  setX((int) startX);
                  setY((int) startY);
                }
              }
              // Clearing click makes this event and later ones return false.
              click = false;
            }
            break;
          }
          // If an ACTION_OUTSIDE event reaches this listener, it leaves edit mode, which hides the
          // keyboard.
          case MotionEvent.ACTION_OUTSIDE: {
            click = false;
            if (editable) {
              setEditable(false);
            }
            break;
          }
          case MotionEvent.ACTION_UP:
          // Up and cancel restore the 1 px border stroke that replaced it on press.
          if (drawable != null) {
            drawable.setStroke(1, HxItemLayout.COLOR_BORDER);
            titleLayout.setBackground(drawable);
          }
          // 抬起
          this.upX = motionEvent.getRawX();
          this.upY = motionEvent.getRawY();
          click = false;
          break;
          case MotionEvent.ACTION_CANCEL: {
            if (drawable != null) {
              drawable.setStroke(1, HxItemLayout.COLOR_BORDER);
              titleLayout.setBackground(drawable);
            }
            click = false;
            break;
          }
        }
        return click;
      }
    };
  }

  /**
   * Computes offset ranges for a view of the given size inside a parent under the given gravity,
   * one axis at a time: the horizontal checks set left and right, the vertical checks set top and
   * bottom, and an axis with no matching gravity stays 0. Example, parent 1080x1920 and view
   * 400x300: CENTER gives left -340, right 740, top -810, bottom 1110; RIGHT gives right 680, left
   * -680.
   */
  public Rect calculateViewBounds(
      int parentWidth, int parentHeight, int viewWidth, int viewHeight, int gravity) {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;

    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
      right = parentWidth - viewWidth;
    }

    if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
      bottom = parentHeight - viewHeight;
    }

    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
      right = parentWidth - viewWidth;
      left = -right;
    }

    if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
      bottom = parentHeight - viewHeight;
      top = -bottom;
    }

    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
      right = parentWidth / 2 + viewWidth / 2;
      left = -(parentWidth / 2 - viewWidth / 2);
    }

    if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
      bottom = viewHeight / 2 + parentHeight / 2;
      top = -(parentHeight / 2 - viewHeight / 2);
    }

    // CENTER is both centre bits together, so this block repeats the values the two centre checks
    // above already set.
    if ((gravity & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK)) == Gravity.CENTER) {
      left = -(parentWidth / 2 - viewWidth / 2);
      right = parentWidth / 2 + viewWidth / 2;
      top = -(parentHeight / 2 - viewHeight / 2);
      bottom = parentHeight / 2 + viewHeight / 2;
    }

    return new Rect(left, top, right, bottom);
  }

  /**
   * Called from the orientation listener with the window's LayoutParams width and height.
   */
  public interface OnSizeChageListener {
    void onSizeChanged(int width, int height);
  }
}
