/*
 * Single generic activity that hosts any BasePage. The page id arrives as an intent extra, or from
 * the saved bundle after recreation, and is looked up in the static BasePage.pages map. Lifecycle,
 * key, menu, permission and result callbacks are then forwarded to that page. The id is written
 * back into the saved state so that a recreated activity reattaches to the same page object, as
 * long as the map still holds it.
 */
package com.welvaria.app.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public static BaseActivity CURRENT_ACTIVITY;
    /**
     * Page that receives the callbacks; it is null when the id was not found, in which case
     * initPage has already called finish.
     */
    private BasePage page;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the id comes from the bundle written in onSaveInstanceState; on a fresh
        // start it comes from the extra put by BasePage.createPage.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
        } else {
            id = getIntent().getStringExtra("id");
        }
        initPage();
        // The page's creation hooks are skipped because the activity is already finishing.
        if (page == null) return;
        page.onCreate(savedInstanceState);
        // The bundle overload runs first, then the no-argument one, which applies BasePage's
        // landscape fullscreen setup.
        page.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        page.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", id);
        page.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        id = savedInstanceState.getString("id");
        // Looks the page up again and rebinds it to this activity instance.
        initPage();
        page.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        page.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        page.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        page.onPause();
    }

    @Override
    protected void onStop() {
        // Here, and in onDestroy, the page's handler runs before the framework's, while the
        // activity is not yet stopped or destroyed.
        page.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (page != null) page.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as the foreground one; BasePage.onResume does the same for
        // CURRENT_PAGE.
        CURRENT_ACTIVITY = this;
        page.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page decides alone and super is never called. By default BACK ends the page and
        // returns true, and other keys return false.
        return page.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        page.onBackPressed();
        // super runs after the page handler; with the default onBack, endPage has already finished
        // the activity.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        page.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return page.onCreateOptionsMenu(menu);
    }

    /**
     * Binds the page for the current id and gives it this activity; if the id is missing from the
     * map, it shows a toast and finishes.
     */
    private void initPage() {
        page = BasePage.pages.get(id);
        if (page == null) {
            Toast.makeText(this, "页面为空！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        page.setActivity(this);
    }
}
