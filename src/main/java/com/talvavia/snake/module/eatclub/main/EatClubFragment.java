/*
 * Shows the club screen: a column of tabs, the selected tab's tasks and reward box, and a skin
 * panel that is either a locked placeholder or the chosen skin with its level, materials, progress
 * and upgrade button. Data comes from EatClubManager at construction and from the presenter
 * afterwards. Clicks go through two listeners that call setTabSelected and render, or open dialogs
 * and other screens. The shared selectedIndex ties the tab highlight, the task list and the box to
 * one tab, and refresh redraws all three. EventBus events, received while the view is attached,
 * close the screen or trigger a refresh.
 */
package com.talvavia.snake.module.eatclub.main;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.v1.DialogSmallTextContentBuilder;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.LargeMemoryImageView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;
import com.talvavia.snake.module.consume.article.assemble.AssembleView;
import com.talvavia.snake.module.consume.article.assemble.ChipItemView;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.box.EatClubBoxRewardPreview;
import com.talvavia.snake.module.eatclub.box.EatClubChooseSkinFragment;
import com.talvavia.snake.module.home.main.event.eatclub.EatClubRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:吃鸡俱乐部
 *
 */
public class EatClubFragment extends FragmentLayoutBase implements EatClubContract.View2 {
    private ImageView consumeBackButton;
    private ImageView questionIcon;

    private LinearLayout tabContainer;
    private LinearLayout taskContainer;

    private View lockedContainer; // 未解锁皮肤的界面
    private View unlockedContainer; // 已解锁皮肤的界面

    private LargeMemoryImageView skinImage;
    private SkinStarView skinStarView; // 等级
    private ProgressBarWithTextLayout progressBar;
    private TextView boxText;
    private TextView bubbleText;
    private ChipItemView chipItem1; // 材料
    private ChipItemView chipItem2;
    private Button assembleButton;
    private ImageView boxImage;
    private ImageView boxOpenImage;
    private ImageView boxRedDot;
    private View boxContainer;
    LottieBaseView boxLottie;
    private LottieBaseView finishLottie; // 解锁动画

    /**
     * Position in the tab list of the tab on screen. It is written by setTabSelected and by the
     * presenter through setSelectedIndex, and read by refresh, renderTabs and the box click, so it
     * must stay below the tab count.
     */
    int selectedIndex = 0;

    private SingleClickListener clickListener = null;
    /**
     * Listener for the tab views only; clickListener serves the buttons, the chips and the reward
     * box.
     */
    private OnClickListener tabClickListener = null;

    /**
     * Presenter built with this view. After construction it supplies the club data, levels,
     * progress and next skin.
     */
    EatClubPresenter controller;

    /**
     * Expects EatClubManager to already hold a club, because refresh reads it straight away;
     * show() makes sure of that before constructing.
     */
    public EatClubFragment(@NonNull Context context) {
        super(context);
        Analytics.trackEvent(context, "sevendaymission_exposure");
        controller = new EatClubPresenter(this);
        initViews();
        refresh(EatClubManager.getInstance().getEatClub());
    }

    /**
     * When no club is cached, it loads one first and builds the screen only in the success
     * callback; otherwise it builds the screen at once.
     */
    public static void show(Context context) {
        if (EatClubManager.getInstance().getEatClub() == null) {
            EatClubManager.getInstance().loadEatClub(new EatClubManager.LoadCallback() {
                @Override
                public void onLoaded(EatClub eatClub) {
                    EatClubFragment eatClubFragment = new EatClubFragment(context);
                    FragmentUtil.showFragment(context, eatClubFragment);
                }

                // A failed load shows nothing and drops the message.
                @Override
                public void onFailed(String str) {

                }
            });
        } else {
            EatClubFragment eatClubFragment = new EatClubFragment(context);
            FragmentUtil.showFragment(context, eatClubFragment);
        }
    }

    /**
     * Reacts only to tab views tagged with their TabListBean. setTabSelected updates selectedIndex
     * first, so render then receives the new index.
     */
    private void handleTabClick(View view) {
        if (view instanceof EatClubTabTaskView) {
            if (view.getTag() instanceof EatClub.TabListBean) {
                EatClub.TabListBean tabListBean = (EatClub.TabListBean) view.getTag();
                setTabSelected(tabListBean);
                render(tabListBean, selectedIndex);
            }
        }
    }

