/*
 * Shows a player's rank and club in one panel. update binds the rank, then the club, and each
 * binder also installs the tap handler for its own area. The child views are looked up once in the
 * constructors, so update can be called again with new data: every field it touches is
 * overwritten, including the visibility of the role tag and tip icon and the club tap listener.
 */
package com.talvavia.snake.module.user.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.qualifying.QualifyingExpalinView;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

/**
 * 描述：玩家详情--段位信息 --俱乐部信息
 */
public class AchievementView extends FrameLayout {

    public AchievementView(Context context) {
        super(context);
        initViews();
    }

    public AchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private ImageView  gradeIcon;    // 当前段位图标
    private TextView   gradeName;    // 当前段位名称
    private View       gradeLayout;

    private ClanIconView clanIcon;     // 俱乐部图标
    private TextView     clanName;     // 俱乐部名称
    private FrameLayout  clanLayout;   // 公会信息的根布局

    private TextView clanRole;      // 角色名称
    private ImageView    clickTips;

    /**
     * Inflates the layout into this view itself and caches each child for the binders.
     * setClickable(true) makes the panel consume touches, so taps on its empty space do not fall
     * through to views beneath it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.user_detail_achievement_view, this);

        gradeIcon = (ImageView) findViewById(R.id.current_grade_icon);
        gradeName = (TextView) findViewById(R.id.current_grade_name);

        clanIcon = (ClanIconView) findViewById(R.id.clan_icon);
        clanName = (TextView) findViewById(R.id.clan_name);
        clanLayout = (FrameLayout) findViewById(R.id.clan_lay);
        clanRole   = (TextView) findViewById(R.id.clan_role);
        clickTips  = (ImageView) findViewById(R.id.click_tips);
        gradeLayout = findViewById(R.id.grade_lay);
        setClickable(true);

    }

    /**
     * The name and icon come from the level manager, looked up by uid, star count and challenger
     * flag, not straight from the grade info. info.grade_info must be non-null or this throws.
     * Tapping the rank area opens the explanation view for the same grade and uid.
     */
    private void bindGrade(final UserScoreInfo info) {
        GradeInfo grade_info = info.grade_info;
        final RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(info.uid, grade_info.star, grade_info.isChallenger());
        gradeName.setText(levelInfo.name);
        ImageLoader.displayImage(levelInfo.url, gradeIcon);

        gradeLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                QualifyingExpalinView.show(getContext(), info.grade_info, info.uid);
            }
        });
    }

    private void bindClan(final UserScoreInfo info) {
        final UserScoreInfo.ClanInfo clanInfo = info.clanInfo;
        // A club counts as joined only when the club info exists and both its id and name are
        // non-empty. Otherwise the else branch shows the default icon and the not-joined text, and
        // it clears the click listener so a reused view no longer opens an earlier club.
        if (clanInfo != null && !TextUtils.isEmpty(clanInfo.clan_id) && !TextUtils.isEmpty(clanInfo.name)) {
            clickTips.setVisibility(VISIBLE);
            clanIcon.loadIcon(clanInfo.logo_id, clanInfo.rewardId);
            clanName.setText(clanInfo.name);
            // The role tag is hidden when getRoleName is empty. Otherwise its background is chosen
            // by role code: 1, 2 and 5 each have their own shape, and any other code falls back to
            // the b9b9b9 shape.
            if(TextUtils.isEmpty(clanInfo.getRoleName())) {
                clanRole.setVisibility(GONE);
            }else {
                clanRole.setVisibility(VISIBLE);
                clanRole.setText(clanInfo.getRoleName());

                if(clanInfo.role == 1) {
                    clanRole.setBackgroundResource(R.drawable.shape_ffc102_corners7);
                }else if(clanInfo.role == 2) {
                    clanRole.setBackgroundResource(R.drawable.shape_79cef2_corners7);
                }else if (clanInfo.role == 5) {
                    clanRole.setBackgroundResource(R.drawable.shape_70cb69_corners7);
                }else {
                    clanRole.setBackgroundResource(R.drawable.shape_b9b9b9_corners7);
                }
            }

            clanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClanInfoView.show(getContext(), clanInfo.clan_id);
                }
            });
        } else {
            clanIcon.showDefault();
            clanName.setText("尚未加入战队");
            clickTips.setVisibility(GONE);
            clanRole.setVisibility(GONE);
            clanLayout.setOnClickListener(null);
        }
    }

    /**
     * Neither binder checks info for null, so a null info throws here.
     */
    public void update(UserScoreInfo info) {
        bindGrade(info);
        bindClan(info);
    }

}
