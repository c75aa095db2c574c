// Stands in for the 结绳 runtime class 结绳.安卓.图片框 (the 结绳 Android runtime cannot be had).
// A component over ImageView.
package 结绳.安卓;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class 图片框 extends 可视化组件 {

    public 图片框(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        return new ImageView(context);
    }

    /**
     * 图片文件的路径, 或应用 assets 中的文件名
     */
    public void 图片资源(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            try (InputStream in = getView().getContext().getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + path);
        }
        ((ImageView) getView()).setImageBitmap(bitmap);
    }
}
