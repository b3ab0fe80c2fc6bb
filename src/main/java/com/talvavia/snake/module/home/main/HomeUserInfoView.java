/*
 * Shows the signed-in user's avatar, nickname, qualifying tier icon and name, and star row. Views
 * are bound once at construction; refresh pulls the current UserInfo from UserSession each time it
 * is called, maps the star count to a tier through GradeLevelConfig, and pushes that tier into
 * StarView.
 */
package com.talvavia.snake.module.home.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.entity.RankConfig;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.module.user.UserSession;
import com.talvavia.snake.module.qualifying.GradeLevelConfig;
import com.talvavia.snake.module.qualifying.StarView;
import com.talvavia.snake.lib.widget.HeadIconView;

/**
 * 我的信息
 */
public class HomeUserInfoView extends LinearLayout {
    private Context context;
    private HeadIconView headIcon;
    private TextView nicknameText;
    private ImageView qualifyingIcon;
    private TextView qualifyingName;
    private StarView starView;

    public HomeUserInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_user_info_view, this);
        headIcon = (HeadIconView)findViewById(R.id.home_head_icon);
        nicknameText = (TextView)findViewById(R.id.home_nickname_tx);
        qualifyingIcon = (ImageView)findViewById(R.id.home_qualifying_img);
        qualifyingName = (TextView)findViewById(R.id.home_qualifying_name_tx);
        starView = (StarView)findViewById(R.id.home_star_view);

        // The border is applied once here and is not re-set by refresh.
        headIcon.setBorder(24, 1, Color.parseColor("#FF5758"));
    }


    /**
     * Expects UserSession to hold a user whose grade_info is present; a null user or grade_info
     * throws a NullPointerException on the lines below.
     */
    public void refresh() {
        UserInfo myInfo = UserSession.getUserInfo();
        headIcon.setAvatar(myInfo.avatar);
        nicknameText.setText(myInfo.nickname);

        // The tier is derived only from the total star count and the challenger flag, and the same
        // LevelInfo feeds the icon, the name and the star row, so all three stay consistent.
        RankConfig.LevelInfo levelInfo = GradeLevelConfig.getInstance().getLevelInfo(myInfo.grade_info.star, myInfo.grade_info.isChallenger());
        ImageLoader.load(levelInfo.url, qualifyingIcon);
        qualifyingName.setText(levelInfo.name);

        Log.i("111", "HomeUserInfoView : " + myInfo.grade_info.star);
        starView.showStars(levelInfo, myInfo.grade_info.star, myInfo.grade_info.isChallenger());
    }
}
