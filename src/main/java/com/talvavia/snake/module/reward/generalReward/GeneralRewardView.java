/*
 * Full-screen reward dialog that lists RewardInfo items and reveals them with animations before
 * the user can close it. The static show methods build the view, optionally apply the rewards,
 * wrap the view in a dialog with the back key and outside touches disabled, and start the intro
 * 150 ms later. From a chest, items play their enter animation one at a time through advance and
 * animateNextItem, scrolling a page when needed. Otherwise the whole list appears at once and
 * showNextDetail opens each visible reward's detail page in turn. rewardIndex walks the list on
 * both paths, totalValue grows with the shown worth, and finished gates touches and closing.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.animation.Animator;
import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.fragment.BlackFragmentHelper;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.GlobalSwitch;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.good.type.ArticleTypeRegistry;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.reward.base.RewardItemWholeView;
import com.talvavia.snake.module.reward.valuableDetail.RewardDetailDispatcher;
import com.talvavia.snake.module.reward.valuableDetail.ViewAnimations;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GeneralRewardView extends DialogContainerView {

    public LottieBaseView mask;
    public LottieBaseView fontLight;
    public LottieBaseView font;
    public ImageView fontImg;
    public LottieBaseView lightBackground;
    public LottieBaseView contentBackground;
    public View contentBackgroundImg;
    public RecyclerView contentRecyclerView;
    private TextView nextText;
    private List<LinearLayout> linearViews = new ArrayList<>();
    private List<RewardItemWholeView> itemViews = new ArrayList<>();
    private GeneralRewardAdapter adapter;
    private List<RewardInfo> rewardInfos;
    /**
     * initViews overwrites this with 100 dp converted to pixels.
     */
    private int contentHeight = 200;
    /**
     * While false, onInterceptTouchEvent swallows every touch and closeListener ignores clicks.
     */
    private boolean finished = false; //全部弹出来
    private boolean fromChest = false;//是否从宝箱出来
    /**
     * Index of the next reward to reveal; advance, animateNextItem and showNextDetail all read and
     * increment it, and it is never reset.
     */
    private int rewardIndex = 0;
    /**
     * The running worth passed to each detail page; it starts from the total given at show time
     * and grows in addToTotal.
     */
    AtomicInteger totalValue = new AtomicInteger();
    private GeneralRewardAnimator animator;

    /**
     * Because the field is static, setting it through any one view affects every
     * GeneralRewardView, including views created later.
     */
    private static boolean forceWithoutAnim = false; //强制无动画

    public GeneralRewardView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 弹出通用gave奖励界面
     * @param rewards 奖励配置
     */
    public static GeneralRewardView showReward(Context context, final List<RewardInfo> rewards) {
        // Uses the stored total and greedy mode, so the rewards are applied here, before the
        // dialog shows, and no show listener is passed.
        return createAndShow(context,rewards,LoginUserStore.getTotalShow(),true,false,null);
    }

    /**
     * Does not apply the rewards itself; the caller supplies the starting total and chooses the
     * chest-style one-by-one reveal.
     */
    public static GeneralRewardView showRewardAt(Context context, List<RewardInfo> rewards, int totalValue, boolean fromChest, OnShowListener listener) {
        return createAndShow(context,rewards,totalValue,false,fromChest,listener);
    }

    //fromChest 区分宝箱和普通获取奖励
    private static GeneralRewardView createAndShow(Context context, List<RewardInfo> rewards, int totalValue, boolean greedyMode, boolean fromChest, OnShowListener listener) {
        //空奖励
        if (rewards == null || rewards.size() == 0) {
            // When there is nothing to show, the listener is still notified at once so the
            // caller's flow continues, and null is returned instead of a view.
            if (listener != null) {
                listener.onShow();
            }
            return null;
        }

        // The black fragment shown here is hidden again in finishShow when the dialog is
        // dismissed.
        BlackFragmentHelper.showBlackFragment(context);
        GeneralRewardView rewardView = new GeneralRewardView(context);
        rewardView.setupRewards(rewards,totalValue, fromChest);
        // Only greedy mode applies the rewards here; showRewardAt and showRewardInstant leave that
        // to the caller.
        if(greedyMode) {
            RewardDispatcher.applyRewards(rewards);
        }
        DialogBuilder.create()
                .setContentView(rewardView)
                .setMode(0)
                .setWrapInMainView(true)
                .setBackKeyEnabled(false)
                .setCancelableOnTouchOutside(false)
                .setOnDismissListener(() -> finishShow(context, listener))
                .setTheme(R.style.dialog_full_black)
                .build();
        // The view is returned before the intro runs, so a setForceWithoutAnim call made within
        // those 150 ms still takes effect, because the skip flag is read when the animations
        // start.
        MainThreadExecutor.runDelayed(() -> rewardView.playIntroAnimation(), 150);
        return rewardView;
    }

    public static GeneralRewardView showRewardWithCallback(Context context, final List<RewardInfo> rewards, OnShowListener listener) {
        // Same as showReward, except that the listener runs after the dialog is dismissed.
        return createAndShow(context,rewards,LoginUserStore.getTotalShow(),true,false,listener);
    }


    //立即弹出,奖励在外部处理
    public static GeneralRewardView showRewardInstant(Context context, List<RewardInfo> rewards, boolean fromChest,OnShowListener listener) {
        return createAndShow(context,rewards,LoginUserStore.getTotalShow(),false,fromChest,listener);
    }

    private void notifyConverted(RewardInfo rewardInfo) {
        // A toast appears only for a reward converted as a duplicate; it names the reward and what
        // it was converted into.
        if(rewardInfo.isConverted()) {
            ToastUtil.show("重复的" + rewardInfo.getConvertName()+ rewardInfo.name + "已折算成"+RewardInfo.getConvertContent(rewardInfo));
        }
    }
    //设置奖励参数
    private void setupRewards(final List<RewardInfo> rewards, int totalValue, boolean fromChest) {
        this.rewardInfos = rewards;
        this.fromChest = fromChest;
        this.totalValue.set(totalValue);
        // setupAdapter reads rewardInfos and fromChest, so both must be set before it is called.
        setupAdapter();

        // Outside the chest path the list starts hidden and playShowAll reveals it later; from a
        // chest it stays visible and the items animate in one at a time.
        if(!fromChest) {
            contentRecyclerView.setVisibility(INVISIBLE);
        }
    }

    //根据奖励信息，找到显示对应的view
    private RewardItemWholeView findItemView(RewardInfo rewardInfo) {
        // Only rows currently attached to the RecyclerView are searched; each row is a ViewGroup
        // of RewardItemWholeView children, matched by reference. Null is returned when the
        // reward's row is scrolled off or not yet laid out.
        for (int i = 0; i < contentRecyclerView.getChildCount(); i++) {
            ViewGroup linearView = (ViewGroup) contentRecyclerView.getChildAt(i);
            for (int j = 0; j < linearView.getChildCount(); j++) {
                RewardItemWholeView itemView = (RewardItemWholeView) linearView.getChildAt(j);
                if (rewardInfo == itemView.getRewardInfo()) {
                    return itemView;
                }
            }

        }

        return null;
    }

    private void initViews() {
        contentHeight = DensityUtil.dp2px(100.0F);
        inflate(getContext(), R.layout.reward_general_view,this);

        animator = new GeneralRewardAnimator(this);

        contentBackground = (LottieBaseView) findViewById(R.id.general_reward_content_background);
        contentBackgroundImg = findViewById(R.id.general_reward_content_background_img);

        font = (LottieBaseView) findViewById(R.id.general_reward_font);
        fontImg = (ImageView) findViewById(R.id.general_reward_font_img);
        fontLight = (LottieBaseView) findViewById(R.id.general_reward_font_light);

        lightBackground = (LottieBaseView) findViewById(R.id.general_reward_light_background);
        mask = (LottieBaseView) findViewById(R.id.general_reward_mask);
        nextText = (TextView) findViewById(R.id.general_reward_next_tv);

        contentRecyclerView = (RecyclerView) findViewById(R.id.general_reward_content_recycle_view);

        // The background, the content background and its image all close the dialog, but only once
        // finished is true.
        findViewById(R.id.general_reward_background).setOnClickListener(closeListener);
        contentBackground.setOnClickListener(closeListener);
        contentBackgroundImg.setOnClickListener(closeListener);
    }
    private void showItemAt(int position) {
        // The reward looked up is the current rewardIndex; position is only the scroll target. If
        // the row is attached, it is animated; otherwise the list scrolls toward position and the
        // check repeats 50 ms later through scrollAfterDelay.
        RewardInfo rewardInfo = rewardInfos.get(rewardIndex);
        RewardItemWholeView itemView = findItemView(rewardInfo);

        if(itemView != null) {
            animateNextItem();
        }else {
            contentRecyclerView.smoothScrollToPosition(position);
            scrollAfterDelay(position);
        }
    }

    static void finishShow(Context context, OnShowListener listener) {
        // This is the dialog's dismiss handler: it hides the black fragments first, then notifies
        // the show listener.
        BlackFragmentHelper.hideBlackFragments(context);
        if (listener != null) {
            listener.onShow();
        }
    }

    private void playIntroAnimation() {
        // Chest rewards play sound 124 and then playOutro, whose end starts the one-by-one reveal;
        // other rewards play sound 122 and then playShowAll, whose end starts the detail pages.
        if(fromChest) {
            SoundEffectManager.getVoiceInstance().playSoundOnce(124);
            //一个个显示
            animator.playOutro(new AnimatorEndListener() {
                @Override
                public void onAnimationFinished(Animator animation) {
                    GeneralRewardView.this.advance();
                }
            });

        }else {
            SoundEffectManager.getVoiceInstance().playSoundOnce(122);
            animator.playShowAll(new AnimatorEndListener() {
                @Override
                public void onAnimationFinished(Animator animation) {
                    //显示详情
                    GeneralRewardView.this.showNextDetail();
                }
            });
        }
    }

    private void setupAdapter() {
        adapter = new GeneralRewardAdapter(rewardInfos, fromChest);
        contentRecyclerView.setAdapter(adapter);
        // With five or fewer rewards the list is centred with no vertical margins; longer lists
        // keep the layout's own gravity and margins.
        if (rewardInfos.size() <= 5) {
            FrameLayout.LayoutParams rvLayoutParams = (FrameLayout.LayoutParams) contentRecyclerView.getLayoutParams();
            rvLayoutParams.gravity = Gravity.CENTER;
            rvLayoutParams.bottomMargin = 0;
            rvLayoutParams.topMargin = 0;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setInitialPrefetchItemCount(5);
        contentRecyclerView.setLayoutManager(layoutManager);
        // Item taps also go through closeListener, so tapping an item closes the dialog only after
        // finished.
        adapter.setItemClickListener(closeListener);
    }

    //关闭当前的详情界面，显示下一个
    private void showNextDetail() {
        //展示完成，露出Next按钮,完成状态
        if(rewardIndex >= rewardInfos.size()) {
            // This branch is reached when a detail page's callback re-enters after the last
            // reward, so the Next text fades in here.
            ViewAnimations.fadeIn(nextText);
            nextText.setVisibility(VISIBLE);
            finished = true;
            return;
        }

        //显示下一个当前可见项的详情
        while (rewardIndex < rewardInfos.size()) {
            RewardInfo rewardInfo = rewardInfos.get(rewardIndex);
            RewardItemWholeView itemView = findItemView(rewardInfo);
            // The index advances before the detail page opens, so the callback resumes at the
            // following reward. A reward whose row is not attached is skipped without a detail
            // page.
            rewardIndex++;
            if (itemView != null) {
                RewardInfo info = itemView.getRewardInfo();
                notifyConverted(info);
                boolean hasDetailPage = RewardDetailDispatcher.showRewardDetail(getContext(), info, totalValue.get(), false, new OnShowListener() {
                    @Override
                    public void onShow() {
                        GeneralRewardView.this.showNextDetail();
                    }
                });
                // A detail page is open, and its onShow re-enters showNextDetail; without a page
                // the loop moves straight on to the next reward.
                if(hasDetailPage) {
                    return;
                }
            }
        }
        // The loop ran out: reveal is disabled and Next is shown, the same end state as the early
        // return.
        adapter.setRevealEnabled(false);
        //展示完成，露出Next按钮,完成状态
        ViewAnimations.fadeIn(nextText);
        nextText.setVisibility(VISIBLE);
        finished = true;

    }

    /**
     * The last page advance scrolled to, which keeps the same page from being scrolled to twice.
     */
    private int lastScrollPage = 0;
    /**
     * One step of the chest path. A scroll happens only at the first reward of a page (an index
     * that is a multiple of 5), when that page is beyond lastScrollPage and beyond page 1. For
     * example, index 10 gives page 2 and scrolls, while index 5 gives page 1 and animates
     * directly.
     */
    final void advance() {
        if (rewardIndex < rewardInfos.size()) {
            boolean needScrollPage = false;
            int currPage = rewardIndex / 5;
            if (rewardIndex % 5 == 0 && currPage > lastScrollPage && currPage > 1) {
                needScrollPage = true;
            }

            if (needScrollPage) {
                lastScrollPage = currPage;
                //需要滚动
                contentRecyclerView.smoothScrollToPosition(currPage);
                scrollAfterDelay(currPage);
            } else {
                //不需要滚动，直接播放下一个
                animateNextItem();
            }


        } else {
            // All rewards are revealed: item reveal is disabled and Next appears without the
            // fade-in used in showNextDetail.
            adapter.setRevealEnabled(false);
            //显示完成按钮
            nextText.setVisibility(VISIBLE);
            finished = true;
        }
    }

    /**
     * itemView出现
     * 顺便播放出现特效if需要
     */
    private void animateNextItem() {
        // rewardIndex is incremented before the animation so that advance, called from the end
        // callback, sees the next reward.
        RewardInfo rewardInfo = rewardInfos.get(rewardIndex);
        RewardItemWholeView itemView = findItemView(rewardInfo);
        rewardIndex++;

        // If the row is not attached, the reveal ends here and any remaining rewards are not
        // animated.
        if (itemView == null) {
            adapter.setRevealEnabled(false);
            //展示完成，露出Next按钮,完成状态
            nextText.setVisibility(VISIBLE);
            finished = true;
            return;
        }

        itemView.playEnterAnim(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                RewardInfo rewardInfo = itemView.getRewardInfo();

                notifyConverted(rewardInfo);

                // The worth is added only when the user moves on, either after the detail page's
                // onShow or at once when there is no page. The detail page therefore sees the
                // total from before this reward.
                Runnable nextItemTask = () -> addToTotal(rewardInfo);
                boolean hasDetail = RewardDetailDispatcher.showRewardDetail(getContext(), rewardInfo, totalValue.get(), true, new OnShowListener() {
                    @Override
                    public void onShow() {
                        nextItemTask.run();
                        GeneralRewardView.this.advance();
                    }
                });
                //不显示详情时直接继续
                if(!hasDetail) {
                    nextItemTask.run();
                    GeneralRewardView.this.advance();
                }

            }

            //增加该奖励的价值到总奖励上
            private void addToTotal(RewardInfo info) {
                // The worth is looked up by type and skin id; for example, with a total of 300 and
                // an unconverted reward worth 50, the total becomes 350.
                int value = ArticleTypeRegistry.getInstance().getShowWorth(info.type, info.skinId);
                //折算过的不计入总值
                if(!info.isConverted()) {
                    totalValue.addAndGet(value);
                }
            }
        });
    }

    public void scrollAfterDelay(int position) {
        // Retries showItemAt after 50 ms; together with the smooth scroll, this keeps checking
        // until the target row is attached.
        postDelayed(() -> showItemAt(position), 50);
    }


    View.OnClickListener closeListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Clicks before finished are ignored, and any click after it closes the dialog.
            if(finished) {
                close();
            }
        }
    };

    public boolean isAnimationSkipped() {
        // Animations are skipped when the class-wide force flag is set or when the global switch
        // is enabled.
        return forceWithoutAnim || GlobalSwitch.isEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!finished) {
            // Before finished, every touch is intercepted, so no child, including the list,
            // receives input.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // A restored view is treated as fully revealed, so touches pass through and clicks close
        // it.
        finished = true;
    }

    public void setForceWithoutAnim(boolean force){
        forceWithoutAnim = force;
    }

}
