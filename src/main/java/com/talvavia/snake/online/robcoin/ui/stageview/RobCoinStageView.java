/*
 * Abstract base for the round-result stage panels. Its constructor lets a subclass inflate its
 * layout through initView, then finds the snake skin image and the preview surface, which that
 * layout must contain. Subclasses supply the income label and the entrance animator, call
 * playSnakePreview during it, and report the end of their effect through the registered listener.
 */
package com.talvavia.snake.online.robcoin.ui.stageview;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinPerfermanceView;
import com.talvavia.snake.preview.gl.robcoin.CoinEntry;
import com.talvavia.snake.preview.gl.robcoin.RobSnakePreview;

public abstract class RobCoinStageView extends FrameLayout {

    public RobCoinStageView(@NonNull Context context) {
        this(context,null);
    }

    public RobCoinStageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs before subclass field initializers, so a subclass field set in initView must not
        // have an initializer, or it is overwritten once this constructor returns.
        initView();
        initViews();
    }

    private ImageView snakeSkinView;
    private RobSnakePreview snakePreview;
    private RobCoinPerfermanceView perfView;

    private void initViews() {
        snakeSkinView = (ImageView) findViewById(R.id.iv_snake_skin);
        snakePreview = (RobSnakePreview)findViewById(R.id.surface_dynamic_snake);
    }


    public abstract void initView();

    public abstract void updateIncome(String income);

    public abstract Animator createAnimator();

    protected void playSnakePreview(){
        // Reads the skin image's laid-out position, so this must run after layout; before it, y
        // and the height are zero.
        float y = snakeSkinView.getY();

        float snakeSize = DensityUtil.dp2px(11);
        CoinEntry coinEntry = new CoinEntry();// x,y,scale,count
        // The entry takes the horizontal center of this view and a point 5 dp above the bottom of
        // the skin image; for example, a skin at y 100 px and 200 px high on a 3x screen gives 100
        // + 200 - 15 = 285.
        coinEntry.iconIndex = getWidth()/2;
        coinEntry.labelIndex = (int) (y + snakeSkinView.getHeight() - DensityUtil.dp2px(5));
        coinEntry.scale = (int) snakeSize;
        coinEntry.count = 5;
        coinEntry.size = RobCoinManager.getInstance().snakeId;
        coinEntry.visible = true;


        snakePreview.queueEntry(coinEntry);
        snakePreview.start();
    }

    protected OnStageEffectPlayListener listener;
    public interface OnStageEffectPlayListener{
        void onStageEffectPlay();
    }
    public void setIncomeCoin(String coin){
        updateIncome(coin);
    }

    public void setOnStageEffectPlayListener(OnStageEffectPlayListener l){
        listener = l;
    }

    public void setPerferView(RobCoinPerfermanceView perfView) {
        this.perfView = perfView;
    }
}
