/*
 * Touch listener for a floating side button that tells taps, long presses and vertical drags
 * apart. On down it records the position and starts MyThread, which polls until one second has
 * passed or stoped is set, then sets isLongClick and runs run_long_click on the UI thread.
 * Movement past small thresholds starts a drag that shifts the view vertically within screen
 * bounds, and larger movement cancels the pending long press. On up, run_click runs only if no
 * long press fired and the net movement is at most 2 px. The context must be an Activity.
 */
package com.welvaria.util.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class SideButtonTouchListener implements View.OnTouchListener {
	private float lastX,lastY;
	private View view;
	public Runnable run_click,run_long_click;
	public float downX=0,downY=0,upX=0,upY=0;
	public boolean isLongClick = false;
    /**
     * volatile because the UI thread writes it while MyThread reads it in its loop.
     */
    public volatile boolean stoped = false;
    public MotionEvent longEvent;
	private float moveX,moveY;
	private int sw,sh;
	public long time=0;
	private float translationY;
	private float actionY;
	private boolean click;
	private boolean move;
	private Context context;

	/**
	 * Checks stoped repeatedly without sleeping until time is one second old; one instance is
	 * started per down event.
	 */
	class MyThread extends Thread{

		@Override
		public void run() {
			while(System.currentTimeMillis() - time < 1000){
				if(stoped)break;
			}
			if(stoped)return;

			isLongClick = true;
			((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(run_long_click != null)run_long_click.run();
					}
				});
		}

	}
	
	public SideButtonTouchListener(Context context , Runnable run_click, Runnable run_long_click){
		this.context = context;
		this.run_click = run_click;
		this.run_long_click = run_long_click;
	}
	
	@Override
	public boolean onTouch(View view , MotionEvent event) {
		// Keeps the first view it sees; later touches still move that view.
		if(this.view == null) this.view = view;
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				actionY = event.getRawY();
				downX = lastX = event.getRawX();
				downY = lastY = event.getRawY();
				
				sw = ViewUtils.getScreenWidth(context);
				sh = ViewUtils.getScreenHeight(context);
				
				click = true;
				move = false;
				stoped = false;
				
				time = System.currentTimeMillis();
				new MyThread().start();
				break;
			case MotionEvent.ACTION_MOVE:
				float cursorX = event.getRawX();
				float cursorY = event.getRawY();
				
				moveX = cursorX - lastX;
				moveY = cursorY - lastY;
				
				lastX = cursorX;
				lastY = cursorY;
				
				// Moving 2 px horizontally or 4 px vertically starts a drag, and 6 or 8 px cancels
				// the long press. A 3 px sideways move therefore drags the view but still lets the
				// long press fire.
				if(Math.abs(cursorX-downX)>=2 || Math.abs(cursorY - downY)>=4)move = true;
				if(Math.abs(cursorX-downX)>=6 || Math.abs(cursorY - downY)>=8)stoped = true;
				
				if(move){
					// 计算出view新的纵向偏移，并限制在屏幕范围内
					float centerY = (translationY +event.getRawY() - actionY);
					int h = ViewUtils.getScreenHeight(context);
					int statusBar = ViewUtils.getStatusBarHeight(context);
					int hs = h/2;
					// With h=2000 and a 60 px status bar, the offset is kept between -940 and 1000
					// minus the view height.
					if(centerY < -hs + statusBar) centerY = -hs + statusBar;
					if((centerY + view.getHeight()) > hs) centerY=hs - view.getHeight();
					
					translationY = centerY;
					view.setTranslationY(centerY);
					
					actionY = event.getRawY();
					click = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				stoped = true;
				upX = event.getRawX();
				upY = event.getRawY();
				
				if(isLongClick == false){
					// A tap is decided from net displacement: more than 2 px on either axis means
					// no click.
					click = (Math.abs(upX - downX) > 2) || (Math.abs(upY - downY) > 2);
					// 首先判断是否是点击控件事件
					if(!click){
						if(run_click!=null) run_click.run();
					}
				}
				// Reset here so that the next gesture starts without a long press recorded.
				isLongClick = false;
				
				break;
			case MotionEvent.ACTION_OUTSIDE:
				stoped = true;
				click = false;
				break;
		}
		longEvent = event;
		// Returns the click flag. During down and move it stays true until a drag begins; on up it
		// is true only when the net movement exceeded 2 px.
		return click;
	}
	
}
