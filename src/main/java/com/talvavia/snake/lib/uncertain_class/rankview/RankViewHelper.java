/*
 * Static helpers that bind player and clan rank data to Android views. Gender and team-rank
 * helpers choose a drawable or a text from small integer codes. The level binders look up a
 * RankConfig.LevelInfo from QualifyingLevelManager, or a clan level from ClanConfigAccessor, then
 * write its name, icon and star count. Most binders skip any view argument that is null, so
 * callers can pass only the views they have. Small animation and sizing helpers round it out.
 */
package com.talvavia.snake.lib.uncertain_class.rankview;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

/**
 * 排位
 */
public class RankViewHelper {

    /**
     * 设置性别
     */
    public static void setGenderIcon(int gender, ImageView iconImageView) {
        // Defaults to INVISIBLE for an unknown gender, which hides the icon but keeps its layout
        // space.
        setGenderIcon(gender, iconImageView, View.INVISIBLE);
    }

    /**
     * 设置性别
     */
    public static void setGenderIcon(int gender, ImageView iconImageView, int noGender) {
        // Code 1 and code 2 each pick their own icon; any other value applies the noGender
        // visibility and leaves the current drawable.
        switch (gender) {
            case 1:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.gender_boy_with_background);
                break;
            case 2:
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.gender_girl_with_background);
                break;
            // Lets callers choose GONE or INVISIBLE for missing gender.
            default:
                iconImageView.setVisibility(noGender);
                break;
        }
    }

    /**
     * levelInfo must not be null, because its fields are read without a check.
     */
    private static void bindRankLevel(int gradeInfoStar, TextView txtRank, TextView txtName, ImageView imageView, RankConfig.LevelInfo levelInfo) {
        if (imageView != null) {
            ImageLoader.displayImage(levelInfo.url, imageView);
        }
        if (txtName != null) {
            txtName.setText(levelInfo.name);
        }
        if (txtRank != null) {
            String text;
            // The shown number is the star count within the level. With start 0 it is the raw
            // count (star 2 shows "2"). Otherwise it is 1-based from the start (start 10, star 12
            // shows "3").
            if(levelInfo.star_start_num == 0) {
                text = gradeInfoStar - levelInfo.star_start_num + "";
            } else {
                text = gradeInfoStar - levelInfo.star_start_num + 1 + "";
            }
            txtRank.setText(text);
        }
    }

    /**
     * 设置队伍排名图标
     *
     * @param rank      排名（0-n）
     * @param teamMode  是否组队
     * @param iconImage 图标视图
     * @param subImage  子视图
     */
    public static void setTeamRankIcon(int rank, boolean teamMode, ImageView iconImage, TextView subImage) {
        // Outside team mode, or for rank 3 and beyond, the 0-based rank is shown as a 1-based
        // number, e.g. rank 4 shows "5".
        if (!teamMode || rank >= 3) {
            if (iconImage != null) {
                iconImage.setVisibility(View.GONE);
            }

            if (subImage != null) {
                subImage.setVisibility(View.VISIBLE);
                subImage.setText(String.valueOf(rank + 1));
            }
        } else {
            if (subImage != null) {
                subImage.setVisibility(View.GONE);
            }

            if (iconImage != null) {
                iconImage.setVisibility(View.VISIBLE);

                // Ranks 0, 1 and 2 map to gold, silver and bronze; other values cannot reach here
                // because of the rank < 3 check.
                switch (rank) {
                    case 0:
                        ImageLoader.setImageResourceSafely(R.drawable.icon_team_gold, iconImage);
                        break;
                    case 1:
                        ImageLoader.setImageResourceSafely(R.drawable.icon_team_silver, iconImage);
                        break;
                    case 2:
                        ImageLoader.setImageResourceSafely(R.drawable.icon_team_bronze, iconImage);
                        break;
                }
            }
        }
    }


    // animation相关
    //---------------------------------------------------------------------------------------------
    public static void cancelAnimator(ValueAnimator toMidAnimator) {
        // Null-safe, and any exception from cancel is swallowed.
        if(toMidAnimator != null) {
            try {
                toMidAnimator.cancel();
            }catch (Exception e) {}
        }
    }

    /**
     * Scales both axes equally around the view's pivot.
     */
    public static void setScale(View view, float value) {
        view.setScaleX(value);
        view.setScaleY(value);
    }

    /**
     * The view must already have layout params, or this throws; setLayoutParams makes the new size
     * take effect on the next layout.
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    //---------------------------------------------------------------------------------------------

    public static void bindClanLevel(ClanInfo clanInfo, TextView txtClanLevel, ImageView ivClanLevel) {
        // The clan level is chosen by its total cup count.
        ClanConfig.Level clanLevelInfo = ClanConfigAccessor.getLevelForCup(clanInfo.totalCup);
        setNameAndIcon(clanLevelInfo.name, clanLevelInfo.iconUrl, txtClanLevel, ivClanLevel);
    }

    /**
     * Same as the ClanInfo overload, but the cup count comes from getTotalScore.
     */
    public static void bindClanLevel(ClanScoreInfo clanScoreInfo, TextView txtClanLevel, ImageView ivClanLevel) {
        ClanConfig.Level clanLevelInfo = ClanConfigAccessor.getLevelForCup(clanScoreInfo.getTotalScore());
        setNameAndIcon(clanLevelInfo.name, clanLevelInfo.iconUrl, txtClanLevel, ivClanLevel);
    }

    /**
     * grade_info must be non-null. Its star count picks the level and is also the number shown.
     */
    public static void bindUserGrade(UserInfo userInfo, TextView tvRank, TextView tvName, ImageView ivIcon) {
        QualifyingLevelManager levelManager = QualifyingLevelManager.getInstance();
        RankConfig.LevelInfo levelInfo = levelManager.getMaxChallengerLevel(
                userInfo.uid, userInfo.grade_info.star, userInfo.grade_info.isChallenger());
        bindRankLevel(userInfo.grade_info.star, tvRank, tvName, ivIcon, levelInfo);
    }

    /**
     * Passes kingRank to getLevelWithKingUrl, unlike the overload below; rank is both the lookup
     * key and the star count shown.
     */
    public static void bindQualifyingRank(String uid, int rank, int kingRank, boolean challenger, TextView tvRank, TextView tvName, ImageView ivIcon) {
        QualifyingLevelManager levelManager = QualifyingLevelManager.getInstance();
        RankConfig.LevelInfo levelInfo = levelManager.getLevelWithKingUrl(uid, kingRank, rank, challenger);
        bindRankLevel(rank, tvRank, tvName, ivIcon, levelInfo);
    }

    /**
     * Looks up the level through getMaxChallengerLevel, without a king rank.
     */
    public static void bindQualifyingRank(String uid, int rank, boolean challenger, TextView tvRank, TextView tvName, ImageView ivIcon) {
        QualifyingLevelManager levelManager = QualifyingLevelManager.getInstance();
        RankConfig.LevelInfo levelInfo = levelManager.getMaxChallengerLevel(uid, rank, challenger);
        bindRankLevel(rank, tvRank, tvName, ivIcon, levelInfo);
    }

    /**
     * Same lookup as bindUserGrade, but from a GradeInfo and an explicit uid.
     */
    public static void bindQualifyingGrade(String uid, GradeInfo gradeInfo, TextView txtRank, TextView txtName, ImageView imageView) {
        QualifyingLevelManager levelManager = QualifyingLevelManager.getInstance();
        RankConfig.LevelInfo levelInfo = levelManager.getMaxChallengerLevel(uid, gradeInfo.star, gradeInfo.isChallenger());
        bindRankLevel(gradeInfo.star, txtRank, txtName, imageView, levelInfo);
    }

    /**
     * Either view may be null; only the non-null ones are updated.
     */
    public static void setNameAndIcon(String name, String iconUrl, TextView txtName, ImageView imgvIcon) {
        if(txtName != null) {
            txtName.setText(name);
        }
        if(imgvIcon != null) {
            ImageLoader.displayImage(iconUrl, imgvIcon);
        }
    }
}
