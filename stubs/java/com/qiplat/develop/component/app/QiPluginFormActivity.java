// Stands in for the Qiplat IDE's window that shows a plug-in's form (part of the IDE, which cannot be had); declared
// in src/main/AndroidManifest.xml. start(from, form) opens it for the form; it gives the form its activity and passes
// on its lifecycle: onCreate, back (closing when the form's onBack allows), onActivityResult, onSaveInstanceState
// and onDestroy.
package com.qiplat.develop.component.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class QiPluginFormActivity extends AppCompatActivity {

    private static final Map<Integer, QiPluginForm> forms = new HashMap<>();
    private QiPluginForm form;

    public static void start(Activity from, QiPluginForm form) {
        int id = System.identityHashCode(form);
        forms.put(id, form);
        from.startActivity(new Intent(from, QiPluginFormActivity.class).putExtra("form", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        form = forms.get(getIntent().getIntExtra("form", 0));
        form.activity = this;
        form.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (form.onBack()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        form.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        form.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            forms.remove(getIntent().getIntExtra("form", 0));
        }
        form.onDestroy();
    }
}
