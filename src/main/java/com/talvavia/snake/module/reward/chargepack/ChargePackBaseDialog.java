/*
 * Base for charge-pack prompt dialogs. During construction it inflates one shared layout and binds
 * every optional widget group: skin list, level buttons and first-charge Lottie buttons. It wires
 * the close button, then asks the subclass to fill its content through bindContent. bindData
 * remembers the model, which is bound again whenever GifPlayController reports a layout change on
 * the GIF view. The static current field lets a subclass track one open instance. close clears it,
 * and both close and detaching from the window release the shared GifPlayController.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.GifPlayController;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.reward.ChargePackBaseModel;

public abstract class ChargePackBaseDialog extends DialogContainerView {
    /**
     * Shared by all subclasses. An opener sets it to the new dialog, and close resets it to null
     * whichever instance it holds.
     */
    public static ChargePackBaseDialog current;

    protected ImageView bgImg;
    protected AutoGifImageView gifImg;
    protected ImageView closeBtn;
    protected TextView actionBtn;


    //===下面是皮肤用到的==
    protected FrameLayout contentLayout;
    protected RecyclerView skinRecycler;
    //===下面是等级类的用==
    protected RelativeLayout lvBtnLayout;
    protected TextView lv1Text, lv2Text;
    //===下面是首充的用==
    protected LottieBaseView firstChargeLv1Btn;
    protected LottieBaseView firstChargeLv2Btn;
    protected LottieBaseView firstChargeActionBtn;
    /**
     * Last non-null model given to bindData; the layout-change callback binds it again.
     */
    private ChargePackBaseModel model;

    public ChargePackBaseDialog(Context context) {
        super(context);
        // Runs inside the superclass constructor, so a subclass's bindContent runs before that
        // subclass's own field initialisers and constructor body.
        initView();
    }

    private void bindViews() {
        bgImg = (ImageView) findViewById(R.id.bg_imv);
        gifImg = (AutoGifImageView) findViewById(R.id.gif_imv);
        closeBtn = (ImageView) findViewById(R.id.close_bt_imv);
        actionBtn = (TextView) findViewById(R.id.action_btn_tv);
        contentLayout = (FrameLayout) findViewById(R.id.charge_content_layout);
        skinRecycler = (RecyclerView) findViewById(R.id.reward_promot_skin_rv);
        lvBtnLayout = (RelativeLayout) findViewById(R.id.reward_promot_lv_btn_layout);
        lv1Text = (TextView) findViewById(R.id.reward_promot_lv1_tv);
        lv2Text = (TextView) findViewById(R.id.reward_promot_lv2_tv);
        firstChargeActionBtn = (LottieBaseView) findViewById(R.id.first_charge_action_btn_lottie_view);
        firstChargeLv1Btn = (LottieBaseView) findViewById(R.id.first_charge_lv1_btn_lottie_view);
        firstChargeLv2Btn = (LottieBaseView) findViewById(R.id.first_charge_lv2_btn_lottie_view);
        closeBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    public void initView() {
        inflate(getContext(), R.layout.reward_prompt_dialog, this);
        bindViews();
        // Must follow bindViews because bindContent implementations use bound widgets such as
        // actionBtn.
        bindContent();
        GifPlayController.getInstance().addLayoutChangeListener(gifImg, new GifPlayController.LayoutChangeListener() {
            @Override
            public void onLayoutChanged() {
                Point point = DensityUtil.getScreenSize(getContext());
                int pointX = (int) (Math.max(point.x, point.y) * 0.880f);
                int pointY = (int) (Math.min(point.x, point.y) * 0.832f);
                int iconX = (int) (Math.max(point.x, point.y) * 0.237f);
                int iconY = (int) (Math.min(point.x, point.y) * 0.096f);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconX, iconY);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.topMargin = -DensityUtil.dpToPx(22);
                // If bindContent passed a null model, this field is still null and bindData
                // ignores it.
                bindData(model);
            }
        });
    }


    /**
     * Cancels first so a looping animation does not keep running while hidden.
     */
    protected void hideLottie(LottieBaseView lottieBaseView) {
        lottieBaseView.cancelAnimation();
        lottieBaseView.setVisibility(GONE);
    }

    /**
     * Makes the view visible, loads the named animation and plays it on an endless loop.
     */
    protected void playLottie(LottieBaseView lottieBaseView, String url) {
        lottieBaseView.setVisibility(VISIBLE);
        lottieBaseView.setAnimation(url);
        lottieBaseView.loop(true);
        lottieBaseView.playAnimation();
        lottieBaseView.setVisibility(VISIBLE);
    }

    /**
     * A null model is ignored and keeps the previous model and images. Each image view is shown
     * only when its URL is non-empty; for example, an empty gif_imgurl hides the GIF view while
     * the background image still shows.
     */
    protected void bindData(ChargePackBaseModel model) {
        if (model != null) {
            this.model = model;
            bgImg.setVisibility(TextUtils.isEmpty(model.bg_imgurl) ? View.GONE : View.VISIBLE);
            gifImg.setVisibility(TextUtils.isEmpty(model.gif_imgurl) ? View.GONE : View.VISIBLE);
            ImageLoader.displayImage(model.bg_imgurl, bgImg);
            gifImg.loadGif(model.gif_imgurl);
        }
    }

    protected abstract void bindContent();

    @Override
    public void close() {
        super.close();
        if (current != null) {
            current = null;
        }
        GifPlayController.getInstance().release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GifPlayController.getInstance().release();
    }

}
