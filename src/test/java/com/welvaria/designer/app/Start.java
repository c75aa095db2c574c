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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.welvaria.app.base.BaseActivity;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: mvn -q test -Dtest=Start [-Dfile=PATH].
 * Launches Main with the storage permissions granted, follows into HomePage, opens the file through the
 * 打开文件 menu when one is given, then prints the visible texts and writes target/start-N.png after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private int step;

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        Activity home = Robolectric.buildActivity(BaseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        show(home, "HomePage");
        String file = System.getProperty("file");
        if (file != null && !file.isEmpty()) {
            menu(home, "打开文件");
            Intent picked = shadowOf(home).getNextStartedActivityForResult().intent;
            shadowOf(home).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
            show(home, "打开文件 " + file);
        }
    }

    /** Chooses the options menu item with this title, as the action bar does. */
    static void menu(Activity activity, String title) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performItemAction(menu.getItem(i), 0);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** The dialog on top, or null. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible view showing this text, in the dialog on top or else in the activity. */
    static View find(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View found = dialog() == null ? null : find(dialog().getWindow().getDecorView(), text);
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text. */
    static void click(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) throw new IllegalArgumentException("nothing shows " + text);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void show(Activity activity, String what) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + (++step) + ". " + what);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(root, canvas, 480, 800);
        if (dialog() != null) {
            View top = dialog().getWindow().getDecorView();
            System.out.println("-- dialog");
            print(top);
            canvas.drawColor(0x80000000);
            canvas.translate(24, 120);
            draw(top, canvas, 432, 560);
        }
        File png = new File("target/start-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }

    static void draw(View root, Canvas canvas, int width, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, width, root.getMeasuredHeight());
        root.draw(canvas);
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof CodeEditor) System.out.println("[editor] " + ((CodeEditor) view).getText());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
