/*
 * A text row that shows one count and reports that count to a listener when tapped.
 */
package com.talvavia.snake.module.gift.countPopView.countPopAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class GiftCountItemView extends TextView implements View.OnClickListener{
    int count;
    OnCountSelectedListener countSelectedListener;

    public GiftCountItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // The 26 dp minimum height is converted to pixels, and the text size is given in dip, so
        // both scale with screen density.
        setMinHeight(DensityUtil.dp2px(26.0F));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // A color state list lets the text color follow the view's state instead of staying fixed.
        setTextColor(getResources().getColorStateList(R.color.tx_ff7800_999999_color));
        setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // With no listener set, a tap is ignored.
        if (countSelectedListener != null) {
            countSelectedListener.onCountSelected(count);
        }
    }

    public void setData(int count) {
        // onClick reports the stored count, so a recycled row reports the count from its most
        // recent setData call.
        this.count = count;
        setText(String.valueOf(count));
    }

    public void setOnCountSelectedListener(OnCountSelectedListener listener) {
        this.countSelectedListener = listener;
    }

    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }
}
