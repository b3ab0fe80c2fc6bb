/*
 * Plays the post-match reveal of a clan's cup gain. showResult binds the clan and up to five
 * member rows, then uses postDelayed to schedule timed steps that slide in the members, fade in
 * the totals and, when the gain is positive, animate the old cup count into the new one. The
 * shared finished flag ties these steps together: each step does nothing once it is set, a first
 * tap sets it and jumps straight to the final state through showFinalCup, and a tap after that
 * posts ShowNextEvent to close. The question icon opens a rule dialog whose text depends on the
 * mode passed to showResult.
 */
package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.ui.TipsDialogView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlCupReward;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class OClanScoreView extends FrameLayout {


    private ImageView questionIcon;
    private ImageView rankNumIcon;
    private ImageView rankNumImage;
    private TextView cupNumText;
    private TextView clanNameText;
    private ClanIconView clanIconView;

    private TextView addCupNumText;
    private TextView tipsText;

    private RelativeLayout allCupLayout;
    private LinearLayout cupNumLayout;
    private LinearLayout roleLayout;
    private TextView cupAddText;

    /**
     * There are exactly five slots, filled in initViews; rewards beyond the fifth are neither
     * shown nor counted.
     */
    private OClanScoreItem[] roleItems = new OClanScoreItem[5];

    /**
     * Chooses which rule text the question icon shows: true uses add_cup_rule, and false uses
     * team_add_cup_rule with a fixed dialog size.
     */
    private boolean teamMode = true;

    /**
     * Set by the first tap, by showStage when nothing was gained, by markFinished at the end of
     * the timeline and on detach; every delayed step checks it first.
     */
    private boolean finished = false;

    public OClanScoreView(@NonNull Context context) {
        super(context);
        initViews();
    }
    public void showResult(final OlCupClanInfo clanInfo, ArrayList<OlCupReward> rewardsArr, int rank,
                           final String tips, boolean mode) {
        // With nothing to show, the panel closes itself at once by posting ShowNextEvent, so the
        // caller is not left on an empty screen.
        if (clanInfo == null ||
                rewardsArr == null ||
                rewardsArr.size() == 0) {
            postCloseEvent();
            return;
        }

        this.teamMode = mode;
        // These start hidden so the delayed steps can reveal them one by one.
        allCupLayout.setVisibility(INVISIBLE);
        cupNumLayout.setVisibility(INVISIBLE);
        tipsText.setVisibility(INVISIBLE);
        cupAddText.setVisibility(INVISIBLE);
        //排名图标
        setRankIconByLevel(rank);
        // 战队信息
        showClan(clanInfo);
        // 成员数据
        final int addCup = bindRoles(clanInfo, rewardsArr);
        // 积分
        cupNumLayout.setVisibility(VISIBLE);
        // 设置点击
        finished = false;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已经完成一轮
                if (finished) {
                    postCloseEvent();
                } else {
                    finished = true;
                    // Reveals the summed total; for example, a clan cup of 40 with gains of 3, 2
                    // and 5 gives "50".
                    showFinalCup(tips, String.valueOf(clanInfo.cup + addCup));
                }
            }
        });
        // 按时间顺序播放结算动画
        postDelayed(() -> showRoleLayout(), 200);
        // Together with the 200 ms step above, the timeline in ms after the call is: 200 members
        // slide in, 800 totals and tips fade in. With a positive gain it continues: 1300 the "+N"
        // appears, 1800 the old count and "+N" fade out, 2050 "+N" is hidden, 2200 the new count
        // fades in, and 2700 the reveal is marked finished.
        postDelayed(() -> showStage(tips, addCup), 800);
        // With no gain the reveal ends at showStage, which sets finished itself.
        if ( addCup > 0 ){
            postDelayed(() -> showCupAdd(), 1300);
            postDelayed(() -> fadeOutCup(), 1800);
            postDelayed(() -> hideCupAdd(), 2050);
            postDelayed(() -> showCupNum(clanInfo, addCup), 2200);
            postDelayed(() -> markFinished(), 2700);
        }
    }

    /**
     * Sums the cup of each shown reward and writes the same "+N" into two text views. cupNumText
     * still shows the old clan total here and only switches to the new one in showCupNum or
     * showFinalCup. For example, three rewards of 3, 2 and 5 return 10 and hide slots 3 and 4.
     */
    private int bindRoles(OlCupClanInfo clanInfo, ArrayList<OlCupReward> rewardsArr) {
        roleLayout.setVisibility(INVISIBLE);
        int count = rewardsArr.size();
        int addCup = 0;
        for (int i = 0; i < roleItems.length; i++) {
            if (i >= count) {
                roleItems[i].setVisibility(GONE);
            } else {
                OlCupReward reward = rewardsArr.get(i);
                roleItems[i].bindReward(reward);
                addCup += reward.cup;
                roleItems[i].setVisibility(VISIBLE);
            }
        }
        addCupNumText.setText(String.format("+%d", addCup));
        cupNumText.setText(String.valueOf(clanInfo.cup));
        cupAddText.setText(String.format("+%d", addCup));
        return addCup;
    }

    private void initViews() {
        inflate(getContext(), R.layout.clan_score_view, this);

        questionIcon = findViewById(R.id.iv_clan_question);
        rankNumIcon = findViewById(R.id.clan_rank_num_icon);
        rankNumImage = findViewById(R.id.clan_rank_num);
        cupNumText = findViewById(R.id.clan_cup_num);
        clanNameText = findViewById(R.id.clan_name);
        clanIconView = findViewById(R.id.clan_icon);

        addCupNumText = findViewById(R.id.clan_add_cup_num);
        tipsText = findViewById(R.id.tips);

        roleItems[0] = findViewById(R.id.clan_role1);
        roleItems[1] = findViewById(R.id.clan_role2);
        roleItems[2] = findViewById(R.id.clan_role3);
        roleItems[3] = findViewById(R.id.clan_role4);
        roleItems[4] = findViewById(R.id.clan_role5);

        allCupLayout = findViewById(R.id.clan_all_cup_lay);
        cupNumLayout = findViewById(R.id.cup_num_lay);
        roleLayout = findViewById(R.id.clan_role_lay);
        cupAddText = findViewById(R.id.clan_cup_add);

        // The listener is set once here and reads teamMode at tap time, so a later showResult
        // changes the dialog without rebinding.
        questionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamMode) {
                    TipsDialogView.show(getContext(), "团战模式活跃值规则", ClanCache.getClanConfig().ruleDesc.add_cup_rule, true);
                } else {
                    TipsDialogView.show(getContext(), "战队赛活跃值规则", ClanCache.getClanConfig().ruleDesc.team_add_cup_rule, true, DensityUtil.dp2px(510f), DensityUtil.dp2px(290f));
                }

            }
        });
    }

    /**
     * Alpha runs from 1 to 0 when show is true and from 0 to 1 when it is false; callers pass
     * false to fade a view in and true to fade it out.
     */
    private void fadeView(View view, int duration, boolean show) {
        AlphaAnimation animation = new AlphaAnimation(show ? 1.0f : 0.0f, !show ? 1.0f : 0.0f);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(animation);
    }

    /**
     * Starts the view 30% of its own width to the right, or to the left when right is false, and
     * slides it into place over 500 ms.
     */
    private void slideInView(View view, boolean right) {
        view.setVisibility(VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, right ? 0.3f : -0.3f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(animation);
    }

    private void showClan(final OlCupClanInfo clanInfo) {
        clanIconView.showClanIcon(clanInfo.logo_id, clanInfo.rewardId);
        clanNameText.setText(clanInfo.name);
    }

    /**
     * Switches the count to the new total and fades it in, but only if the reveal has not been
     * skipped.
     */
    private void showCupNum(final OlCupClanInfo clanInfo, int addCup) {
        if (!finished) {
            cupNumText.setText(String.valueOf(clanInfo.cup + addCup));
            fadeView(cupNumText, 500, false);
        }
    }



    private void showTips(String tips) {
        // An empty tip hides the line, but the text is set either way.
        tipsText.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
        tipsText.setText("tips：" + tips);
    }

    private void showStage(String tips, int addCup) {
        if (!finished) {
            allCupLayout.setVisibility(VISIBLE);
            fadeView(allCupLayout, 500, false);
            showTips(tips);
            // No cup to add means no later steps were scheduled, so this is the end of the reveal.
            if (addCup <= 0) {
                finished = true;
            }
        }
    }

    /**
     * Clears running animations first so no half-finished fade or slide stays on screen. It then
     * sets every view to its end state: members and totals visible, "+N" gone, and the count
     * showing cupNum.
     */
    private void showFinalCup(final String tips,String cupNum) {
        roleLayout.clearAnimation();
        allCupLayout.clearAnimation();
        cupAddText.clearAnimation();
        cupNumText.clearAnimation();

        roleLayout.setVisibility(VISIBLE);
        allCupLayout.setVisibility(VISIBLE);
        showTips(tips);
        cupAddText.setVisibility(GONE);
        cupNumText.setVisibility(VISIBLE);
        cupNumText.setText(cupNum);

    }

    private void postCloseEvent() {
        EventBus.getDefault().post(new ShowNextEvent());
    }

    /**
     * Last step of the timeline; after it, a tap closes the panel instead of skipping ahead.
     */
    final void markFinished() {
        finished = true;
    }
    final void hideCupAdd() {
        if (!finished) {
            cupAddText.setVisibility(GONE);
        }
    }
    final void fadeOutCup() {
        if (!finished) {
            fadeView(cupNumText, 500, true);
            fadeView(cupAddText, 500, true);
        }
    }

    final void showCupAdd() {
        if (!finished) {
            cupAddText.setVisibility(VISIBLE);
            fadeView(cupAddText, 500, false);
        }
    }

    final void showRoleLayout() {
        if (!finished) {
            roleLayout.setVisibility(VISIBLE);
            slideInView(roleLayout, true);
        }
    }

    /**
     * Ranks other than 1, 2 and 3 leave both images unchanged.
     */
    private void setRankIconByLevel(int rank) {
        switch (rank) {
            case 1:
                rankNumImage.setImageResource(R.drawable.clan_rank_first_icon);
                rankNumIcon.setImageResource(R.drawable.icon_team_gold);
                break;
            case 2:
                rankNumImage.setImageResource(R.drawable.clan_rank_secend_icon);
                rankNumIcon.setImageResource(R.drawable.icon_team_silver);
                break;
            case 3:
                rankNumImage.setImageResource(R.drawable.clan_rank_third_icon);
                rankNumIcon.setImageResource(R.drawable.icon_team_bronze);
                break;
            default:
                break;
        }
    }








    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks the reveal finished, so the delayed steps still pending do nothing after the view
        // is detached.
        finished = true;
    }
}
