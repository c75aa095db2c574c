package com.welvaria.designer.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;

import com.welvaria.app.base.BaseActivity;
import com.welvaria.app.base.BasePage;
import com.welvaria.designer.BaseAttrEditor;
import com.welvaria.designer.Keys;
import com.welvaria.designer.LayoutDesigner;
import com.welvaria.designer.util.ResourcesManager;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: mvn -q test -Dtest=Start [-Dfile=PATH] [-Dsteps=STEP;STEP...].
 * Launches Main with the storage permissions granted, follows into HomePage, opens the file through the
 * 打开文件 menu when one is given, does the steps, and prints the visible texts and writes target/start-N.png
 * after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class Start {
    /** The runners' screen, the size of their pictures, so that a tap reaches what a picture shows. */
    public static final String SCREEN = "w480dp-h800dp";
    /**
     * Numbers the printed steps and the pictures target/start-N.png.
     */
    private int step;
    /**
     * The last toast printed, so that each toast prints only once.
     */
    private Toast toast;

    @Test
    public void start() throws Exception {
        Activity home = home();
        show(home, "HomePage");
        String file = System.getProperty("file");
        if (file != null && !file.isEmpty()) {
            menu(home, "打开文件");
            Intent picked = shadowOf(home).getNextStartedActivityForResult().intent;
            // Answers the file picker with the file's Uri, as if the user had picked it.
            shadowOf(home).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
            show(home, "打开文件 " + file);
        }
        steps(home);
    }

    /**
     * Does what -Dsteps says, a step at a time, separated by ';': menu:TITLE chooses a menu item,
     * tap:TEXT taps what shows the text (a button, a list item, a view on the canvas), hold:TEXT long-presses it,
     * type:TEXT types into the dialog's field or else the code editor, back presses back.
     */
    void steps(Activity home) throws Exception {
        String steps = System.getProperty("steps", "");
        Deque<Activity> pages = new ArrayDeque<>();
        Deque<Intent> starts = new ArrayDeque<>();
        Activity activity = home;
        // An empty -Dsteps runs nothing; split would otherwise give one empty step, which throws
        // as unknown.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            shadowOf(Looper.getMainLooper()).idle();
            // The text after the first ':'; back has none, so indexOf gives -1 and arg is the
            // whole step.
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("menu:")) {
                menu(activity, arg);
            } else if (step.startsWith("tap:")) {
                tap(activity, arg);
            } else if (step.startsWith("hold:")) {
                hold(activity, arg);
            } else if (step.startsWith("type:")) {
                View field = dialog() == null ? null : findType(dialog().getWindow().getDecorView(), android.widget.EditText.class);
                if (field != null) ((TextView) field).append(arg);
                else ((CodeEditor) findType(activity.getWindow().getDecorView(), CodeEditor.class)).commitText(arg);
            } else if (step.equals("back")) {
                // Down and up make a full key press.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // 跟随打开的页面，页面结束时把结果交回上一个页面
            Intent started = shadowOf(activity).peekNextStartedActivityForResult() == null ? null : shadowOf(activity).peekNextStartedActivityForResult().intent;
            // Only BaseActivity pages are followed; the current page is stacked with its intent so
            // that it can take the new page's result later.
            if (started != null && BaseActivity.class.getName().equals(started.getComponent().getClassName())) {
                shadowOf(activity).getNextStartedActivityForResult();
                pages.push(activity);
                starts.push(started);
                activity = Robolectric.buildActivity(BaseActivity.class, started).setup().get();
            }
            // Robolectric delivers no results, so a finishing page hands its result to the page
            // below it here.
            if (activity.isFinishing() && !pages.isEmpty()) {
                Activity ended = activity;
                activity = pages.pop();
                shadowOf(activity).receiveResult(starts.pop(), shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
            }
            show(activity, step);
        }
    }

    /** Starts Main with the storage permissions granted and returns the HomePage's activity. */
    public static Activity home() {
        // The permissions are granted up front, so Main goes on to start HomePage without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(BaseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Undoes what a run of the app leaves in static fields, which outlive a test: the pages, the settings, the
     * project resources, the favourites and the copied nodes.
     */
    public static void reset() throws Exception {
        BasePage.pages.clear();
        Keys.settingManager = null;
        ResourcesManager.clearAll();
        BaseAttrEditor.collect_res.clear();
        // clones is private and static, so it is reached by reflection; renaming it breaks reset.
        java.lang.reflect.Field clones = LayoutDesigner.class.getDeclaredField("clones");
        clones.setAccessible(true);
        ((java.util.List<?>) clones.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void await(java.util.function.BooleanSupplier condition) {
        // At most 500 rounds, each 10 ms of sleep and 10 ms of looper time, about 5 s; the sleep
        // lets other threads run and the idle runs what they post.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        // One more check, because the last round may have made the condition true.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Chooses the options menu item with this title, as the action bar does. */
    public static void menu(Activity activity, String title) {
        MenuBuilder menu = new MenuBuilder(activity);
        // The menu is built fresh each call, so only items made in onCreateOptionsMenu are seen.
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals matches a styled title as well as a plain one; the first match wins.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performItemAction(menu.getItem(i), 0);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** The dialog on top, or null. */
    public static Dialog dialog() {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dismissed dialogs stay in the shown list, so the search goes from the newest to find one
        // still showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** The visible view showing this text, in the dialog on top or else in the activity. */
    public static View find(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View found = dialog() == null ? null : find(dialog().getWindow().getDecorView(), text);
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    /** The visible view showing this text, once work on other threads shows it. */
    public static View shown(Activity activity, String text) {
        View[] view = new View[1];
        try {
            await(() -> (view[0] = find(activity, text)) != null);
        } catch (AssertionError timedOut) {
            throw new IllegalArgumentException("nothing shows " + text);
        }
        return view[0];
    }

    public static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only a TextView whose whole text equals the given text matches; the first in depth-first
        // order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of this type under the root. */
    public static View findType(View view, Class<?> type) {
        // Unlike find, this does not check visibility.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the action with System.exit blocked and returns the status it exited with, or -1. */
    @SuppressWarnings("removal")
    public static int exitStatus(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        int[] status = {-1};
        // Everything is allowed except exit, which records the code and throws so the exit does
        // not happen.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException blocked) {
        } finally {
            // The old manager comes back even when the action throws.
            System.setSecurityManager(old);
        }
        return status[0];
    }

    /** Touches the middle of the view showing this text with a finger, down then up. */
    public static void tap(Activity activity, String text) {
        // 50 ms is shorter than the long-press timeout, so this counts as a tap; hold's 1000 ms is
        // longer.
        touch(activity, text, 50);
    }

    /** Keeps a finger on the view showing this text, a long press. */
    public static void hold(Activity activity, String text) {
        touch(activity, text, 1000);
    }

    static void touch(Activity activity, String text, long millis) {
        View view = shown(activity, text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, which the root view takes.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + millis, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Runs delayed click and animation work after the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Taps the view showing this text. */
    public static void click(Activity activity, String text) {
        View view = shown(activity, text);
        // Clicks the found view itself, with no touch and no climb to a clickable parent.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void show(Activity activity, String what) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 让抽屉等动画走完，后台线程做完
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(new Canvas(frame));
        }
        System.out.println("== " + (++step) + ". " + what);
        print(root);
        // A toast is printed only when it is not the last one printed.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog() != null) {
            View top = dialog().getWindow().getDecorView();
            System.out.println("-- dialog");
            print(top);
            // Half-transparent black dims the activity behind the dialog.
            canvas.drawColor(0x80000000);
            // 24 + 432 + 24 = 480 and 120 + 560 + 120 = 800, so the dialog sits centred on the
            // picture.
            canvas.translate(24, 120);
            draw(top, canvas, 432, 560);
        }
        File png = new File("target/start-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }

    public static void draw(View root, Canvas canvas, int width, int height) {
        // The width is exact and the height at most the given one, so a short dialog keeps its own
        // height.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, width, root.getMeasuredHeight());
        root.draw(canvas);
    }

    public static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // The editor prints its whole text with a tag, and empty TextViews are skipped.
        if (view instanceof CodeEditor) System.out.println("[editor] " + ((CodeEditor) view).getText());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
