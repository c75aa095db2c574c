/*
 * One name and value pair of a style node, both strings.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

public interface StyleAttribute {

    String getName();

    String getValue();
}
