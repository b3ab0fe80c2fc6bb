/*
 * Switches one layout between three exclusive states at game end: a transit animation, a loading
 * animation and a failure panel with back and retry buttons. Each show method makes its own layer
 * visible and hides the other two. The loading animation runs only in the loading state and is
 * stopped on every other switch and on detach. The failure buttons report through EventBus: back
 * posts GameExitEvent and retry posts ReloadEvent.
 */
package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.tutorial.ui.AGameOverTransitAnimView;
import com.talvavia.snake.online.main.ui.OGameLoadingFragment;
import com.talvavia.snake.online.model.event.GameExitEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 联机游戏结束时使用的加载Loading
 */
public class OScoreLoadingView extends LinearLayout {

    private Context context;

    private AGameOverTransitAnimView transitAnim;
    private OGameLoadingFragment loadingFragment;
    private RelativeLayout loadingLay;
    private RelativeLayout failLay;
    private TextView failBackBt, failRetryBt;

    public OScoreLoadingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ol_score_loading_view, this);
        transitAnim = (AGameOverTransitAnimView) findViewById(R.id.ol_transit_anim_lay);
        loadingFragment = (OGameLoadingFragment) findViewById(R.id.ol_loading_anim_view);
        loadingLay = (RelativeLayout) findViewById(R.id.ol_loading_anim_lay);
        failLay = (RelativeLayout) findViewById(R.id.ol_load_fail_lay);
        failBackBt = (TextView) findViewById(R.id.ol_load_fail_back_bt);
        failRetryBt = (TextView) findViewById(R.id.ol_load_fail_retry_bt);

        // The loading animation is set up once, with a transparent background and no tip text.
        loadingFragment.setBackgroundTransParent(true);
        loadingFragment.hideTip();
    }

    public void showTransit(){
        transitAnim.setVisibility(VISIBLE);
        loadingLay.setVisibility(GONE);
        failLay.setVisibility(GONE);

        transitAnim.startTransitAnimation();
        loadingFragment.stopLoading();
    }

    public void showLoading(){
        loadingLay.setVisibility(VISIBLE);
        transitAnim.setVisibility(GONE);
        failLay.setVisibility(GONE);

        loadingFragment.startLoading();
    }

    public void showFail(){
        failLay.setVisibility(VISIBLE);
        // The retry button is made visible whichever value retryPending holds, and retryPending is
        // cleared after it is read.
        failRetryBt.setVisibility(retryPending ? View.VISIBLE : View.VISIBLE);
        transitAnim.setVisibility(GONE);
        loadingLay.setVisibility(GONE);

        loadingFragment.stopLoading();
        retryPending = false;
        // Listeners are reassigned on every showFail call, replacing the previous ones rather than
        // adding more.
        failBackBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GameExitEvent());
            }
        });

        failRetryBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks a retry as requested until the next showFail clears it.
                retryPending = true;
                EventBus.getDefault().post(new ReloadEvent());
            }
        });
    }

    private boolean retryPending = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadingFragment.stopLoading();
    }
}
