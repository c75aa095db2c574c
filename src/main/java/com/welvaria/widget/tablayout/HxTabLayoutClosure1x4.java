package com.welvaria.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

class HxTabLayoutClosure1x4 extends TextView {

    final HxTabLayout tabLayout;
    Paint paint;

    HxTabLayoutClosure1x4(HxTabLayout tabLayout, Context context) {
        super(context);
        this.tabLayout = tabLayout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(paint == null){
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0x80808080);
        }
        int width = getWidth(), height = getHeight();
        canvas.drawLine(0, height - 1, 0, 0, paint);
        canvas.drawLine(0, 0, width - 1, 0, paint);
        canvas.drawLine(width - 1, 0, width - 1, height, paint);

        // Bottom edge is left open only for the selected tab
        if((Object) tabLayout.currentSelectedView != this){
            canvas.drawLine(width - 1, height - 1, 0, height, paint);
        }
    }
}