    /**
     * Rebuilds the task row from scratch so that no task from the previous tab remains; each task
     * gets an equal share of the width.
     */
    private void renderTasks(EatClub.TabListBean tabListBean) {
        taskContainer.removeAllViews();
        for (int i = 0; i < tabListBean.getTask_list().size(); i++) {
            EatClubTaskDetailView eatClubTaskDetailView = new EatClubTaskDetailView(getContext(), tabListBean.getTask_list().get(i), tabListBean);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            // An 8dp gap follows every task except the last, so the row ends flush with the
            // container.
            if (i != tabListBean.getTask_list().size() - 1) {
                layoutParams.rightMargin = DensityUtil.dpToPx(8.0F);
            } else {
                layoutParams.rightMargin = 0;
            }
            taskContainer.addView(eatClubTaskDetailView, layoutParams);
        }
    }

    /**
     * Inflates the layout, binds the views, wires the click listeners and applies the notch
     * offsets; it runs once, from the constructor, before the first refresh.
     */
    private void initViews() {
        inflate(getContext(), R.layout.eat_club, this);
        consumeBackButton = findViewById(R.id.consume_back_bt);
        questionIcon = findViewById(R.id.eat_club_question);
        tabContainer = findViewById(R.id.task_tab_container);
        taskContainer = findViewById(R.id.task_container);
        boxText = findViewById(R.id.eat_club_box_text);
        lockedContainer = findViewById(R.id.locked_container);
        unlockedContainer = findViewById(R.id.unlocked_container);
        skinImage = findViewById(R.id.eat_club_skin);
        skinStarView = findViewById(R.id.eat_club_skin_star);
        progressBar = findViewById(R.id.eat_club_progress);
        skinImage = findViewById(R.id.eat_club_skin);
        bubbleText = findViewById(R.id.eat_club_bubble);
        chipItem1 = findViewById(R.id.eat_club_chip1);
        chipItem2 = findViewById(R.id.eat_club_chip2);
        assembleButton = findViewById(R.id.eat_club_assemble);
        boxImage = findViewById(R.id.eat_club_box);
        boxContainer = findViewById(R.id.eat_club_box_container);
        boxOpenImage = findViewById(R.id.eat_club_box_open);
        boxRedDot = findViewById(R.id.eat_club_box_red_dot);
        boxLottie = findViewById(R.id.eat_club_box_lottie);
        finishLottie = findViewById(R.id.eat_club_finish);

        // Dispatches by view id. The reward box lottie is not wired here but in renderBox, and
        // only when the box becomes claimable.
        clickListener = new SingleClickListener() {

            @Override
            public void onClicked(View v) {
                switch (v.getId()) {
                    case R.id.consume_back_bt:
                        finish();
                        break;
                    case R.id.eat_club_question:
                        new DialogSmallTextContentBuilder().withTitle("规则说明").withContext(getContext()).withContent((CharSequence) controller.getEatClub().getRule()).build().init();
                        break;
                    case R.id.eat_club_chip1:
                    case R.id.eat_club_chip2:
                        Object tag = v.getTag();
                        // The chip opens an item detail only when its tag holds a
                        // MaterialBaseModel; any other tag is ignored.
                        if (tag instanceof MaterialBaseModel) {
                            SmallItemDetailView.showGoodDetail(getContext(), ((MaterialBaseModel) tag).getGoodInfoModel(), ((MaterialBaseModel) tag).getItemType(), ((MaterialBaseModel) tag).getId());
                        }
                        break;
                    case R.id.eat_club_assemble:
                        // After assembling, the callback redraws only the skin panel, not the tabs
                        // or the tasks.
                        AssembleView.show(getContext(), controller.getNextSkin(), () -> refreshSkinState());
                        break;
                    case R.id.eat_club_box_lottie:
                    case R.id.eat_club_box_container:
                        // The box always belongs to the tab at selectedIndex.
                        EatClub.TabListBean currentTab = controller.getEatClub().getTab_list().get(selectedIndex);
                        // Without a chosen skin, every box click opens skin selection instead,
                        // whatever the box state.
                        if (controller.getEatClub().getChosen_skin() == 0) { // 未解锁吃鸡俱乐部皮肤
                            EatClubChooseSkinFragment.show(getContext(), currentTab);
                            break;
                        }
                        if (currentTab.getBoxStateConsiderComplete() == 2) { // 宝箱可点击状态才可以点击领取
                            // A repeat count of 0 plays the opening animation once, replacing the
                            // looping idle animation that renderBox state 2 set up.
                            boxLottie.setRepeatCount(0);
                            boxLottie.setProgress(0f);
                            boxLottie.setAnimation("lottie/eat_club/box_open/7rdk.json");
                            boxLottie.setImageAssetsFolder("lottie/eat_club/box_open/images");
                            boxLottie.addAnimatorListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationFinished(Animator animation) {
                                    // Once the opening finishes, the presenter is asked to select
                                    // the same tab again. The listener then removes itself so that
                                    // later plays do not trigger it.
                                    controller.selectTab(selectedIndex);
                                    boxLottie.removeAnimatorListener(this);
                                }
                            });
                            boxLottie.playAnimation();
                        } else { // 宝箱还不可点击状态
                            EatClubBoxRewardPreview.show(getContext(), currentTab);
                        }
                        break;
                    default:
                        // Same handling as handleTabClick, for any tagged tab view that reaches
                        // this listener.
                        if (v instanceof EatClubTabTaskView) {
                            if (v.getTag() instanceof EatClub.TabListBean) {
                                EatClub.TabListBean tabListBean = (EatClub.TabListBean) v.getTag();
                                setTabSelected(tabListBean);
                                render(tabListBean, selectedIndex);
                            }
                        }
                        break;
                }
            }

