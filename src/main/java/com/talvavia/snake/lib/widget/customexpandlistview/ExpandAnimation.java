/*
 * Animates a view's bottom margin over 150 ms, writing the margin and requesting a layout each
 * frame. The direction is fixed at construction: a view whose margin is 0 collapses to minus its
 * height and ends GONE, and any other margin expands back to 0.
 */
package com.talvavia.snake.lib.widget.customexpandlistview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimation extends Animation {

	private View view = null;
	private LinearLayout.LayoutParams layoutParams = null; // 用于动画处理的数据
	private int startMargin = 0;
	private int endMargin = 0;

	public ExpandAnimation(View v){
		super();
		this.init(v, 150);
	}

	/**
	 * 初始化ExpandAnimation，设置相关属性
	 * @param v			动画目标View
	 * @param duration	动画时长
	 */
	private void init(View v, int duration){
		this.setDuration(duration);

		this.view = v;
		// The cast requires the view to carry LinearLayout params, or it throws
		// ClassCastException.
		this.layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();

		this.startMargin = this.layoutParams.bottomMargin;
		// Uses the view's current height, so it is meaningful only after the view has been laid
		// out.
		this.endMargin = (this.startMargin == 0) ? (0 - v.getHeight()) : 0;

		this.view.setVisibility(View.VISIBLE);		
	}

	//ExpandAnimation 实现中最关键的部分
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t){
		super.applyTransformation(interpolatedTime, t);

		if (interpolatedTime < 1.0f){
			// Linear blend. Example: start 0, end −200 and time 0.5 give a margin of −100.
			this.layoutParams.bottomMargin = this.startMargin + (int)(((this.endMargin - this.startMargin) *
					interpolatedTime));
			this.view.requestLayout(); // 重新布局
		}else{
			this.layoutParams.bottomMargin = this.endMargin;
			this.view.requestLayout(); // 重新布局
			if (this.endMargin != 0){
				this.view.setVisibility(View.GONE);
			}
		}
	}

}
