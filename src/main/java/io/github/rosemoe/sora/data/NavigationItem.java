/*
 * Pairs a line number with a label for one navigation entry.
 */
package io.github.rosemoe.sora.data;

public class NavigationItem {
    public int line;
    public String label;

    public NavigationItem(int line, String label) {
        this.line = line;
        this.label = label;
    }
}
