// Stands in for the Qiplat IDE's com.qiplat.api.component.widget.editor.Editor, an open code editor, which ships
// only inside the IDE and cannot be had. Only the members the plug-in calls: the text (held by a plain EditText,
// the editor's view) and the URI of the file it edits.
package com.qiplat.api.component.widget.editor;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.net.URI;

public class Editor {

    private final EditText view;
    private final URI uri;

    public Editor(Context context, URI uri, String text) {
        this.uri = uri;
        view = new EditText(context);
        view.setText(text);
    }

    public CharSequence getText() {
        return view.getText();
    }

    public void setText(String text) {
        view.setText(text);
    }

    public URI getURI() {
        return uri;
    }

    public View getView() {
        return view;
    }
}
