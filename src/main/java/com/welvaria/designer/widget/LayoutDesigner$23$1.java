package com.welvaria.designer.widget;

class LayoutDesigner$23$1 implements Runnable {
    final LayoutDesigner$23 outer;

    LayoutDesigner$23$1(LayoutDesigner$23 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.val$dialog.dismiss();
        LayoutDesigner.access$700(outer.this$0);
    }
}
