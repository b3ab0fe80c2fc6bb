/*
 * Shows one season's honour: the season name, rank name, rank icon, stars, and either a
 * leaderboard position or a star count. bindSeasonHonor compares the honour's stars with the start
 * star count of the top level from QualifyingLevelManager. A top-level player with a nonzero
 * prime_rank gets the fixed 最强王者 title and an icon chosen by rank from king_urls. Everyone else
 * gets their own level's name and icon.
 */
package com.talvavia.snake.module.user.score;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.qualifying.StarAngleView;

import java.util.ArrayList;

/**
 * 个人数据详情 Item View
 */

public class SeasonRewardScoreView extends FrameLayout {
    private TextView seasonName;
    private TextView rankName;
    private ImageView seasonIcon;
    private StarAngleView starAngle;
    private TextView maxRankNum;
    private TextView challengerStarNum;

    public SeasonRewardScoreView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.user_score_season_view, this);
        seasonName = (TextView) findViewById(R.id.season_name_tv);
        rankName = (TextView) findViewById(R.id.rank_name_tv);
        seasonIcon = (ImageView) findViewById(R.id.season_img_icon);
        starAngle = (StarAngleView) findViewById(R.id.star_angle);

        maxRankNum = (TextView) findViewById(R.id.max_challenger_rank_num_tv);
        challengerStarNum = (TextView) findViewById(R.id.challenger_star_num_tv);
    }

    /**
     * 绑定赛季荣誉数据
     *
     * @param honor
     */
    public void bindSeasonHonor(UserScoreInfo.SeasonHonor honor) {
        if (null == honor) {
            return;
        }
        // Both extra labels are hidden first so a rebound view does not keep an earlier season's
        // label.
        maxRankNum.setVisibility(GONE);
        challengerStarNum.setVisibility(GONE);

        seasonName.setText(honor.season);

        RankConfig.LevelInfo topLevelInfo = QualifyingLevelManager.getInstance().getTopLevel();
        // Top level means at least the top level's start count: if that start is 100, 100 stars
        // and above qualify.
        boolean isChallenger = honor.star >= topLevelInfo.star_start_num;
        if (isChallenger && honor.prime_rank != 0) {
            rankName.setText("最强王者");
            ArrayList<String> king_urls = ConfigManager.getInstance().getRankConfig().king_urls;
            String url;
            // Ranks 1 to 3 use king_urls entries 0 to 2 and any rank above 3 uses entry 3. When
            // the list is too short, or prime_rank is negative, the top level's own icon is used.
            if (honor.prime_rank > 3 && king_urls.size() >= 4) {
                url = king_urls.get(3);
            } else if (honor.prime_rank > 0 && honor.prime_rank <= 3 && king_urls.size()
                    >= 3) {
                url = king_urls.get(honor.prime_rank - 1);
            } else {
                url = topLevelInfo.url;
            }
            ImageLoader.displayImage(url, seasonIcon);
            starAngle.showStars(topLevelInfo, honor.star, true, false);
            maxRankNum.setVisibility(VISIBLE);
            // Shows the position, for example 排名：2, and returns before the normal level path
            // below.
            maxRankNum.setText(String.format("排名：%d", honor.prime_rank));
            return;
        }
        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getLevelInfo
                (honor.star, isChallenger);
        rankName.setText(levelInfo.name);
        starAngle.showStars(levelInfo, honor.star, isChallenger, false);
        ImageLoader.displayImage(levelInfo.url, seasonIcon);
        // A top-level player whose prime_rank is 0 reaches this branch and is shown with a star
        // count instead of a position.
        if (isChallenger) {
            int starNum;
            // Counts stars from the level start, inclusive unless the start is 0: a start of 100
            // with 105 stars gives x6, and a start of 0 with 5 stars gives x5.
            if (levelInfo.star_start_num == 0) {
                starNum = honor.star - levelInfo.star_start_num;
            } else {
                starNum = honor.star - levelInfo.star_start_num + 1;
            }
            challengerStarNum.setVisibility(VISIBLE);
            challengerStarNum.setText(String.format("x%d", starNum));
        }
    }
}
