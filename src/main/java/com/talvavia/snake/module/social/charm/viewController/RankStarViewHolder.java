/*
 * Fills the top-star card for the charm rank pages. For pages 0 to 2 it reads the top star from
 * CharmRankData. It then shows either that user, with the LightMoveView and Lottie animations
 * running and a click that opens the user's profile, or a placeholder with no click and no
 * animation. Page 3 hides the whole card and stops the animations. Both animations are only
 * started or stopped through startAnimation and stopAnimation, which first check whether each one
 * is running.
 */
package com.talvavia.snake.module.social.charm.viewController;

import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.module.social.charm.CharmRankData;
import com.talvavia.snake.module.qualifying.LightMoveView;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.Calendar;

/**
 * 如果明星排名不存在，则显示空缺中
 * 如果明星排名存在，则显示排名信息
 */

public class RankStarViewHolder {
    private View rootView;
    private View decoLayout;
    private HeadIconView headIcon;
    private ImageView genderImg;
    private TextView nameText;
    private TextView dateText;
    private TextView charmText;
    private LightMoveView lightMoveView;
    /**
     * Passed in rather than looked up under rootView, yet this holder still controls its playback
     * and visibility.
     */
    private LottieBaseView lottieView;

    public RankStarViewHolder(View rootView, LottieBaseView lottieView) {
        this.rootView = rootView;
        decoLayout = rootView.findViewById(R.id.rank_star_deco_layout);
        headIcon = (HeadIconView) rootView.findViewById(R.id.rank_star_head);
        genderImg = (ImageView) rootView.findViewById(R.id.rank_star_gender_img);
        nameText = (TextView) rootView.findViewById(R.id.rank_star_name_tv);
        dateText = (TextView) rootView.findViewById(R.id.rank_star_date);
        charmText = (TextView) rootView.findViewById(R.id.rank_star_charm_value_tv);

        lightMoveView = (LightMoveView) rootView.findViewById(R.id.light_move_view);
        this.lottieView = lottieView;
        lottieView.setSpeed(0.5f);
        lightMoveView.setTime(500L);
        // Speed, duration and setup are set once here, before any bind can start the animations.
        lightMoveView.setupAnimation();
    }

    public void bind(@NonNull CharmRankData data, int position) {
        // Created on each bind and used only when there is no top star, to date the placeholder.
        Calendar calendar = Calendar.getInstance();
        switch (position) {
            case 0:
            case 1:
            case 2:
                rootView.setVisibility(View.VISIBLE);
                CharmRankItem item = data.getTopStar();
                long time;
                if (item != null) {
                    // The item's time is multiplied by 1000 to get milliseconds; for example,
                    // 86400 becomes 86,400,000.
                    time = item.time * 1000L;
                } else {
                    // With no star, the shown date is one day before now; Calendar.add rolls over
                    // month and year boundaries.
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    time = calendar.getTimeInMillis();
                }
                bindItem(time, item);
                break;
            case 3:
                rootView.setVisibility(View.GONE);
                // Stops both animations so they do not keep running while the card is gone.
                stopAnimation();
                break;
        }
    }

    /**
     * Each branch sets the same views: border, text color and size, gender icon, click listener
     * and animations. The views are reused across binds, so none of them may keep the previous
     * star's state.
     */
    private void bindItem(long time, final CharmRankItem item) {
        if (item == null) {
            decoLayout.setVisibility(View.GONE);
            nameText.setText("空缺中");
            nameText.setTextColor(nameText.getResources().getColor(R.color.text_color));
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    nameText.getResources().getDimensionPixelSize(R.dimen.rank_item_text_small_size));
            genderImg.setVisibility(View.GONE);

            headIcon.setBorderVisible(false);
            headIcon.showDefaultHead(R.drawable.icon_moods_head_grey);
            // Clears any profile click left from an earlier bind with a star.
            rootView.setOnClickListener(null);
            dateText.setText(DateUtil.formatMonthDay(time));
            charmText.setText(null);

            stopAnimation();
        } else {
            headIcon.setBorderVisible(true);
            decoLayout.setVisibility(View.VISIBLE);
            nameText.setText(item.nickname);
            nameText.setTextColor(nameText.getResources().getColor(R.color.red));
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    nameText.getResources().getDimensionPixelSize(R.dimen.rank_item_text_large_size));
            RankViewHelper.setGenderIcon(item.gender, genderImg, 8);
            headIcon.showAvatar(item);
            rootView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // Uses the uid of the item captured when this listener was created.
                    UserInfoView.show(v.getContext(), 8, item.uid);
                }
            });

            dateText.setText(DateUtil.formatMonthDay(time));
            // The charm number is shortened by TextUtil.formatCompact and placed after a fixed
            // label.
            charmText.setText("魅力值 " + TextUtil.formatCompact(item.charm));
            startAnimation();
        }
    }

    /**
     * Each check keeps an animation that is already running from being restarted when bind is
     * called again.
     */
    private void startAnimation() {
        if (!lightMoveView.isRunning()) {
            lightMoveView.startMoveAnimation();
        }
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
        lightMoveView.setVisibility(View.VISIBLE);
        lottieView.setVisibility(View.VISIBLE);
    }

    /**
     * Public, so it can be called outside bind as well; INVISIBLE keeps the layout space of the
     * animation views.
     */
    public void stopAnimation() {
        if (lightMoveView.isRunning()) {
            lightMoveView.stopMoveAnimation();
        }
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        lightMoveView.setVisibility(View.INVISIBLE);
        lottieView.setVisibility(View.INVISIBLE);
    }
}
