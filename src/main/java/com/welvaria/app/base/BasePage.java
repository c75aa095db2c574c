/*
 * Base class for screens that are plain objects rather than activities. Each instance gets a
 * random UUID and is stored in the static pages map by createPage or createPageForResult. A
 * BaseActivity launched with that id looks the page up, attaches itself through setActivity and
 * forwards its callbacks to the page. Subclasses override the empty hooks, and the helpers
 * delegate to the attached activity for views, resources, dialogs and navigation. Nearly every
 * helper needs setActivity to have run first, because until then getActivity and getContext return
 * null.
 */
package com.welvaria.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.welvaria.app.App;
import com.welvaria.util.text.TextUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.dialog.HxDialog;
import com.welvaria.widget.dialog.HxProgressDialog;
import com.smarx.notchlib.NotchScreenManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BasePage {
    /**
     * Set in onResume to the page that resumed last; nothing here clears it.
     */
    public static BasePage CURRENT_PAGE;
    /**
     * Registry keyed by page id and shared by BaseActivity, App.end and endPage. Each start call
     * adds an entry, and only endPage removes one.
     */
    public static final Map<String, BasePage> pages = new HashMap<>();
    private Activity activity;
    /**
     * Fixed for each instance, so starting the same page object twice reuses one key, and the
     * second put stores the same object again.
     */
    private final String id = UUID.randomUUID().toString();
    /**
     * Created lazily by the first showLoadDialog and then reused, so each call overwrites its
     * title and content.
     */
    private HxProgressDialog loadDialog;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onCreate() {
        // Only in landscape: it lets content draw into the notch area and makes the window
        // fullscreen, clearing the force-not-fullscreen flag before setting FLAG_FULLSCREEN. A
        // subclass that overrides this must call super to keep that behaviour.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NotchScreenManager.getInstance().setDisplayInNotch(getActivity());
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        // A subclass that overrides this must call super to keep CURRENT_PAGE current.
        CURRENT_PAGE = this;
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * BACK is consumed and routed through onBack. Other keys return false, and since BaseActivity
     * never calls super for them, they get no default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return false;
        }
    }

    public void onBackPressed() {
        onBack();
    }

    /**
     * The default back action ends the page; override it to intercept back navigation.
     */
    public void onBack() {
        endPage();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfiguration) {
    }

    /**
     * Unlike dismissLoadDialog, this creates and shows the dialog directly instead of posting to
     * the UI thread, so the caller must already be on it.
     */
    public void showLoadDialog(CharSequence title, CharSequence content) {
        if (loadDialog == null) {
            loadDialog = HxProgressDialog.from(getContext());
            loadDialog.setCancelable(false);
        }
        loadDialog.setTitle(title);
        loadDialog.setContent(content);
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        // Posted to the UI thread so it can be called from a background worker. If showLoadDialog
        // was never called, it does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadDialog == null) return;
                loadDialog.dismiss();
            }
        });
    }

    public void postText(CharSequence content) {
        ViewUtils.postText(getContext(), content);
    }

    public void postMessage(CharSequence title, CharSequence content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HxDialog dialog = HxDialog.from(getContext());
                dialog.setTitle(title);
                dialog.setContent(content);
                dialog.setButton1("好的");
                dialog.show();
            }
        });
    }

    /**
     * Shows the text in a dialog whose first button copies it to the clipboard and then shows a
     * short confirmation.
     */
    public void printfLog(CharSequence title, CharSequence content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HxDialog dialog = HxDialog.from(getContext());
                dialog.setTitle(title);
                dialog.setContent(content);
                dialog.setButton1("复制", new HxDialog.OnClickListener() {
                    @Override
                    public void onClick(HxDialog dialog, View v) {
                        TextUtils.setCopyText(getContext(), content.toString());
                        postText("复制成功");
                    }
                });
                dialog.setButton2("取消");
                dialog.show();
            }
        });
    }

    public void printfException(CharSequence title, Throwable e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HxDialog dialog = HxDialog.from(getContext());
                dialog.setTitle(title);
                // The full stack trace is written into a string, and that same string is both
                // shown and copied. Unlike printfLog, the copy button here also dismisses the
                // dialog.
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                printWriter.close();
                dialog.setContent(stringWriter.toString());
                dialog.setButton1("复制", new HxDialog.OnClickListener() {
                    @Override
                    public void onClick(HxDialog dialog, View v) {
                        dialog.dismiss();
                        TextUtils.setCopyText(getContext(), stringWriter.toString());
                        postText("复制成功");
                    }
                });
                dialog.setButton2("取消");
                dialog.show();
            }
        });
    }

    public void setContentView(int layoutResId) {
        getActivity().setContentView(layoutResId);
    }

    public void setContentView(View view) {
        getActivity().setContentView(view);
    }

    public <E extends View> E findView(int id) {
        return getActivity().findViewById(id);
    }

    public Intent getIntent() {
        return getActivity().getIntent();
    }

    /**
     * After the entry is removed, the id no longer resolves, so a BaseActivity recreated for it
     * would show the toast and finish.
     */
    public void endPage() {
        getActivity().finish();
        pages.remove(id);
    }

    public void runOnUiThread(Runnable run) {
        getActivity().runOnUiThread(run);
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public AssetManager getAssets() {
        return getContext().getAssets();
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(color);
        }
    }

    /**
     * On API 23 and above, dark=true sets the light-status-bar flag, which gives dark icons. false
     * sets visibility to 0, which clears that flag and every other system UI flag as well.
     */
    public void setStatusBarDark(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public int getColor(int id) {
        return getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Deprecated
    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Application getApplication() {
        // Returns the static App instance set in App.onCreate, not the attached activity's own
        // application.
        return App.app;
    }

    public int dip2px(int dipValue) {
        return ViewUtils.dip2px(getContext(), dipValue);
    }

    public float dipTopx(float dipValue) {
        return ViewUtils.dipTopx(getContext(), dipValue);
    }

    public int sp2px(int spValue) {
        return ViewUtils.sp2px(getContext(), spValue);
    }

    public float spTopx(float spValue) {
        return ViewUtils.spTopx(getContext(), spValue);
    }

    public void startPage(BasePage page) {
        createPage(getActivity(), page, new Intent());
    }

    public void startPageForResult(BasePage page, int requestCode) {
        createPageForResult(getActivity(), requestCode, page, new Intent());
    }

    public void startPage(BasePage page, Intent intent) {
        createPage(getActivity(), page, intent);
    }

    public void startPageForResult(BasePage page, Intent intent, int requestCode) {
        createPageForResult(getActivity(), requestCode, page, intent);
    }

    /**
     * Registers the page before starting the activity so that BaseActivity.onCreate can find it by
     * the id extra, and it replaces whatever target class the intent held with BaseActivity. For
     * example, startPage(p) stores p under p.getId(), and the new activity reads that id and binds
     * p.
     */
    public static void createPage(Activity activity, BasePage page, Intent intent) {
        pages.put(page.getId(), page);
        intent.putExtra("id", page.getId());
        intent.setClass(activity, BaseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same as createPage, but uses startActivityForResult. The result comes back to the calling
     * activity's onActivityResult, which BaseActivity forwards to that activity's own page.
     */
    public static void createPageForResult(Activity activity, int requestCode, BasePage page, Intent intent) {
        pages.put(page.getId(), page);
        intent.putExtra("id", page.getId());
        intent.setClass(activity, BaseActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
