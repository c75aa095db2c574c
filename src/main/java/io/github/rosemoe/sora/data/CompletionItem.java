/*
 * Holds one completion entry: the label shown, the text committed, an optional description and
 * icon, and the caret position within the committed text. Every constructor ends in the
 * four-argument one, which puts the caret after the whole commit text.
 */
package io.github.rosemoe.sora.data;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class CompletionItem {

    public String label;
    public String desc;
    public String commit;
    public Drawable icon;
    public int cursorOffset;
    public static final Comparator<CompletionItem> COMPARATOR_BY_NAME = (a, b) -> a.label.compareTo(b.label);

    public CompletionItem(String label, String commit) {
        // The cast picks the String-description overload over the Drawable one.
        this(label, commit, (String) null);
    }

    public CompletionItem(String label, String commit, String desc) {
        this(label, commit, desc, null);
    }

    public CompletionItem(String label, String desc, Drawable icon) {
        this(label, label, desc, icon);
    }

    public CompletionItem(String label, String commit, String desc, Drawable icon) {
        this.label = label;
        this.commit = commit;
        this.desc = desc;
        this.icon = icon;
        this.cursorOffset = commit.length();
    }

    /**
     * Counts back from the end: commit "foo()" with count 1 gives offset 4, between the
     * parentheses.
     */
    public CompletionItem shiftCount(int count) {
        return cursorOffset(commit.length() - count);
    }

    public CompletionItem cursorOffset(int cursor) {
        // Accepts offsets from 0 to the commit length inclusive; anything else throws
        // IllegalArgumentException.
        if (cursor < 0 || cursor > this.commit.length()) {
            throw new IllegalArgumentException();
        }
        this.cursorOffset = cursor;
        return this;
    }

}
