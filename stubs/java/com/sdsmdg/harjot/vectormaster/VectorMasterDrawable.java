// Stands in for com.sdsmdg.harjot.vectormaster.VectorMasterDrawable (the "VectorMaster" library, in the variant this
// project used, taking a ResourcesManager and a file path; not served by any registry). It parses an Android
// <vector> XML file from disk: width/height/viewport/alpha/tint, <group> transforms, <clip-path> and <path>
// (pathData, fill/stroke colour and alpha, strokeWidth, line cap/join, miter limit, fillType). Resource references
// (@color/, @dimen/, @string/) are resolved through the ResourcesManager; paths are built with androidx PathParser
// and drawn scaled from the viewport to the drawable's bounds.
package com.sdsmdg.harjot.vectormaster;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import com.welvaria.designer.util.ResourcesManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VectorMasterDrawable extends android.graphics.drawable.Drawable {

    /** 一个绘制步骤：进入分组（save + 变换）、离开分组（restore）、裁剪或绘制路径 */
    private static class Op {
        static final int SAVE = 0, RESTORE = 1, CLIP = 2, PATH = 3;
        /**
         * Ops keep no name attribute, so there is no way to look up a path or group by name and
         * change it at run time, unlike VectorMaster's getPathModelByName and getGroupModelByName.
         */
        int type;
        Matrix matrix;
        Path path;
        int fillColor, strokeColor;
        float fillAlpha = 1f, strokeAlpha = 1f, strokeWidth, miterLimit = 4f;
        Paint.Cap cap = Paint.Cap.BUTT;
        Paint.Join join = Paint.Join.MITER;

        Op(int type) {
            this.type = type;
        }
    }

    private final ResourcesManager resources;
    private final DisplayMetrics metrics;
    private final List<Op> ops = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float width, height, viewportWidth, viewportHeight, vectorAlpha = 1f;
    private int alpha = 255;
    private ColorFilter colorFilter, tintFilter;

    public VectorMasterDrawable(ResourcesManager resources, String path) throws IOException, XmlPullParserException {
        this.resources = resources;
        this.metrics = resources.getContext() != null
                ? resources.getContext().getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            parse(parser);
        }
    }

    private void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && "group".equals(parser.getName())) {
                ops.add(new Op(Op.RESTORE));
            }
            if (event != XmlPullParser.START_TAG) continue;
            HashMap<String, String> a = new HashMap<>();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                String name = parser.getAttributeName(i);
                a.put(name.substring(name.indexOf(':') + 1), parser.getAttributeValue(i));
            }
            switch (parser.getName()) {
                case "vector": {
                    width = dimension(a.get("width"));
                    height = dimension(a.get("height"));
                    viewportWidth = number(a.get("viewportWidth"), width);
                    viewportHeight = number(a.get("viewportHeight"), height);
                    vectorAlpha = number(a.get("alpha"), 1f);
                    if (a.containsKey("tint")) {
                        tintFilter = new PorterDuffColorFilter(color(a.get("tint")), PorterDuff.Mode.SRC_IN);
                    }
                    break;
                }
                case "group": {
                    float px = number(a.get("pivotX"), 0), py = number(a.get("pivotY"), 0);
                    Op op = new Op(Op.SAVE);
                    op.matrix = new Matrix();
                    op.matrix.postTranslate(-px, -py);
                    op.matrix.postScale(number(a.get("scaleX"), 1), number(a.get("scaleY"), 1));
                    op.matrix.postRotate(number(a.get("rotation"), 0));
                    op.matrix.postTranslate(number(a.get("translateX"), 0) + px, number(a.get("translateY"), 0) + py);
                    ops.add(op);
                    break;
                }
                case "clip-path":
                // Only the attributes read below are kept, so trimPathStart, trimPathEnd and
                // trimPathOffset are ignored in this stub, unlike VectorMaster, which trims each
                // path by them.
                case "path": {
                    Path p = pathData(a.get("pathData"));
                    if (p == null) break;
                    Op op = new Op(parser.getName().equals("path") ? Op.PATH : Op.CLIP);
                    op.path = p;
                    op.fillColor = color(a.get("fillColor"));
                    op.strokeColor = color(a.get("strokeColor"));
                    op.fillAlpha = number(a.get("fillAlpha"), 1f);
                    op.strokeAlpha = number(a.get("strokeAlpha"), 1f);
                    op.strokeWidth = number(a.get("strokeWidth"), 0f);
                    op.miterLimit = number(a.get("strokeMiterLimit"), 4f);
                    if ("evenOdd".equals(a.get("fillType"))) p.setFillType(Path.FillType.EVEN_ODD);
                    String cap = a.get("strokeLineCap");
                    if ("round".equals(cap)) op.cap = Paint.Cap.ROUND;
                    else if ("square".equals(cap)) op.cap = Paint.Cap.SQUARE;
                    String join = a.get("strokeLineJoin");
                    if ("round".equals(join)) op.join = Paint.Join.ROUND;
                    else if ("bevel".equals(join)) op.join = Paint.Join.BEVEL;
                    ops.add(op);
                    break;
                }
            }
        }
    }

    private String resolve(String v) {
        if (v == null) return null;
        try {
            if (v.startsWith("@") && v.contains("dimen/")) return resources.getDimen(v);
            if (v.startsWith("@") && v.contains("string/")) return resources.getString(v);
        } catch (Throwable ignored) {
        }
        return v;
    }

    private float number(String v, float def) {
        v = resolve(v);
        if (v == null) return def;
        try {
            return Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** "24dp" / "@dimen/x" → 像素 */
    private float dimension(String v) {
        v = resolve(v);
        if (v == null) return 0;
        v = v.trim();
        String[] units = {"dip", "dp", "sp", "px", "pt", "in", "mm"};
        int[] types = {TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_SP,
                TypedValue.COMPLEX_UNIT_PX, TypedValue.COMPLEX_UNIT_PT, TypedValue.COMPLEX_UNIT_IN, TypedValue.COMPLEX_UNIT_MM};
        for (int i = 0; i < units.length; i++) {
            if (v.endsWith(units[i])) {
                return TypedValue.applyDimension(types[i], number(v.substring(0, v.length() - units[i].length()), 0), metrics);
            }
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, number(v, 0), metrics);
    }

    /** "#argb" 之外的写法交给 ResourcesManager；无法解析时为透明 */
    private int color(String v) {
        if (v == null) return Color.TRANSPARENT;
        v = v.trim();
        try {
            if (v.length() == 5 && v.startsWith("#")) {
                StringBuilder sb = new StringBuilder("#");
                for (int i = 1; i < 5; i++) sb.append(v.charAt(i)).append(v.charAt(i));
                return Color.parseColor(sb.toString());
            }
            return resources.getColor(v);
        } catch (Throwable e) {
            return Color.TRANSPARENT;
        }
    }

    private Path pathData(String v) {
        v = resolve(v);
        if (v == null || v.trim().isEmpty()) return null;
        try {
            return PathParser.createPathFromPathData(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty() || viewportWidth <= 0 || viewportHeight <= 0) return;
        int count = canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale(b.width() / viewportWidth, b.height() / viewportHeight);
        canvas.clipRect(0, 0, viewportWidth, viewportHeight);
        paint.setColorFilter(colorFilter != null ? colorFilter : tintFilter);
        for (Op op : ops) {
            switch (op.type) {
                case Op.SAVE:
                    canvas.save();
                    canvas.concat(op.matrix);
                    break;
                case Op.RESTORE:
                    canvas.restore();
                    break;
                case Op.CLIP:
                    canvas.clipPath(op.path);
                    break;
                case Op.PATH:
                    if (Color.alpha(op.fillColor) != 0) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(op.fillColor);
                        paint.setAlpha(scaledAlpha(op.fillColor, op.fillAlpha));
                        canvas.drawPath(op.path, paint);
                    }
                    if (Color.alpha(op.strokeColor) != 0 && op.strokeWidth > 0) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(op.strokeColor);
                        paint.setAlpha(scaledAlpha(op.strokeColor, op.strokeAlpha));
                        paint.setStrokeWidth(op.strokeWidth);
                        paint.setStrokeCap(op.cap);
                        paint.setStrokeJoin(op.join);
                        paint.setStrokeMiter(op.miterLimit);
                        canvas.drawPath(op.path, paint);
                    }
                    break;
            }
        }
        canvas.restoreToCount(count);
    }

    private int scaledAlpha(int color, float pathAlpha) {
        return Math.round(Color.alpha(color) * pathAlpha * vectorAlpha * alpha / 255f);
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(width);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(height);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
