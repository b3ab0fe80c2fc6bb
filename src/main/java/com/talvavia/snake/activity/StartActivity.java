/*
 * Splash screen: fades the icon in over 600 ms, holds it 1000 ms, then fades it out over 1000 ms,
 * and 800 ms into that fade opens EntryActivity, about 2400 ms after the first animation starts.
 * The activity finishes itself 1500 ms after opening the entry screen. Before anything is shown,
 * onCreate passes the intent to IntentRouter and finishes at once if the intent carries a
 * "wx_callback" extra, or if it is a launcher start in a task where this is not the root activity.
 * run opens the entry screen directly, skipping the animation chain.
 */
package com.talvavia.snake.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.module.account.IntentRouter;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.home.activityplanning.EntryActivity;

public class StartActivity extends BaseActivity implements Runnable{
    private ImageView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the callback check, so callback launches still reach IntentRouter before
        // this screen closes.
        IntentRouter.handleIntent(this, getIntent());
        Intent intent = getIntent();
        // 如果启动自微信回调, 则不执行流程, 直接结束即可
        if (intent.hasExtra("wx_callback")) {
            Log.i("999", "------>StartActivity onCreate getIntent has extra:"+getIntent().getExtras());
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }

        Log.i("999", "------>StartActivity onCreate getIntent no extra:"+intent.getExtras());

        Log.i("999", "------>StartActivity onCreate");

        // A launcher start in a task that already has a root means the app is already running, so
        // this copy finishes and the existing task is left as it is.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                Log.i("999", "----->StartActivity not root mainIntent return");
                finish();
                return;
            }
        }

        // The layout is set only on the normal path; both early returns finish without showing
        // anything.
        setContentView(R.layout.activity_start);

        initViews();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.start_icon_image);
        DensityUtil.init();

        fadeInIcon();
    }

    private void fadeInIcon() {
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(600);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Holds the fully visible icon for 1000 ms before the fade-out starts.
                iconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fadeOutIcon();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iconView.startAnimation(anim);
    }

    private void fadeOutIcon() {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The alpha animation does not keep its end state, so the view is made invisible
                // to stop the icon reappearing at full opacity.
                iconView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iconView.startAnimation(anim);

        // Opens the entry screen 800 ms into the 1000 ms fade, so the transition overlaps the end
        // of the fade.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                openHome();
            }
        }, 800);
    }

    private void openHome() {
        Intent intent = new Intent(this, EntryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // 延时结束当前页面
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finishing 1500 ms after startActivity keeps the splash in place while the entry
                // screen starts.
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void run() {
        openHome();
    }
}
