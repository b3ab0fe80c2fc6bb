/*
 * Turns the horizontal support ViewPager into a vertical one. Touch coordinates are mirrored
 * between the axes before the base class sees them. A page transformer cancels the horizontal
 * slide and replaces it with a vertical one, and over-scroll stretching is switched off.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {
	public VerticalViewPager(final Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 将视图的xy坐标互换，然后将ev的xy坐标也互换，达到竖直情况下viewpager的拖动效果
	 * 
	 * @param ev
	 *            将点击事件交给让VerticalViewPager去处理
	 */
	private MotionEvent swapXY(final MotionEvent ev) {
		final float width = getWidth();
		final float height = getHeight();

		// Scales each axis into the other so the point keeps its relative place, e.g. on a 400x800
		// view a touch at (100,400) becomes (200,200); a second call maps it back to (100,400).
		final float swappedX = (ev.getY() / height) * width;
		final float swappedY = (ev.getX() / width) * height;

		ev.setLocation(swappedX, swappedY);

		return ev;
	}

	private void init() {
		// The majority of the magic happens here
		setPageTransformer(true, new SlideFadeTransformer());
		// 设置拉到尽头，不出现拉升海报的效果
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	// 将ev的xy坐标互换，达到竖直情况下viewpager的拖动效果
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		final boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev); // return touch coordinates to original reference frame for
					// any child views
		return intercepted;
	}

	// 将ev的xy坐标互换，达到竖直情况下viewpager的拖动效果
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	private class SlideFadeTransformer implements PageTransformer {

		@Override
		public void transformPage(final View page, final float position) {

			if (position < -1) { // [-Infinity,-1)
				page.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
				page.setAlpha(1);
				// At position 0.5 the page is shifted left by half its width, undoing the pager's
				// own horizontal offset, and down by half its height.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);

			} else { // (1,+Infinity]
				page.setAlpha(0);
			}
		}
	}
}
