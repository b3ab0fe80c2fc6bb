/*
 * Shows the logged-in player's header on the home screen: avatar, show icon, nickname, qualifying
 * tier icon, tier name and stars. refresh rebuilds everything from LoginUserStore and chooses a
 * guest or logged-in appearance. A single indicator dot combines four conditions, which are
 * updated by refresh, setNewMessage and the HeadFrameManager callback. The view listens to
 * HeadFrameManager only while attached.
 */
package com.talvavia.snake.module.home.main.viewController.top;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.goods.HeadFrameManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.qualifying.QualifyingExpalinView;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.qualifying.StarView;
import com.talvavia.snake.module.user.UserInfoView;

public class HomeUserInfoView extends LinearLayout implements HeadFrameManager.HeadFrameListener {

    private HeadIconView headIcon;

    private UserShowIconView showIcon;

    private TextView nicknameText;

    private ImageView qualifyingIcon;

    private TextView qualifyingName;

    private StarView starView;
    private Context context;

    public HomeUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private ImageView indicator;

    private void initView() {
        setBackgroundResource(R.drawable.home_user_bg);
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.home_user_info_view, this);
        headIcon = (HeadIconView) findViewById(R.id.home_head_icon);
        showIcon = (UserShowIconView) findViewById(R.id.home_user_show_view);
        nicknameText = (TextView) findViewById(R.id.home_nickname_tx);
        qualifyingIcon = (ImageView) findViewById(R.id.home_qualifying_img);
        qualifyingName = (TextView) findViewById(R.id.home_qualifying_name_tx);
        starView = (StarView) findViewById(R.id.home_star_view);
        indicator = (ImageView) findViewById(R.id.home_user_indicator);

        starView.starNumberText.setTextColor(ResourceUtil.getColorRes(R.color.sk_white));
    }

    /**
     * Each of these three flags feeds updateIndicator, and each setter calls it again, so the dot
     * always reflects the latest combination.
     */
    private boolean genderUnset = false;

    private boolean hasNewMessage = false;

    private boolean hasRedDot = false;

    private void updateIndicator() {
        // A guest login shows the indicator on its own, even when all three flags are false.
        boolean show = LoginUserStore.isGuestLogin() || hasRedDot || hasNewMessage || genderUnset;
        indicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The qualifying row's click listener captures the user read here, so the explain dialog shows
     * the grade info from the last refresh. The avatar listener reads the uid from LoginUserStore
     * at click time. Both listeners are replaced on every refresh.
     */
    public void refresh() {
        final UserInfo user = LoginUserStore.getUserInfo();
        showIcon.bindShow(user.show, user.uid);
        // Guests get a login placeholder avatar with no border and a hidden qualifying row.
        if (LoginUserStore.isGuestLogin()) {
            headIcon.setHeadResource(R.drawable.head_icon_login);
            headIcon.setBorderVisible(false);
            setQualifyingVisible(false);
        } else {
            setQualifyingVisible(true);
            headIcon.setBorderVisible(true);
            headIcon.showAvatar(user);
        }
        nicknameText.setText(user.nickname);

        // The tier icon and name come from the level that QualifyingLevelManager computes from the
        // uid, star count and challenger status. This runs for guests too, although their
        // qualifying row is hidden.
        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(user.uid, user.grade_info.star, user.grade_info.isChallenger());

        ImageLoader.displayImage(levelInfo.url, qualifyingIcon);
        qualifyingName.setText(levelInfo.name);

        Log.i("111", "HomeUserInfoView : " + user.grade_info.star);
        starView.showStars(levelInfo, user.grade_info.star, user.grade_info.isChallenger());

        findViewById(R.id.home_qualifying_lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                QualifyingExpalinView.show(getContext(), user.grade_info, user.uid);
            }
        });

        headIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(getContext(), "DL_touxiang");
                UserInfoView.show(getContext(), 1, LoginUserStore.getUid());

            }
        });

        // Parsed as (guest || gender 1 || gender 2) ? false : true. It is true only for a
        // non-guest whose gender is neither 1 nor 2, so a guest never counts as gender unset.
        genderUnset = LoginUserStore.isGuestLogin() || user.gender == 1 || user.gender == 2 ? false : true;
        hasRedDot = HeadFrameManager.getInstance().hasNewHeadFrame();


        updateIndicator();
    }

    @Override
    public void onHeadFrameChanged(boolean hasNewUnlock) {
        hasRedDot = hasNewUnlock;
        updateIndicator();
    }

    public void setNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
        updateIndicator();
    }

    public void setQualifyingVisible(boolean visible) {
        findViewById(R.id.home_qualifying_lay).setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Adding the listener on attach and removing it on detach keeps HeadFrameManager from holding
     * this view after it leaves the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HeadFrameManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HeadFrameManager.getInstance().removeListener(this);
    }

}
