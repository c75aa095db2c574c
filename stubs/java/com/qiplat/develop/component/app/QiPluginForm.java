// Stands in for the Qiplat IDE's com.qiplat.develop.component.app.QiPluginForm, a plug-in's screen, which ships only
// inside the IDE and cannot be had. The form lives in the activity QiPluginFormActivity, which passes its lifecycle
// on: onCreate, onBack (true lets the form close), onActivityResult, onSaveInstanceState and onDestroy.
// initialize(button, title) shows the title in the activity's bar; the IDE's form bar that holds the button has
// no counterpart here.
package com.qiplat.develop.component.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class QiPluginForm {

    Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void initialize(Button button, String title) {
        activity.setTitle(title);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public boolean onBack() {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
