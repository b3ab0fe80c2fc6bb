/*
 * Panel for promotion and demotion that shows either a challenger block or a current-to-next level
 * comparison, chosen by gradeInfo.isChallenger(). Challengers see the top level icon, a
 * max-challenger icon taken from king_urls, and a world-rank line built from prime_king_range.
 * Other players see the level holding their star with its full-size star arc, plus the next level
 * drawn with no stars lit. When there is no next level, a fixed "strongest" image and text are
 * shown instead. Without a GradeInfo it uses the logged-in user's.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;

/**
 * 功能描述：
 * 段位升降级界面
 **/
public class QualilyingUpgradeView extends LinearLayout {

    private Context context;

    private RelativeLayout          notChallengerLayout;// 非王者时的段位信息
    private ImageView               currentLevelImage;//当前段位图片
    private TextView                currentLevelName;    //当前段位名称
    private ImageView               arrowImage;//箭头
    private ImageView               nextLevelImage;//下一段位图片
    private TextView                nextLevelName;//下一段位名称
    private StarAngleView           currentStarView;//当前段位的星星位置
    private StarAngleView           nextStarView;//下一段位的星星位置

    private RelativeLayout          challengerLayout;//王者时的段位信息
    private ImageView               challengerIcon;//王者段位图片
    private ImageView               maxChallengerIcon;//最强王者图片
    private TextView                maxChallengerDesc;//最强王者的说明

    /**
     * Taken from LoginUserStore on the first refresh when null; the second constructor sets it
     * before initViews so refresh sees it.
     */
    private GradeInfo               gradeInfo;

    public QualilyingUpgradeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public QualilyingUpgradeView(Context context, GradeInfo gradeInfo) {
        super(context);
        this.context = context;
        this.gradeInfo = gradeInfo;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.qualilying_upgrade_view, this);

        currentLevelImage = (ImageView)findViewById(R.id.qualilying_img1);
        currentLevelName = (TextView)findViewById(R.id.qualilying_name_tx1);
        arrowImage = (ImageView)findViewById(R.id.qualilying_arrows);
        nextLevelImage = (ImageView)findViewById(R.id.qualilying_img2);
        nextLevelName = (TextView)findViewById(R.id.qualilying_name_tx2);

        currentStarView = (StarAngleView)findViewById(R.id.qualilying_star1);
        nextStarView = (StarAngleView)findViewById(R.id.qualilying_star2);

        notChallengerLayout = (RelativeLayout)findViewById(R.id.not_challenger_lay);
        challengerLayout = (RelativeLayout)findViewById(R.id.challenger_lay);
        challengerIcon = (ImageView)findViewById(R.id.challenger_icon);
        maxChallengerIcon = (ImageView)findViewById(R.id.max_challenger_icon);
        maxChallengerDesc = (TextView)findViewById(R.id.max_challenger_desc_tv);

        refresh();
    }

    public void refresh() {
        if (gradeInfo == null) {
            gradeInfo = LoginUserStore.getUserInfo().grade_info;
        }

        if(gradeInfo.isChallenger()) {
            notChallengerLayout.setVisibility(GONE);
            challengerLayout.setVisibility(VISIBLE);

            // Used as the challenger icon and as the fallback max-challenger image.
            RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getTopLevel();
            ImageLoader.displayImage(levelInfo.url, challengerIcon);

            RankConfig rankConfig = ConfigManager.getInstance().getRankConfig();
            ArrayList<String> challengerUrls = rankConfig.king_urls;
            String highestChallengerUrl = levelInfo.url;
            // The fourth king url serves as the max-challenger image when present; otherwise the
            // top level's own url is used.
            if (challengerUrls.size() >= 4) {
                highestChallengerUrl = challengerUrls.get(3);
            }
            ImageLoader.displayImage(highestChallengerUrl, maxChallengerIcon);

            maxChallengerDesc.setText(String.format("世界排名前%d可获得“最强王者”称号",rankConfig.prime_king_range));
        }
        else {
            notChallengerLayout.setVisibility(VISIBLE);
            challengerLayout.setVisibility(GONE);

            // Null when the star lies in the top level's range; a star in no range yields
            // levels.get(1).
            RankConfig.LevelInfo next = QualifyingLevelManager.getInstance().getNextLevel(gradeInfo.star);
            RankConfig.LevelInfo current = null;
            if (gradeInfo.isChallenger()) {
                current = QualifyingLevelManager.getInstance().getTopLevel();
                currentStarView.setVisibility(View.INVISIBLE);
            }
            else{
                // A star in no range falls back to the lowest level.
                current = QualifyingLevelManager.getInstance().getLevelForStar(gradeInfo.star);
                currentStarView.setVisibility(View.VISIBLE);
                // isMini false selects the full-size arc, lit up to the player's progress within
                // the current range.
                currentStarView.showStars(current, gradeInfo.star, gradeInfo.isChallenger(), false);
            }

            ImageLoader.displayImage(current.url, currentLevelImage);
            currentLevelName.setText(current.name);

            if (!gradeInfo.isChallenger() && next != null) {
                ImageLoader.displayImage(next.url, nextLevelImage);
                nextLevelName.setText(next.name);

                nextStarView.setVisibility(View.VISIBLE);
                // Passing one star below the next level's start lights nothing: light is
                // start-1-start+1 = 0, e.g. range 10..14 shows five gray stars. When next is the
                // top level, the third argument is true and the arc stays empty.
                nextStarView.showStars(next, next.star_start_num - 1,
                        next == QualifyingLevelManager.getInstance().getTopLevel(), false);
            }else{
                // Reached when getNextLevel returned null, i.e. the player's star is in the top
                // level's range.
                nextLevelImage.setImageResource(R.drawable.qualilying_most_ic);
                nextLevelName.setText("你已经是最强啦");
                nextStarView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
