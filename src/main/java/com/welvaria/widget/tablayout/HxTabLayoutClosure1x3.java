package com.welvaria.widget.tablayout;

import android.view.View;

class HxTabLayoutClosure1x3 implements Runnable{

    final HxTabLayout tabLayout;
    final View view;

    HxTabLayoutClosure1x3(HxTabLayout tabLayout, View view){
        this.tabLayout = tabLayout;
        this.view = view;
    }

    @Override
    public void run() {
        if(tabLayout.onButtonClickListener != null) {
            tabLayout.onButtonClickListener.onClick(view);
        }
    }
}
