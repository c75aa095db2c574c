package com.welvaria.designer.widget;

import com.welvaria.util.log.LogUtils;

class LayoutDesigner$23$2 implements Runnable {
    final LayoutDesigner$23 outer;
    final Throwable          error;

    LayoutDesigner$23$2(LayoutDesigner$23 outer, Throwable error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void run() {
        outer.val$dialog.dismiss();
        LogUtils.printf(error);
    }
}
