/*
 * Shows the guard button and up to three avatars of users who have cared for this player. Button
 * taps are logged to analytics and passed to the presenter from setPresenter, which must be set
 * before the first tap. playHeartAnimation swaps the button for a heart animation and posts two
 * delayed tasks on this view that bring the button back and hide the heart. Those tasks are
 * removed when the animation is replayed and on detach.
 */
package com.talvavia.snake.module.user.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.UserScoreInfo;

/**
 * 描述：玩家详情--关注面板
 */
public class UserCarePanelView extends FrameLayout {

    public UserCarePanelView(Context context) {
        super(context);
        initViews();
    }

    public UserCarePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private HeadIconView[] guardUsers = new HeadIconView[3];    // 守护好友
    private ImageView guardButton;  // 守护bt

    private UserCareContract.UserCarePresenter presenter;

    private Runnable showButtonTask;
    private Runnable hideHeartTask;

    /**
     * Inflates the layout and caches the button and the three avatar slots in array order, which
     * bindCare relies on.
     */
    private void initViews() {
        inflate(getContext(), R.layout.user_detail_care_penal_view,this);

        guardButton = (ImageView) findViewById(R.id.guard_bt);
        guardUsers[0] = (HeadIconView) findViewById(R.id.guard_user1);
        guardUsers[1] = (HeadIconView) findViewById(R.id.guard_user2);
        guardUsers[2] = (HeadIconView) findViewById(R.id.guard_user3);

        guardButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                Analytics.trackEvent(getContext(), "DL_guanzhu");
                presenter.onCareClicked();
            }
        });

        setClickable(true);
    }

    /**
     * INVISIBLE keeps the view's layout space. The animation is cancelled and cleared so a hidden
     * heart does not keep running.
     */
    static void hideView(LottieBaseView lottieBaseView) {
        lottieBaseView.setVisibility(INVISIBLE);
        lottieBaseView.cancelAnimation();
        lottieBaseView.clearAnimation();
    }

    final void showButton() {
        guardButton.setVisibility(VISIBLE);
    }

    public void resetButton() {
        guardButton.setImageDrawable(null);
    }

    /**
     * Tasks pending from an earlier play are removed before new ones are posted, so repeated taps
     * restart the timing instead of letting an older task hide the new heart early. The button
     * returns at 500 ms while the heart keeps playing, and the heart is hidden at 1000 ms.
     */
    public void playHeartAnimation(LottieBaseView heartAnimView) {
        guardButton.setVisibility(INVISIBLE);
        heartAnimView.setVisibility(VISIBLE);
        heartAnimView.setAnimation("lottie/heart.json");
        heartAnimView.playAnimation();
        removeCallbacks(showButtonTask);
        removeCallbacks(hideHeartTask);
        showButtonTask = () -> showButton();
        hideHeartTask = () -> hideView(heartAnimView);
        this.postDelayed(showButtonTask, (long) 500);
        this.postDelayed(hideHeartTask, (long) 1000);
    }


    /**
     * The button's selected state mirrors isCared. Avatar slots fill in list order: with two cared
     * users, slots 0 and 1 show and slot 2 is hidden, and users beyond three are ignored. careList
     * must be non-null.
     */
    public void bindCare(UserScoreInfo.SocialInfo socialInfo) {
        if (socialInfo != null) {

            guardButton.setSelected(socialInfo.isCared()); // 守护过

            int careUserNum = socialInfo.careList.size();
            for (int i = 0; i < guardUsers.length; i++) {
                if (i >= careUserNum) {
                    guardUsers[i].setVisibility(GONE);
                } else {
                    guardUsers[i].setVisibility(VISIBLE);
                    guardUsers[i].showAvatar(socialInfo.careList.get(i));
                }
            }
        }
    }




    /**
     * Restores the image that resetButton clears.
     */
    public void showDefaultIcon() {
        guardButton.setImageResource(R.drawable.sel_shouhu);
    }

    /**
     * Removing the callbacks keeps them from running on a detached view. Nulling the fields drops
     * the lambdas and the heart view they hold.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(showButtonTask);
        removeCallbacks(hideHeartTask);
        showButtonTask = null;
        hideHeartTask = null;
    }

    public void setPresenter(UserCareContract.UserCarePresenter presenter) {
        this.presenter = presenter;
    }
}
