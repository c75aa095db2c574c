package com.welvaria.widget.tablayout;

class HxTabLayoutClosure1x2 implements Runnable{

    final HxTabLayout tabLayout;
    final int index;

    HxTabLayoutClosure1x2(HxTabLayout tabLayout, int index){
        this.tabLayout = tabLayout;
        this.index = index;
    }

    @Override
    public void run() {
        if(tabLayout.getSelected() != index) {
            tabLayout.setSelected(index);
            if(tabLayout.onItemSelectedListener != null) {
                tabLayout.onItemSelectedListener.onSelected(index);
            }
        }
    }
}
