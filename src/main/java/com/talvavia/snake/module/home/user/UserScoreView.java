/*
 * Score page for one user: avatar, name, rank badge, MVP count and four statistics for a chosen
 * game mode. Four tab texts pick the mode; currentMode (0 to 3) decides which statistics group and
 * which labels bindScore writes into the four label and number slots. The caller uses bindScore
 * with firstCall true, which picks a default mode from login_type and highlights the first tab. A
 * tab click matches the tab's text to a mode and rebinds the stored scoreInfo with firstCall
 * false, so the chosen mode is kept. For login_type 1 only the first and last tabs are shown,
 * relabelled as the endless and timed modes.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.entity.RankConfig;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.module.qualifying.GradeDialog;
import com.talvavia.snake.module.qualifying.GradeLevelConfig;
import com.talvavia.snake.module.qualifying.StarView;
import com.talvavia.snake.lib.widget.HeadIconView;

public class UserScoreView extends LinearLayout implements View.OnClickListener {

    private Context context;

    // 模式切换指示
    private TextView[] indicatorTexts = new TextView[4];
    /**
     * Three dividers, one between each pair of neighbouring tabs among the four.
     */
    private ImageView[] dividerImages = new ImageView[3];
    /**
     * Each name's index is the currentMode value it selects, and onModeClick relies on this to
     * turn a tab's text into a mode.
     */
    private String[] modeNames = new String[]{"团战模式", "自由模式", "无尽模式", "限时模式"};
    /**
     * The labels written into tab slots 0 and 3 for login_type 1 users. They equal modeNames[2]
     * and modeNames[3].
     */
    private String[] endlessModeNames = new String[]{"无尽模式", "限时模式"};

    // 不同模式的文字部分
    private TextView[] explainTexts = new TextView[4];
    // 不同模式的数字部分
    private TextView[] numberTexts = new TextView[4];
    private ImageView tagImage;

    private HeadIconView headIcon;                   // 头像
    private TextView nameText;                       // 名字
    private LinearLayout qualifyingLayout;           // 段位信息
    private ImageView qualifyingImage;               // 段位图片
    private TextView qualifyingNameText;             // 段位名字
    private StarView starView;                       // 星级
    private LinearLayout mvpLayout;                   // mvp布局
    private TextView mvpNumText;                     //mvp数字

    /**
     * The last data bound. Tab clicks rebind it, and the rank layout click reads its grade_info.
     */
    private UserScoreInfo scoreInfo;                 // 用户得分实体

    /**
     * 0 team, 1 free, 2 endless, 3 timed, matching the order of modeNames and the branches in
     * bindScore.
     */
    private int currentMode = 0;

    /**
     * Labels for modes 0 and 1. Index i goes into explainTexts[i], beside the number in
     * numberTexts[i].
     */
    private String[] normalLabels = new String[]{"总轮数：", "总击杀：", "最长长度：", "最多击杀："};
    /**
     * Labels for modes 2 and 3, where each value in slots 0 and 2 is followed by its server-wide
     * rank in the next slot.
     */
    private String[] endlessLabels = new String[]{"最长长度：", "全服排名：", "最多击杀：", "全服排名："};

    public UserScoreView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UserScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.game_score_view, this);

        indicatorTexts[0] = (TextView) findViewById(R.id.game_indicate1);
        indicatorTexts[1] = (TextView) findViewById(R.id.game_indicate2);
        indicatorTexts[2] = (TextView) findViewById(R.id.game_indicate3);
        indicatorTexts[3] = (TextView) findViewById(R.id.game_indicate4);
        dividerImages[0] = (ImageView) findViewById(R.id.game_indicate_divider1);
        dividerImages[1] = (ImageView) findViewById(R.id.game_indicate_divider2);
        dividerImages[2] = (ImageView) findViewById(R.id.game_indicate_divider3);

        headIcon = (HeadIconView) findViewById(R.id.user_head_img);            // 头像
        nameText = (TextView) findViewById(R.id.user_name_tx);                 // 名字
        qualifyingLayout = (LinearLayout) findViewById(R.id.game_qualilying_lay);           // 段位信息
        qualifyingImage = (ImageView) findViewById(R.id.qualilying_img);                    // 段位图片
        qualifyingNameText = (TextView) findViewById(R.id.qualilying_name_tx);      // 段位名字
        starView = (StarView) findViewById(R.id.qualilying_star_view);          // 星级
        mvpLayout = (LinearLayout) findViewById(R.id.game_mvp_lay);                       //mvp布局
        mvpNumText = (TextView) findViewById(R.id.game_mvp_num_tx);                    //mvp数字
        tagImage = (ImageView) findViewById(R.id.game_tag_img);

        explainTexts[0] = (TextView) findViewById(R.id.game_explain1);
        explainTexts[1] = (TextView) findViewById(R.id.game_explain2);
        explainTexts[2] = (TextView) findViewById(R.id.game_explain3);
        explainTexts[3] = (TextView) findViewById(R.id.game_explain4);
        numberTexts[0] = (TextView) findViewById(R.id.game_num1);
        numberTexts[1] = (TextView) findViewById(R.id.game_num2);
        numberTexts[2] = (TextView) findViewById(R.id.game_num3);
        numberTexts[3] = (TextView) findViewById(R.id.game_num4);

        // All four tabs share this view's onClick, which sends them to onModeClick.
        for (TextView textView : indicatorTexts) {
            textView.setOnClickListener(this);
        }
        qualifyingLayout.setOnClickListener(this);

        resetModeTabs();
    }

    private void onModeClick(View v) {
        // Every tab is first reset to the plain red text style; only the tab that was clicked is
        // then highlighted.
        for (int i = 0; i < indicatorTexts.length; i++) {
            TextView textView = indicatorTexts[i];

            // 重置
            textView.setBackgroundDrawable(null);
            textView.setTextColor(Color.parseColor("#ff5758"));

            // After currentMode is set, the stored scoreInfo is rebound with firstCall false, so
            // the mode just chosen is not reset.
            if (v == textView) {
                // The mode comes from the tab's text, not its slot. For a login_type 1 user slot 0
                // shows "无尽模式", which equals modeNames[2], so clicking it sets currentMode 2; slot
                // 3 shows "限时模式" and gives 3.
                if (textView.getText().equals(modeNames[0])) {
                    // 进入团战模式
                    currentMode = 0;

                    // Highlighting uses the slot index i, so slot 0 keeps its left-rounded shape
                    // even when it stands for the endless mode.
                    highlightTab(i, textView);
                } else if (textView.getText().equals(modeNames[1])) {
                    // 进入自由模式
                    currentMode = 1;

                    highlightTab(i, textView);
                } else if (textView.getText().equals(modeNames[2])) {
                    // 进入无尽模式
                    currentMode = 2;

                    highlightTab(i, textView);
                } else if (textView.getText().equals(modeNames[3])) {
                    // 进入限时模式
                    currentMode = 3;

                    highlightTab(i, textView);
                }
                // 刷新分数显示
                bindScore(scoreInfo, false);
            }
        }
    }

    // 根据登录类型显示模式标签
    private void showModeLabels(UserScoreInfo userScoreInfo) {
        // Login_type 1 users get only slots 0 and 3, with the single divider after slot 0 between
        // them. Everyone else gets all four modes in modeNames order.
        if (userScoreInfo.login_type == 1) {
            // 只显示无尽模式和限时模式
            indicatorTexts[0].setVisibility(VISIBLE);
            indicatorTexts[0].setText(endlessModeNames[0]);
            indicatorTexts[1].setVisibility(GONE);
            indicatorTexts[2].setVisibility(GONE);
            indicatorTexts[3].setVisibility(VISIBLE);
            indicatorTexts[3].setText(endlessModeNames[1]);
            dividerImages[0].setVisibility(VISIBLE);
            dividerImages[1].setVisibility(GONE);
            dividerImages[2].setVisibility(GONE);
        } else {
            indicatorTexts[0].setVisibility(VISIBLE);
            indicatorTexts[0].setText(modeNames[0]);
            indicatorTexts[1].setVisibility(VISIBLE);
            indicatorTexts[1].setText(modeNames[1]);
            indicatorTexts[2].setVisibility(VISIBLE);
            indicatorTexts[2].setText(modeNames[2]);
            indicatorTexts[3].setVisibility(VISIBLE);
            indicatorTexts[3].setText(modeNames[3]);
            dividerImages[0].setVisibility(VISIBLE);
            dividerImages[1].setVisibility(VISIBLE);
            dividerImages[2].setVisibility(VISIBLE);
        }
    }

    // 重置模式文字按钮状态
    private void resetModeTabs() {
        // 重置
        for (TextView textView : indicatorTexts) {
            // Clears every tab's background and sets its text back to red before highlighting the
            // first slot.
            textView.setBackgroundDrawable(null);
            textView.setTextColor(Color.parseColor("#ff5758"));
        }
        // 第一个按钮默认选中
        highlightTab(0, indicatorTexts[0]);
    }

    // 设置默认模式, 游客模式默认无尽模式
    private void setModeByLoginType(UserScoreInfo userScoreInfo) {
        // Login_type 1 starts in mode 2, which matches slot 0's label for those users, so the
        // highlighted first tab and the data shown agree.
        if (userScoreInfo.login_type == 1) {
            currentMode = 2;
        } else {
            currentMode = 0;
        }
    }

    // 突出显示选择的模式
    public void highlightTab(int index, TextView textView) {
        // The selected tab gets white text on a red shape whose rounded corners depend on its
        // position.
        textView.setTextColor(Color.parseColor("#ffffff"));
        // Slot 0 rounds its left corners and slot 3 its right corners, so together the four tabs
        // form one rounded strip; slots 1 and 2 are square.
        if (index == 0) {
            // 第一个按钮
            textView.setBackgroundResource(R.drawable.shape_ff5758_corner_tl4_bl4);
        } else if (index == indicatorTexts.length - 1) {
            // 最后一个按钮
            textView.setBackgroundResource(R.drawable.shape_ff5758_corner_tr4_br4);
        } else {
            // 中间按钮
            textView.setBackgroundResource(R.drawable.shape_ff5758);
        }
    }

    /**
     * A null argument changes nothing and keeps the previous scoreInfo.
     */
    public void bindScore(UserScoreInfo userScoreInfo, boolean firstCall) {
        if (userScoreInfo != null) {
            // Only the outside caller passes true. Tab clicks pass false so that currentMode and
            // the highlighted tab survive the rebind.
            if (firstCall) {
                // 初始化模式选择
                setModeByLoginType(userScoreInfo);

                // 初始化Tab
                resetModeTabs();
            }

            // 获取成绩数据
            scoreInfo = userScoreInfo;

            // 模式显示情况
            showModeLabels(userScoreInfo);

            // 用户头像信息显示
            headIcon.setAvatar(userScoreInfo.avatar);
            // The border is set again on every bind, with the same values that UserDetailView
            // uses.
            headIcon.setBorder(57.0F, 1, Color.parseColor("#FF5758"));
            // 名字
            nameText.setText(userScoreInfo.nickname);

            // The mode branches below set these two layouts again: mode 0 shows both, and modes 1
            // to 3 hide both.
            if (userScoreInfo.login_type == 1) {
                qualifyingLayout.setVisibility(GONE);
                mvpLayout.setVisibility(GONE);
            } else {
                qualifyingLayout.setVisibility(VISIBLE);
                mvpLayout.setVisibility(VISIBLE);
            }

            if (currentMode == 0) {
                // 团战模式显示段位信息
                qualifyingLayout.setVisibility(VISIBLE);
                mvpLayout.setVisibility(VISIBLE);

                // The same tier lookup as on the detail card: star count and challenger flag give
                // the tier's image, name and star range.
                RankConfig.LevelInfo levelInfo = GradeLevelConfig.getInstance().getLevelInfo(userScoreInfo.grade_info.star, userScoreInfo.grade_info.isChallenger());
                // 段位图片
                ImageLoader.loadImage(levelInfo.url, qualifyingImage);

                // 段位名字
                qualifyingNameText.setText(levelInfo.name);

                // 段位星级
                starView.setStars(levelInfo.star_start_num, levelInfo.star_end_num, userScoreInfo.grade_info.star, userScoreInfo.grade_info.isChallenger());

                //MVP
                mvpNumText.setText(userScoreInfo.qualifying_stats.mvp + "");

                // 文字显示
                for (int i = 0; i < explainTexts.length; i++) {
                    explainTexts[i].setText(normalLabels[i]);
                }

                // 数据显示
                numberTexts[0].setText(userScoreInfo.qualifying_stats.pvp_count + "");
                // Each number is turned into text by appending an empty string, e.g. 12 kills
                // shows "12".
                numberTexts[1].setText(userScoreInfo.qualifying_stats.kill + "");
                numberTexts[2].setText(userScoreInfo.qualifying_stats.max_length + "");
                numberTexts[3].setText(userScoreInfo.qualifying_stats.max_kill + "");

                // 标志图片
                tagImage.setImageResource(R.drawable.user_info_qualifying_ic);
            } else if (currentMode == 1) {
                // Free mode uses the same labels as the team mode but reads its numbers from
                // free_stats.
                qualifyingLayout.setVisibility(GONE);
                mvpLayout.setVisibility(GONE);

                // 自由模式
                // 文字显示
                for (int i = 0; i < explainTexts.length; i++) {
                    explainTexts[i].setText(normalLabels[i]);
                }

                // 数据显示
                numberTexts[0].setText(userScoreInfo.free_stats.times + "");
                numberTexts[1].setText(userScoreInfo.free_stats.kill + "");
                numberTexts[2].setText(userScoreInfo.free_stats.max_length + "");
                numberTexts[3].setText(userScoreInfo.free_stats.max_kill + "");

                // 标志图片
                tagImage.setImageResource(R.drawable.user_info_freedom_ic);
            } else if (currentMode == 2) {
                // Endless mode pairs each best value with its rank: slot 0 is the longest length,
                // slot 1 its rank, slot 2 the most kills, slot 3 its rank.
                qualifyingLayout.setVisibility(GONE);
                mvpLayout.setVisibility(GONE);

                // 无尽模式
                // 文字显示
                for (int i = 0; i < explainTexts.length; i++) {
                    explainTexts[i].setText(endlessLabels[i]);
                }

                // 数据显示
                numberTexts[0].setText(userScoreInfo.end_len + "");
                numberTexts[1].setText(userScoreInfo.end_len_rank);
                numberTexts[2].setText(userScoreInfo.end_kill + "");
                numberTexts[3].setText(userScoreInfo.end_kill_rank);

                // 标志图片
                tagImage.setImageResource(R.drawable.user_info_endless_ic);
            } else if (currentMode == 3) {
                // Timed mode uses the same layout as endless mode but reads the limit_ fields.
                qualifyingLayout.setVisibility(GONE);
                mvpLayout.setVisibility(GONE);

                // 限时模式
                // 文字显示
                for (int i = 0; i < explainTexts.length; i++) {
                    explainTexts[i].setText(endlessLabels[i]);
                }

                // 数据显示
                numberTexts[0].setText(userScoreInfo.limit_len + "");
                numberTexts[1].setText(userScoreInfo.limit_len_rank);
                numberTexts[2].setText(userScoreInfo.limit_kill + "");
                numberTexts[3].setText(userScoreInfo.limit_kill_rank);

                // 标志图片
                tagImage.setImageResource(R.drawable.user_info_limit_ic);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The four tab checks all lead to the same handler; the tab's text decides the mode there.
        if (v == indicatorTexts[0]) {
            onModeClick(v);
        } else if (v == indicatorTexts[1]) {
            onModeClick(v);
        } else if (v == indicatorTexts[2]) {
            onModeClick(v);
        } else if (v == indicatorTexts[3]) {
            onModeClick(v);
        } else if (v == qualifyingLayout) {
            // 段位点击
            GradeDialog.show(getContext(), scoreInfo.grade_info);
        }
    }
}
