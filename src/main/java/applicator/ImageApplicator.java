/*
 * Loads an image file named by a property value and puts it on the widget's view: "背景图片" sets the
 * background, and any other property sets the image of an ImageView. A relative path is resolved
 * against currentPath, or against its parent folder when currentPath is not a directory.
 */
package applicator;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ixvonor.develop.plugin.chinese.android.api.layout.applicator.PropertyApplicator;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;

import java.io.File;

/**
 * 图片属性应用器: 背景图片 和 图片资源 的值是图片文件路径, 相对路径以当前路径为起点
 */
public class ImageApplicator implements PropertyApplicator {
    private final Context context;
    private final String currentPath;

    public ImageApplicator(Context context, String currentPath) {
        this.context = context;
        this.currentPath = currentPath;
    }

    @Override
    public void apply(Object object, TLYProperty property) {
        File file = new File(String.valueOf(property.value));
        if (!file.isAbsolute() && currentPath != null) {
            File base = new File(currentPath);
            // Example: with currentPath "/p/main.t" not being a directory and value "img/a.png",
            // the file becomes "/p/img/a.png".
            file = new File(base.isDirectory() ? base : base.getParentFile(), file.getPath());
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), file.getPath());
        try {
            // The target object must expose a public no-argument getView method returning an
            // Android View. A missing method is caught and printed below.
            View view = (View) object.getClass().getMethod("getView").invoke(object);
            if ("背景图片".equals(property.name)) {
                view.setBackground(drawable);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyParent(Object parent, Object target, Class<?> layoutClass, TLYProperty property) {
        // Image properties set through a parent go straight to the child widget; parent and
        // layoutClass are not used.
        apply(target, property);
    }
}
