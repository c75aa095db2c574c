/*
 * Loads a Drawable from a file path: non-XML files are decoded as bitmaps, while XML files are
 * dispatched on their root tag to the shape inflater or to a vector drawable, with failures
 * yielding null.
 */
package com.welvaria.designer.util.res;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvaria.designer.util.drawable.ShapeInfalter;
import com.welvaria.util.file.FileUtils;
import com.welvaria.util.log.LogUtils;
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;

import java.io.File;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DrawableCreateor {

    /**
     * 从路径中加载，可加载资源目录中的xml，也可以加载正常的图像文件
     */
    public static Drawable fromPath(Context c, ResourceMap map, String path) {
        Drawable ret = null;
        try {
            // Only paths ending in exactly ".xml" take the XML route; everything else is handed to
            // bitmap decoding.
            if (!path.endsWith(".xml")) {
                return BitmapDrawable.createFromPath(path);
            }
        } catch (Throwable e) {
            LogUtils.printf("加载可绘制对象失败：" + e.toString());
            return null;
        }

        try {
            // 加载xml
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            // The file is read here only to learn its root tag name; the chosen loader reads it
            // again from path.
            StringReader reader = new StringReader(FileUtils.readString(new File(path)));
            pullParser.setInput(reader);
            pullParser.next();
            // Assumes the first event is the root start tag; a null name makes the switch throw,
            // which is swallowed below, and any other root name leaves ret null.
            switch (pullParser.getName()) {
                case "shape":
                    ret = ShapeInfalter.infalte(c, map, path);
                    break;
                case "vector":
                    ret = new VectorMasterDrawable(map, path);
                    break;
            }
            reader.close();

        } catch (Throwable e) {
        }
        return ret;
    }
}
