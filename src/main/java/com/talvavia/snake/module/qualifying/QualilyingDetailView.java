/*
 * Detail panel showing the player's level image, name, the star rule for each placement, and a
 * compact arc of stars. refresh resolves the level through
 * QualifyingLevelManager.getMaxChallengerLevel, so top-ranked challengers get the "最强王者" name and
 * art. It then fills four rule rows and the mini StarAngleView. Without a GradeInfo it reads the
 * logged-in user's grade and uid.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * 功能描述：
 * 段位信息界面
 **/
public class QualilyingDetailView extends LinearLayout{

    private Context                 context;
    private ImageView               levelImage;//段位图片
    private TextView                levelName;//段位名称
    private TextView[]              ruleTexts = new TextView[4];//段位规则
    private StarAngleView           starAngleView;//120度星星所在区域

    /**
     * Both are replaced from LoginUserStore only when gradeInfo is null at refresh; a passed-in
     * gradeInfo keeps whatever userKey came with it.
     */
    private GradeInfo               gradeInfo;
    private String                  userKey;

    public QualilyingDetailView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public QualilyingDetailView(Context context, GradeInfo gradeInfo, String userKey) {
        super(context);
        this.context = context;
        this.gradeInfo = gradeInfo;
        this.userKey = userKey;
        // The fields must be set before initViews, since it calls refresh at once.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.qualilying_detail_view, this);

        levelImage = (ImageView)findViewById(R.id.qualilying_img);
        levelName = (TextView)findViewById(R.id.qualilying_name_tx);
        ruleTexts[0] = (TextView) findViewById(R.id.qualilying_tx1);
        ruleTexts[1] = (TextView) findViewById(R.id.qualilying_tx2);
        ruleTexts[2] = (TextView) findViewById(R.id.qualilying_tx3);
        ruleTexts[3] = (TextView) findViewById(R.id.qualilying_tx4);
        starAngleView = (StarAngleView)findViewById(R.id.qualilying_star_angle_view);

        refresh();
    }

    public void refresh() {
        if (gradeInfo == null) {
            gradeInfo = LoginUserStore.getUserInfo().grade_info;
            userKey = LoginUserStore.getUid();
        }

        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(userKey, gradeInfo.star, gradeInfo.isChallenger());
        ImageLoader.displayImage(levelInfo.url, levelImage);
        levelName.setText(levelInfo.name);

        // Rows are filled only when the level has at least three rule values; otherwise the texts
        // and stars keep their earlier content. Rule i goes to place i+1 and its sign picks the
        // wording, e.g. rule -2 at i = 2 gives "第三名：减2星".
        if (levelInfo.rule.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                TextView tv = ruleTexts[i];
                int rule = levelInfo.rule.get(i);
                String ruleText = "";
                if (i == 0) {
                    ruleText = "第一名：";
                } else if (i == 1) {
                    ruleText = "第二名：";
                } else if (i == 2) {
                    ruleText = "第三名：";
                }
                if (rule > 0) {
                    tv.setText(ruleText + "加" + rule + "星");
                } else if (rule == 0) {
                    tv.setText(ruleText + "不加星");
                } else if (rule < 0) {
                    tv.setText(ruleText + "减" + Math.abs(rule) + "星");
                }
            }

            // The mvp value fills the fourth row, using the same sign rule as the placement rows.
            int mvpStar = levelInfo.mvp;
            if (mvpStar > 0) {
                ruleTexts[3].setText("MVP：额外加" + mvpStar + "星");
            } else if (mvpStar == 0) {
                ruleTexts[3].setText("MVP：不加星");
            } else if (mvpStar < 0) {
                ruleTexts[3].setText("MVP：减" + Math.abs(mvpStar) + "星");
            }

            // isMini true selects the small arc; for challengers showStars leaves every star
            // hidden.
            starAngleView.showStars(levelInfo, gradeInfo.star, gradeInfo.isChallenger(), true);
        }
    }
}
