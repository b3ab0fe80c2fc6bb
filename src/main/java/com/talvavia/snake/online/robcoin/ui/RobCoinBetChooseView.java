/*
 * A single bet-tier card that inflates its layout, shows a fee with tier-specific pictures, and
 * toggles a checked look. It can also hide its snake picture and report, once layout has run, a
 * point and size inside the window. The page that owns the card uses that report to draw an
 * animated snake in the picture's place.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class RobCoinBetChooseView extends FrameLayout {

    private FrameLayout frameItem;
    private ImageView checkView;
    private ImageView titlePicView;
    private ImageView snakePicView;
    private TextView betNumView;

    public RobCoinBetChooseView(Context context) {
        this(context, null);
    }

    public RobCoinBetChooseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_bet_choose_item, this, true);

        frameItem = (FrameLayout) findViewById(R.id.frame_item);
        checkView = (ImageView) findViewById(R.id.iv_check);
        titlePicView = (ImageView) findViewById(R.id.iv_bet_title_pic);
        snakePicView = (ImageView) findViewById(R.id.iv_bet_snake_pic);
        betNumView = (TextView) findViewById(R.id.tv_bet_num);
    }

    /**
     * Levels 1, 2 and 3 each set a matching label and snake picture. Any other level updates only
     * the fee text and leaves the pictures as they were.
     */
    public void setBetInfo(int level, int fee) {
        betNumView.setText(RobCoinHelper.formatCoinNum(fee));

        switch (level) {
            case 1:
                titlePicView.setImageResource(R.drawable.robcoin_bet_50_label);
                snakePicView.setImageResource(R.drawable.robcoin_bet_default_50);
                break;
            case 2:
                titlePicView.setImageResource(R.drawable.robcoin_bet_100_label);
                snakePicView.setImageResource(R.drawable.robcoin_bet_default_100);
                break;
            case 3:
                titlePicView.setImageResource(R.drawable.robcoin_bet_150_label);
                snakePicView.setImageResource(R.drawable.robcoin_bet_default_150);
                break;
        }
    }

    public interface OnLocatedListener {
        void onLocated(int x, int y, int size);
    }

    public void locateSnakePic(final OnLocatedListener listener) {
        // The picture is hidden rather than gone, so it still takes part in layout and can be
        // measured; the caller draws a preview over the same spot.
        snakePicView.setVisibility(INVISIBLE);
        // Posting defers the measurement until after the pending layout pass; measured sizes are
        // zero before the first layout.
        this.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                snakePicView.getLocationInWindow(location);
                int padding = DensityUtil.dp2px(5.0F);
                // Example with a 100×120 px picture and a 5 dp padding of 10 px: size is 100/2−10
                // = 40, x is left+40 and y is top+120−20 = top+100.
                int snakeSize = snakePicView.getMeasuredWidth() / 2 - padding;
                int snakeX = location[0] + snakeSize;
                int snakeY = location[1] + snakePicView.getMeasuredHeight() - padding * 2;
                if (listener != null) {
                    listener.onLocated(snakeX, snakeY, snakeSize);
                }
            }
        });
    }

    public void setChecked(boolean isCheck) {
        // A resource id of 0 removes the background, so an unchecked card shows no highlight
        // frame.
        frameItem.setBackgroundResource(isCheck ? R.drawable.robcoin_bet_choice_bg : 0);
        checkView.setImageResource(isCheck ? R.drawable.robcoin_bet_choose_length : R.drawable.robcoin_bet_unchoose_length);
    }

}