            // Redraws the skin panel from the presenter's current club.
            final void refreshSkinState() {
                renderSkinState(controller.getEatClub());
            }
        };

        tabClickListener = (View view) -> {
            handleTabClick(view);
        };

        boxContainer.setOnClickListener(clickListener);
        assembleButton.setOnClickListener(clickListener);
        chipItem1.setOnClickListener(clickListener);
        chipItem2.setOnClickListener(clickListener);
        consumeBackButton.setOnClickListener(clickListener);
        questionIcon.setOnClickListener(clickListener);

        ViewHelper.applyPressEffect(consumeBackButton);
        ViewHelper.applyPressEffect(questionIcon);

        adjustLayoutForInset();
    }

    /**
     * Redraws the parts tied to one tab, the task row and the reward box; index picks the box
     * artwork.
     */
    public void render(EatClub.TabListBean currentTab, int index) {
        renderTasks(currentTab);
        renderBox(currentTab, index);
    }

    private void renderBox(EatClub.TabListBean currentTab, int index) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Produces text such as 任务进度 3/10: the label, a space, then the completed count over the
        // total.
        builder.append("任务进度").append(" ").append(String.valueOf(currentTab.getCompleteTaskCount())).append("/").append(String.valueOf(currentTab.getTask_list().size()));
        String newCount = String.valueOf(currentTab.getCompleteTaskCount());
        String totalCount = String.valueOf(currentTab.getTask_list().size());
        // The yellow span starts after the four label characters and the space, at 5, and ends at
        // 5 + len(done) + 1 + len(total). For 3/10 that is 5 to 9, covering exactly "3/10".
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE337")), 5, 6 + newCount.length() + totalCount.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        boxText.setText(builder);

        int normalDrawable = -1;
        int openDrawable = -1;
        // Tabs 1, 3 and 6 use the second box style; every other index, including any above 7,
        // falls to the first style.
        switch (index) {
            case 0:
            case 4:
            case 5:
            case 2:
            case 7:
            default:
                normalDrawable =  R.drawable.eat_club_normal_style1;
                openDrawable = R.drawable.eat_club_open_style1;
                break;
            case 1:
            case 3:
            case 6:
                normalDrawable = R.drawable.eat_club_normal_style2;
                openDrawable = R.drawable.eat_club_open_style2;
                break;
        }
        // State 0 shows the closed box, 1 the opened box, and 2 a looping animated box with a red
        // dot; any other value leaves the views as they were.
        switch (currentTab.getBoxStateConsiderComplete()) {
            case 0:
                boxRedDot.setVisibility(View.GONE);
                boxOpenImage.setVisibility(View.GONE);
                boxLottie.setVisibility(View.GONE);
                boxImage.setVisibility(View.VISIBLE);
                boxImage.setImageResource(normalDrawable);
                break;
            case 1:
                boxLottie.setVisibility(View.GONE);
                boxRedDot.setVisibility(View.GONE);
                boxOpenImage.setVisibility(View.VISIBLE);
                boxImage.setVisibility(View.GONE);
                boxOpenImage.setImageResource(openDrawable);
                break;
            case 2:
                boxOpenImage.setVisibility(View.GONE);
                boxImage.setVisibility(View.GONE);
                boxRedDot.setVisibility(View.VISIBLE);

                boxLottie.cancelAnimation();
                boxLottie.setAnimation("lottie/eat_club/box_normal/7rxh.json");
                boxLottie.setImageAssetsFolder("lottie/eat_club/box_normal/images");
                boxLottie.setVisibility(View.VISIBLE);
                // -1 makes the idle animation loop until it is cancelled.
                boxLottie.setRepeatCount(-1);
                boxLottie.playAnimation();
                // The lottie becomes clickable only here, so the box click handler sees it only
                // after a claimable state has been drawn.
                boxLottie.setOnClickListener(clickListener);
                break;
        }
    }

    /**
     * Shows the locked panel when no skin is chosen. Otherwise it fills the unlocked panel from
     * the presenter's level, cap, image, hint, next skin and progress.
     */
    private void renderSkinState(EatClub eatClub) {
        if (eatClub.getChosen_skin() == 0) {
            lockedContainer.setVisibility(View.VISIBLE);
            unlockedContainer.setVisibility(View.GONE);
        } else {
            int currentLevel = controller.getCurrentLevel();
            int currentLevelDisplay = currentLevel + 1;
            int maxLevel = controller.getLevelCap();
            lockedContainer.setVisibility(View.GONE);
            unlockedContainer.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(controller.getImageUrl(), skinImage);

            // The hint bubble is hidden when the presenter's hint text is empty or null.
            if (TextUtils.isEmpty(controller.getHintText())) {
                bubbleText.setVisibility(View.GONE);
            } else {
                bubbleText.setText(controller.getHintText());
                bubbleText.setVisibility(View.VISIBLE);
            }
            // The star count is the level plus one, clamped to the cap. Level 2 with a cap of 5
            // shows 3 of 5 stars; level 5 would give 6, which is clamped to 5.
            skinStarView.setStars(currentLevelDisplay >= maxLevel ? maxLevel : currentLevelDisplay, maxLevel);

            chipItem1.resizeLayout();
            chipItem2.resizeLayout();
            // Both chips are bound to the next skin's id, with 0 for the first chip and 1 for the
            // second.
            chipItem1.bindItem(controller.getNextSkin().getId(), 0);
            chipItem2.bindItem(controller.getNextSkin().getId(), 1);

            progressBar.setProgressBackgroundWithType(1);
            progressBar.setTextSize(10);
            CollectProgress progress = controller.getDetailInfo();
            // Only a level exactly equal to the cap hides the bar.
            if (currentLevel != maxLevel) { // 未满级
                progressBar.updateProgress(progress.getProgressText(), progress.getProgress()[0], progress.getProgress()[1]);
            } else { // 已满级隐藏进度条
                progressBar.setVisibility(View.GONE);
            }

            // When the first progress value reaches the second, level 0 offers assembling and
            // levels below the cap offer upgrading, while the cap hides the button. Below the
            // target the button is hidden too.
            String buttonText = "";
            if (progress.getProgress()[0] >= progress.getProgress()[1]) { // 达成条件就会显示
                if (currentLevel == 0) { // 首次解锁
                    buttonText = "前往合成";
                    assembleButton.setVisibility(VISIBLE);
                } else if (currentLevel < maxLevel){ // 未满级，升级
                    buttonText = "前往升级";
                    assembleButton.setVisibility(VISIBLE);
                } else { // 已满级，不展示
                    assembleButton.setVisibility(GONE);
                }
                assembleButton.setText(buttonText);
            } else {
                assembleButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds one tab view per tab, in list order, so a child's position in tabContainer equals
     * its index in the tab list, which setTabSelected relies on.
     */
    private void renderTabs(EatClub eatClub) {
        tabContainer.removeAllViews();
        for (int i = 0; i < eatClub.getTab_list().size(); i++) {
            EatClub.TabListBean tabListBean = eatClub.getTab_list().get(i);
            EatClubTabTaskView eatClubTabTaskView = new EatClubTabTaskView(getContext(), tabListBean);
            // TAB_NAMES must have at least as many entries as there are tabs, or this index fails.
            eatClubTabTaskView.setItemName(EatClubManager.TAB_NAMES[i]);
            eatClubTabTaskView.setOnClickListener(tabClickListener);
            // The tag is the same bean instance that setTabSelected compares by reference.
            eatClubTabTaskView.setTag(tabListBean);
            tabContainer.addView(eatClubTabTaskView);
            // Only the selected tab is marked here; the others keep the background from their own
            // bind.
            if (i == selectedIndex) {
                eatClubTabTaskView.setSelectedState(true, tabListBean);
            }
        }
    }

    /**
     * When a notch is found, widens the tab column and its background by the notch height and
     * shifts the task area right by the same amount. The offsets add to the current values, so
     * this must run only once.
     */
    private void adjustLayoutForInset() {
        NotchProvider notchProvider = NotchManager.findNotchProvider();
        if (notchProvider != null) {
            int leftPadding = notchProvider.getNotchHeight(); // 刘海的高度

            // These casts require each of the three views to sit directly in a FrameLayout.
            FrameLayout.LayoutParams tabContainerLayoutParam = (FrameLayout.LayoutParams) tabContainer.getLayoutParams();
            tabContainerLayoutParam.width += leftPadding;
            tabContainer.setLayoutParams(tabContainerLayoutParam);

            // This local taskContainer is the task_center_container view and hides the field of
            // the same name.
            LinearLayout taskContainer = findViewById(R.id.task_center_container);
            FrameLayout.LayoutParams inLandscapeLayoutParams = (FrameLayout.LayoutParams) taskContainer.getLayoutParams();
            inLandscapeLayoutParams.leftMargin += leftPadding;
            taskContainer.setLayoutParams(inLandscapeLayoutParams);

            ImageView tabBg = findViewById(R.id.tab_bg);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabBg.getLayoutParams();
            layoutParams.width += leftPadding;
            tabBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called from the delayed post in onSkinUnlocked.
     */
    final void playFinishAnimation() {
        finishLottie.playAnimation();
    }

    /**
     * Marks the tab whose tag is this exact instance as selected, stores its child position in
     * selectedIndex and restores the backgrounds of the others.
     */
    final void setTabSelected(EatClub.TabListBean tabListBean) {
        for(int i = 0; i < tabContainer.getChildCount(); i++) {
            View tabView = tabContainer.getChildAt(i);
            if (tabView instanceof EatClubTabTaskView) {
                // A tab view without a bean tag stops the loop, leaving later tabs and
                // selectedIndex unchanged.
                if (!(((EatClubTabTaskView) (tabView)).getTag() instanceof EatClub.TabListBean)) {
                    return;
                }
                if (((EatClubTabTaskView) (tabView)).getTag() == tabListBean) {
                    selectedIndex = i;
                    ((EatClubTabTaskView) (tabView)).setSelectedState(true, (EatClub.TabListBean) ((EatClubTabTaskView) tabView).getTag());
                } else {
                    ((EatClubTabTaskView) (tabView)).setSelectedState(false, (EatClub.TabListBean) ((EatClubTabTaskView) tabView).getTag());
                }
            }
        }
    }

    /**
     * Tabs are drawn first so that the highlight uses selectedIndex, then the skin panel, then the
     * tasks and box for the tab at selectedIndex. selectedIndex must be a valid index into the tab
     * list.
     */
    public void refresh(EatClub eatClub) {
        renderTabs(eatClub);
        renderSkinState(eatClub);
        render(eatClub.getTab_list().get(selectedIndex), selectedIndex);
    }

    /**
     * Resets the unlock animation, shows it full size, and attaches a listener that hides it again
     * when done.
     */
    @Override
    public void onSkinUnlocked() {
        finishLottie.cancelAnimation();
        finishLottie.setFitXY(true);
        finishLottie.setVisibility(VISIBLE);
        finishLottie.setAnimation("lottie/eat_club/finish_eat_club/yanh01.json");
        finishLottie.setImageAssetsFolder("lottie/eat_club/finish_eat_club/images");
        finishLottie.addAnimatorListener(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animator) {
                // This listener is added on every unlock and removes itself once run, and it only
                // hides the view.
                finishLottie.setVisibility(GONE);
                finishLottie.removeAnimatorListener(this);
            }
        });
        // Playback starts 200 ms later, through playFinishAnimation.
        finishLottie.postDelayed(() -> playFinishAnimation(), 200L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so events are handled only while the
        // view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any BoolValue event removes this screen, whatever its value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangerEvent(BoolValue event) {
        getFragmentManager().removeFragment(this);
    }

    /**
     * Redraws everything from the presenter's club, keeping the current selectedIndex.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRedDot(EatClubRefreshEvent event) {
        refresh(controller.getEatClub());
    }

    /**
     * Only stores the index and does not redraw; the highlight and box change on the next refresh
     * or render.
     */
    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
