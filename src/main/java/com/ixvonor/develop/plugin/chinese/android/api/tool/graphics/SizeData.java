/*
 * Holds two package-visible strings, first and second, with no behavior.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

public class SizeData {
    String first;
    String second;
}
