/*
 * Holds one vector path's parsed geometry plus its fill color, stroke color and stroke width as
 * raw strings.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

import android.graphics.Path;

public class PathData {
    Path path;
    String fillColor;
    String strokeColor;
    String strokeWidth;
}
