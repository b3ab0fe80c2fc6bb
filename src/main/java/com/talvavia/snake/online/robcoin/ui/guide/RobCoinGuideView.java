/*
 * Builds a dimmed full-screen guide overlay that repeats a site card, a back button and hint
 * graphics at positions the caller supplies. addSiteGuide inflates the card and fills it from the
 * first configured site category. It then stacks a novice badge, a halo, a ripple point and a hand
 * around the card's bottom-right corner, using fixed ids so RelativeLayout rules can refer to the
 * card and the halo. startHintAnimation then bobs the hand and pulses the halo; it uses views that
 * addSiteGuide creates, so that call must come first.
 */
package com.talvavia.snake.online.robcoin.ui.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import java.util.Locale;

public class RobCoinGuideView extends RelativeLayout {
    private ImageView handView;

    public RobCoinGuideView(@NonNull Context context) {
        this(context, null);
    }

    public RobCoinGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Alpha 0xCC (204 of 255) darkens whatever lies behind the overlay; because the overlay is
        // clickable, it takes touches that miss its child views.
        setBackgroundColor(Color.parseColor("#CC000000"));
        setClickable(true);
    }

    private void bindSiteInfo(View site) {
        // Only the first site category is ever shown, so the configured list must not be empty.
        RobCoinSiteCate siteCate = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList.get(0);
        ImageView siteBg = site.findViewById(R.id.iv_new_bg);
        TextView siteLabel = site.findViewById(R.id.tv_new_site_label);
        TextView entryFee = site.findViewById(R.id.tv_enter_fee_new);
        TextView entryLimit = site.findViewById(R.id.tv_enter_limit_new);
        siteLabel.setText(siteCate.name);
        entryFee.setText(String.format(Locale.getDefault(), "入场费:%s", RobCoinHelper.formatCoinNum(siteCate.enterFee)));
        ImageLoader.displayImageWithPlaceholders(siteCate.siteImage, siteBg, R.drawable.robcoin_home_new_site, R.drawable.robcoin_home_new_site);

        // An upperLimit of -1 shows the lower limit followed by "and above"; any other value shows
        // a low-high range.
        if (siteCate.upperLimit == -1) {
            entryLimit.setText(String.format(Locale.getDefault(), "入场限制:%s以上", RobCoinHelper.formatCoinNum(siteCate.lowLimit)));
        } else {
            entryLimit.setText(String.format(Locale.getDefault(), "入场限制:%s-%s",
                    RobCoinHelper.formatCoinNum(siteCate.lowLimit), RobCoinHelper.formatCoinNum(siteCate.upperLimit)));
        }
    }

    private ImageView haloView;

    public void startHintAnimation() {

        // Within each 850 ms cycle the hand moves 6 dp up from its current offset and back.
        float oriTransY = handView.getTranslationY();
        float translateY = handView.getTranslationY() - DensityUtil.dpToPx(6f);
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(handView, "translationY", oriTransY, translateY, oriTransY);
        transAnim.setDuration(850);
        transAnim.setRepeatCount(ValueAnimator.INFINITE);
        // The halo's scale goes 0.9, 1.0, 0.9 while its alpha goes 1.0, 0.6, 1.0, and both repeat
        // forever.
        ValueAnimator transAnim2 = ValueAnimator.ofFloat(0.9f, 1.0f, 0.9f);
        transAnim2.setRepeatCount(ValueAnimator.INFINITE);
        transAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = Float.parseFloat(animation.getAnimatedValue().toString());
                haloView.setScaleX(ratio);
                haloView.setScaleY(ratio);
            }
        });
        float oriAlpha = 1.0f;
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(haloView, "alpha", oriAlpha, oriAlpha - 0.4f, oriAlpha);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet set = new AnimatorSet();
        // The set's duration replaces each child's, so all three cycles share 850 ms and stay in
        // step.
        set.setDuration(850);
        set.playTogether(transAnim, transAnim2, alphaAnim);
        set.start();
    }


    /**
     * 返回按钮
     *
     * @param leftTop           位置
     * @param wOnView           宽
     * @param hOnView           高
     * @param onClickListener   单击事件
     */
    public void addBackButton(int[] leftTop, int wOnView, int hOnView, SingleClickListener onClickListener) {
        ImageView back = new ImageView(getContext());
        back.setImageResource(R.drawable.robcoin_home_back);
        // leftTop holds the button's x and y offsets inside this layout, so it needs at least two
        // entries; the width and height are used as given, in pixels.
        LayoutParams lp = new LayoutParams(wOnView, hOnView);
        lp.leftMargin = leftTop[0];
        lp.topMargin = leftTop[1];
        back.setOnClickListener(onClickListener);
        addView(back, lp);
    }

    /**
     * 场次信息引导
     *
     * @param lefTop           位置
     * @param widthOnView      宽
     * @param heightOnView     高
     * @param onClickListener  点击事件
     */
    public void addSiteGuide(int[] lefTop, int widthOnView, int heightOnView, SingleClickListener onClickListener) {
        Context context = getContext();
        // The card is inflated without a parent, so its size and position come only from lp1
        // below.
        View siteLay = LayoutInflater.from(context).inflate(R.layout.robcoin_guide_site_view, null, false);
        // Id 10001 is the anchor for the novice badge's BELOW rule.
        siteLay.setId(10001);
        LayoutParams lp1 = new LayoutParams(widthOnView, heightOnView);
        lp1.leftMargin = lefTop[0];
        lp1.topMargin = lefTop[1];
        ViewHelper.adaptView(siteLay);
        siteLay.setOnClickListener(onClickListener);
        // bind site info
        bindSiteInfo(siteLay);
        addView(siteLay, lp1);

        ImageView novice = new ImageView(context);
        novice.setImageResource(R.drawable.robcoin_guide_novice);

        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int tmpMargin = DensityUtil.dpToPx(4.5f);
        // The badge sits under the card, 9 dp to its left, and is pulled up by half of 4.5 dp
        // (integer division on the pixel value).
        lp2.leftMargin = lefTop[0] - tmpMargin * 2;
        lp2.topMargin = -tmpMargin / 2;
        lp2.addRule(RelativeLayout.BELOW, 10001);
        addView(novice, lp2);

        haloView = new ImageView(context);
        haloView.setId(10002);
        haloView.setImageResource(R.drawable.robcoin_guide_halo);
        int haloWH = DensityUtil.dpToPx(50f);
        int haloMargin = DensityUtil.dpToPx(10f);
        LayoutParams lp3 = new LayoutParams(haloWH, haloWH);
        // The halo is 50 dp square and overhangs the card's bottom-right corner by 10 dp on each
        // side; at density 1, with the card at x 100 and width 300, left is 100+300-50+10 = 360,
        // so the halo spans 360 to 410 against a card edge at 400.
        lp3.leftMargin = lefTop[0] + widthOnView - haloWH + haloMargin;
        lp3.topMargin = lefTop[1] + heightOnView - haloWH + haloMargin;
        addView(haloView, lp3);

        // The ripple grows from 5 dp to 15 dp every 850 ms, matching the hint animation's cycle;
        // the lifecycle has to be set before startRipple reads it.
        RobCoinPointRippleView pointView = new RobCoinPointRippleView(context);
        pointView.setRippleLifeCycle(850);
        pointView.startRipple(DensityUtil.dpToPx(5f), DensityUtil.dpToPx(15f));
        LayoutParams pointViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointViewLp.addRule(RelativeLayout.ALIGN_LEFT, 10002);
        pointViewLp.addRule(RelativeLayout.ALIGN_TOP, 10002);
        // The point is aligned to the halo's top-left corner, then moved 8 dp right and 8 dp down.
        pointViewLp.topMargin = pointViewLp.leftMargin = DensityUtil.dpToPx(8f);
        addView(pointView, pointViewLp);

        handView = new ImageView(context);
        handView.setImageResource(R.drawable.robcoin_guide_hand);
        LayoutParams p4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int itemMargin = DensityUtil.dpToPx(3f);
        // The hand is placed from the halo's margins, 3 dp to the right of and 24 dp below its
        // top-left corner.
        p4.leftMargin = lp3.leftMargin + itemMargin;
        int itemMargin2 = DensityUtil.dpToPx(24f);
        p4.topMargin = lp3.topMargin + itemMargin2;
        addView(handView, p4);

    }
}
