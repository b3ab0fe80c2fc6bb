/*
 * Announces a new daily charm leader with a dialog. showIfNewStar compares the leader's time from
 * CharmRankManager with the last shown time kept in UserPrefs. When the leader's time is newer, it
 * stores that time, builds the dialog, fills it through setData, shows it through DialogHelper,
 * starts the animations and posts CharmUserShowEvent. Tapping the avatar opens that user's profile
 * and closes the dialog, and tapping the root layout just closes it.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.model.event.charm.CharmUserShowEvent;
import com.talvavia.snake.model.social.CharmRankManager;
import com.talvavia.snake.module.user.UserInfoView;

import org.greenrobot.eventbus.EventBus;

public class CharmStarDayDialog extends DialogContainerView {

    HeadIconView headIcon;
    ImageView genderImg;
    TextView nameText;
    TextView charmValueText;
    TextView rankTitleText;
    TextView tipText;
    /**
     * Entry on show, set by setData; the avatar click handler reads it and does nothing while it
     * is null.
     */
    CharmRankItem rankItem;

    LottieBaseView animView;
    ImageView animBgLeft;
    ImageView animBgRight;
    View animContent;

    public CharmStarDayDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflation must come before every findViewById below, or they would all return null.
        inflate(getContext(), R.layout.charm_rank_dialog, this);
        setCloseButtonEnable(R.id.dialog_close_bt);
        headIcon = (HeadIconView) findViewById(R.id.head_icon);
        genderImg = (ImageView) findViewById(R.id.charm_star_gender_img);
        nameText = (TextView) findViewById(R.id.charm_star_name_tv);
        tipText = (TextView) findViewById(R.id.charm_tip_tv);
        charmValueText = (TextView) findViewById(R.id.rank_charm_value_tv);
        rankTitleText = (TextView) findViewById(R.id.rank_star_title);
        animView = (LottieBaseView) findViewById(R.id.lottie_animation_view);
        animBgLeft = (ImageView) findViewById(R.id.charm_anim_bg_1);
        animBgRight = (ImageView) findViewById(R.id.charm_anim_bg_2);
        animContent = findViewById(R.id.anim_content_lay);

        // The tip comes from the rank manager once, at construction, and does not depend on the
        // entry later passed to setData.
        tipText.setText(CharmRankManager.getInstance().getIncreaseDesc());

        // 跳转UserInfoView
        findViewById(R.id.head_icon)
                .setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        // Guards avatar taps on a dialog that setData has not filled, so no
                        // profile is opened without a uid.
                        if (rankItem != null) {
                            UserInfoView.show(getContext(), 7,
                                    rankItem.uid);
                            close();
                        }
                    }
                });

        // 整个dialog的点击，dialog消失
        findViewById(R.id.dialog_root_layout).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                CharmStarDayDialog.this.close();
            }
        });
    }

    /**
     * A null entry shows nothing. The order is fixed: data is bound before the dialog is handed to
     * DialogHelper, and the animations start only after that call.
     */
    private static void showDialog(Context context, CharmRankItem rankItem) {
        if (rankItem != null) {
            final CharmStarDayDialog dialog = new CharmStarDayDialog(context);
            dialog.setData(rankItem);
            DialogHelper.showDialog(context, dialog, 1,
                    CharmStarDayCloseListener.create(dialog), null);
            dialog.startAnimations();
        }
    }

    /**
     * 判断当前日总榜是否有一个新的人气之星需要弹窗
     * @param context 上下文
     * @return 是否有弹窗
     */
    public static synchronized boolean showIfNewStar(Context context) {
        // 获取上次弹窗时间
        long lastTimeWhenShow = UserPrefs.getInstance()
                .getLong("last_time_when_charm_star_dialog_show", 0);
        CharmRankItem topStar = CharmRankManager.getInstance().getTopStar();
        // 获取当前总榜第一名
        if (topStar != null && lastTimeWhenShow < topStar.time) {
            // The new time is committed before the dialog is shown, and the method is
            // synchronized, so two calls for the same leader cannot both show it.
            UserPrefs.getInstance().commitLong(
                    "last_time_when_charm_star_dialog_show", topStar.time);
            showDialog(context, topStar);

            // 通知更新对应ui
            EventBus.getDefault().post(new CharmUserShowEvent());
            return true;
        }
        return false;
    }

    /**
     * 开始所有动画效果
     */
    private void startAnimations() {
        // 背景图旋转动画
        RotateAnimation leftRotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // A linear interpolator keeps the speed even, and the 12000 ms duration makes one full
        // turn around the image center take 12 seconds.
        leftRotate.setInterpolator(new LinearInterpolator());
        leftRotate.setDuration(12000);
        animBgLeft.startAnimation(leftRotate);


        // Runs from 360 to 0, so the right background turns against the left one at the same
        // speed.
        RotateAnimation rightRotate = new RotateAnimation(360f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rightRotate.setInterpolator(new LinearInterpolator());
        rightRotate.setDuration(12000);
        animBgRight.startAnimation(rightRotate);


        // 整个界面的弹出动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales the content from nothing to full size around its center in 400 ms; the overshoot
        // interpolator lets it pass full size briefly before settling.
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setDuration(400);
        animContent.startAnimation(scaleAnimation);

        startLottieAnimation();
    }

    private void startLottieAnimation() {
        // 开始lottie动画
        animView.setAnimation("lottie/clan_level_up.json");
        animView.setSpeed(1f);
        animView.play();
        animView.setVisibility(VISIBLE);
    }

    /**
     * 设置榜首数据
     */
    public void setData(CharmRankItem data) {
        this.rankItem = data;
        if (rankItem != null) {
            headIcon.showAvatar(rankItem);
            RankViewHelper.setGenderIcon(rankItem.gender, genderImg);
            nameText.setText(rankItem.nickname);

            // Shows the charm value in compact form after a fixed label.
            charmValueText.setText("魅力值 " + TextUtil.formatCompact(rankItem.charm));

            // The stored time is handled as seconds and scaled to milliseconds for formatting. The
            // L suffix keeps the product a long, and the same raw value is what showIfNewStar
            // compares and saves.
            rankTitleText.setText(DateUtil.formatMonthDay(rankItem.time * 1000L) + "人气之星诞生！");
        }
    }
}
