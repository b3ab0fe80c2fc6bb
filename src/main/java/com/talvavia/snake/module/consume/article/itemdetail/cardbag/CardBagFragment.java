/*
 * A content screen built on ConsumeContentBaseView and opened through FragmentUtil. show does
 * nothing when the reordered article list is empty; otherwise it stores the requested index in a
 * shared static field, records an analytics event and shows a new instance. The constructor shows
 * only the card currency and prepares a Lottie overlay that swallows clicks. While the screen is
 * attached, each RewardHolder event on EventBus plays that overlay once, hides it again and passes
 * the animator to the event's listener.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.article.store.CardBagStore;
import com.talvavia.snake.module.consume.ConsumeContentBaseView;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget.CardBagView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardBagFragment extends ConsumeContentBaseView {
    /**
     * Static, so it is shared by every instance and outlives them. show sets it before creating
     * the instance, and the one-argument show stores -1.
     */
    public static  int selectedIndex = 0;

    public static void show(Context context) {
		show(context, -1);
    }

    public static void show(Context context,int selectedIndex){
        // With no articles, nothing is shown, no event is tracked and selectedIndex keeps its old
        // value.
        if (CollectionUtil.isEmpty(CardBagStore.reorderByIds().getArticles())) {
            return;
        }
        CardBagFragment.selectedIndex = selectedIndex;
		Analytics.trackEvent(context, "drawCard");

        FragmentUtil.showFragment(context, new CardBagFragment(context));
    }

    public CardBagFragment(@NonNull Context context) {
        super(context);
        initViews();
        resetContentMargin();
        setTopContainerBackDrawable(null);
        setUserShowVisible(false);
        setupDrawButton();
    }

    private void setupDrawButton(){
        contentLottie.setBackgroundResource(R.color.color_transparent70);
        contentLottie.setFitXY(true);
        // A repeat count of 0 plays the animation once, so onAnimationEnd fires after a single
        // run.
        contentLottie.setRepeatCount(0);
        // Stops any running playback before the new animation and image folder are loaded.
        contentLottie.cancelAnimation();
        contentLottie.setAnimation("lottie/draw_card/buy_item/choujuang.json");
        contentLottie.setImageAssetsFolder("lottie/draw_card/buy_item/images");
        ClickAudioHelper.getInstance().suppressAudio(contentLottie);
        // 消费点击事件，不向下传递
        contentLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initViews(){
        getMyCurrencyView().setGoldCoinVisible(false);
        getMyCurrencyView().setAppleVisible(false);
        getMyCurrencyView().setTicketVisible(false);
        getMyCurrencyView().setCardCurrencyVisible(true);
    }

    @Override
    protected int getTitleText() {
        return R.drawable.title_back_draw_card;
    }

    @Override
    protected View getContentView() {
        return new CardBagView(getContext());
    }

    @Override
    protected void applyContentPadding() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means events arrive only while the
        // view is on screen. The pairing also stops EventBus from seeing a second register call
        // for the same object, which it rejects.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, where touching contentLottie is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playDrawCardAnimation(final RewardHolder event){
        // If the overlay is null the event is dropped, and its listener is never called.
        if (contentLottie != null) {
            SoundEffectManager.getVoiceInstance().playSoundOnce(141);
			contentLottie.playAnimation();
            contentLottie.setVisibility(VISIBLE);
            // The listener is added after playback starts, and onAnimationEnd removes it so a
            // later event does not run it again.
            contentLottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    contentLottie.setVisibility(GONE);
                    contentLottie.removeAnimatorListener(this);
                    // Runs after the overlay is hidden, so the caller continues once the animation
                    // has finished.
                    event.getListener().onAnimationFinished(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
}
