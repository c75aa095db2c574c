/*
 * Click handler that switches an HxCardItemView between showing all items and showing only the
 * first. Each switch animates the card's height over 200 ms through its layout params. State
 * starts expanded, flips on every handled click, and cards with fewer than two items are left
 * alone.
 */
package com.welvaria.util.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.welvaria.widget.card.HxCardItemView;

public class CardExpandable implements View.OnClickListener {
	private HxCardItemView layout;

	private static final int STATE_EXPANDED = 1;
	private static final int STATE_COLLAPSED = 2;
    /**
     * Assumes the card is shown expanded at first, so the first click collapses it.
     */
    private int currentState = STATE_EXPANDED;
	
	public CardExpandable (HxCardItemView layout){
		this.layout = layout;
	}
	
	@Override
	public void onClick(View view) {
		if(layout.getCount() < 2) return;
		
		if(currentState == STATE_COLLAPSED){
            final int count = layout.getCount();
			// Measures with the current exact width and an unspecified height so each item reports
			// its natural height.
			layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int itemsHeight = 0;
			for(int i=0;i<count;i++){
				itemsHeight += layout.get(i).getMeasuredHeight();
			}
            // The target is the sum of the item heights. For example, items of 48, 60 and 60 px
            // give 168; the card's own padding is not added.
            final int expandedHeight = itemsHeight;
            ObjectAnimator anim = ObjectAnimator.ofInt(layout, "height", layout.getHeight(), expandedHeight);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int val = (Integer)animation.getAnimatedValue();
						ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
						layoutParams.height = val;
						layout.setLayoutParams(layoutParams);
						// On reaching the target, the height switches to WRAP_CONTENT so that
						// later content changes can resize the card.
						if(val == expandedHeight){
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							layout.setLayoutParams(layoutParams);
						}
					}
				});
			anim.setDuration(200);
            anim.start();
			// Item 0 is never hidden, so only items 1 onward are shown again.
			for(int i=1;i<count;i++){
				View v = layout.get(i);
				v.setVisibility(View.VISIBLE);
			}
            currentState = STATE_EXPANDED;
		}else{
			View v = layout.get(0);
			layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// The collapse target is the first item's measured height. Unlike expanding, the
			// height stays fixed at that value afterwards.
			ObjectAnimator anim = ObjectAnimator.ofInt(layout, "height", layout.getHeight(), v.getMeasuredHeight());
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int val = (Integer)animation.getAnimatedValue();
						ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
						layoutParams.height = val;
						layout.setLayoutParams(layoutParams);
					}
				});
			anim.setDuration(200);
            anim.start();
			for(int i=1;i<layout.getCount();i++){
				View item = layout.get(i);
				item.setVisibility(View.GONE);
			}
            currentState = STATE_COLLAPSED;
		}
	}

}
