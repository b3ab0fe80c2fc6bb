/*
 * Draws a fixed 70 dp square coin badge with the coin count as white text. The text reads as the
 * number followed by the coin word, and setCoin replaces it.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class CoinIconView extends TextView{
    public CoinIconView(Context context) {
        super(context);
        initStyle();
    }

    public CoinIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    private void initStyle(){
        setWidth(DensityUtil.dp2px(70));
        setHeight(DensityUtil.dp2px(70));
        setBackgroundResource(R.drawable.reward_coin_icon);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The 46 dp top padding pushes the label into the lower part of the 70 dp background,
        // below the coin artwork.
        setPadding(0, DensityUtil.dp2px(46), 0, 0);
        setTextColor(Color.parseColor("#ffffff"));

        // Shows 0 coins until a caller sets a real value.
        setCoin(0);
    }

    public void setCoin(int coin){
        setText(coin + "金币");
    }
}
