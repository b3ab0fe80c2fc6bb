/*
 * Dialog showing the logged-in user's show level: current progress, the rewards of the next reward
 * level, and skills compared with the next level. The constructor sizes the dialog, and init binds
 * the views, styles the title and adds grid spacing once. Each onShow calls refresh, which reads
 * the user's show value, fetches the level configs, and rebinds progress, rewards and skills with
 * fresh adapters.
 */
package com.talvavia.snake.module.social.show.mineShow;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.show.ShowLevelConfig;
import com.talvavia.snake.helper.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.helper.dialog.v1.DialogMiddleTextContentFragment;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.show.ShowConfigHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.social.show.mineShow.skillBuffAdapter.SkillBuffAdapter;
import com.talvavia.snake.module.social.show.mineShow.showRewardAdapter.RewardAdapter;

/**
 * 功能:我的外观等级
 */

public class MyShowLevelFragment extends DialogCustomSizeFragment {

    private UserShowIconView showIcon;
    private TextView levelLeftText;
    private ProgressBarWithTextLayout progressBar;
    private TextView nextLevelText;
    private CustomRecycleView rewardContainer;
    private CustomRecycleView skillContainer;

    private RewardAdapter rewardAdapter;
    private SkillBuffAdapter skillAdapter;

    /**
     * Sets the content size from two dimension resources, then runs init so the views are bound
     * before the first onShow.
     */
    public MyShowLevelFragment(@NonNull Context context) {
        super(context);
        setContentSize(
                ResourceUtil.getPixelDimension(getContext(), R.dimen.my_show_dialog_width),
                ResourceUtil.getPixelDimension(getContext(), R.dimen.my_show_dialog_height));
        init();
    }

    public static void show(Context context) {
        FragmentUtil.showFragment(context, new MyShowLevelFragment(context));
    }

    /**
     * The label shows the level number of the next level that carries rewards, and that level's
     * reward list fills a three-column grid.
     */
    private void bindRewardList(UserInfo userInfo) {
        ShowLevelConfig nextLevel = ShowConfigHelper.getInstance().getNextRewardLevelConfig(userInfo.show);
        nextLevelText.setText(String.format("%s级可获得", nextLevel.level));
        rewardAdapter = new RewardAdapter();
        rewardAdapter.setData(nextLevel.reward);
        GridLayoutManager g = new GridLayoutManager(getContext(), 3);
        rewardContainer.setLayoutManager(g);
        rewardContainer.setAdapter(rewardAdapter);
    }

    /**
     * currentLevel is the config looked up for the raw show value and serves as the target
     * threshold; realCurrentLevel is the level already reached. With a reached totalShow of 100, a
     * target of 250 and a show of 180, the bar reads 80/150 and the text asks for 70 more points.
     */
    private void bindLevelProgress(UserInfo userInfo, ShowLevelConfig currentLevel) {

        //当前真实的等级
        ShowLevelConfig realCurrentLevel = ShowConfigHelper.getInstance().getPrevLevelConfig(userInfo.show);
        if (ShowConfigHelper.getInstance().isMaxLevel(userInfo.show)) {
            //如果满级之后，当前经验值/升满级需要经验值

            ShowLevelConfig preLevel = ShowConfigHelper.getInstance().getPrevLevelConfig(realCurrentLevel.totalShow - 1);
            int cur = userInfo.show - preLevel.totalShow;
            int total = realCurrentLevel.totalShow - preLevel.totalShow;
            // The bar itself is pinned at 100 of 100, so at max level it always looks full
            // whatever the label says.
            progressBar.updateProgress(String.format("%s/%s", cur, total), 100, 100);
            levelLeftText.setText("您已经满级");
        } else {
            int cur = userInfo.show - realCurrentLevel.totalShow;
            int total = currentLevel.totalShow - realCurrentLevel.totalShow;
            progressBar.updateProgress(String.format("%s/%s", cur, total), cur, total);
            levelLeftText.setText(String.format("再获得%s点经验可升级", total - cur));
        }

        showIcon.bindShow(userInfo.show, null);

    }

    /**
     * Skills of the current level are paired with those of the next level in a three-column grid,
     * and a new adapter is built on each refresh.
     */
    private void bindSkills(UserInfo userInfo, ShowLevelConfig currentLevel) {
        ShowLevelConfig nextLevel = ShowConfigHelper.getInstance().getNextLevelConfig(userInfo.show);
        skillAdapter = new SkillBuffAdapter();
        skillAdapter.updateData(currentLevel.getGameSkill(), nextLevel.getGameSkill());
        GridLayoutManager g = new GridLayoutManager(getContext(), 3);
        skillContainer.setLayoutManager(g);
        skillContainer.setAdapter(skillAdapter);
    }

    private void init() {
        // The question icon sits at the right of the title, and tapping the title opens the intro
        // text dialog.
        getTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_question, 0);
        getTitle().setCompoundDrawablePadding(DensityUtil.dp2px(4));
        getTitle().setText("我的外观Show等级");
        showIcon = (UserShowIconView) findViewById(R.id.mine_show_level_icon);
        levelLeftText = (TextView) findViewById(R.id.mine_show_level_lef_tv);
        progressBar = (ProgressBarWithTextLayout) findViewById(R.id.mine_show_level_pgb);
        nextLevelText = (TextView) findViewById(R.id.mine_show_next_level_tv);
        rewardContainer = (CustomRecycleView) findViewById(R.id.mine_show_reward_container);
        skillContainer = (CustomRecycleView) findViewById(R.id.mine_show_skill_container);

        showIcon.setStyle(1);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressBackgroundWithType(1);
        progressBar.setTextSize(12);

        getTitle().setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                DialogMiddleTextContentFragment.show(MyShowLevelFragment.this.getContext(),
                        "外观Show值说明", ShowConfigHelper.getInstance().getIntro());
            }
        });

        // Decorations are added here rather than in refresh, so repeated shows do not stack them.
        skillContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Converts to a 1-based position so that every third item, the last column, gets
                // no right gap. For example, positions 0, 1 and 2 become 1, 2 and 3, so only the
                // third item loses the 10dp right offset; all items keep the 4dp bottom offset.
                int pos = ((RecyclerView.LayoutParams) (view.getLayoutParams())).getViewLayoutPosition() + 1;
                if ((pos) % 3 == 0) {
                    outRect.set(0, 0, 0, DensityUtil.dp2px(4));
                } else {
                    outRect.set(0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(4));
                }
            }
        });

        rewardContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = ((RecyclerView.LayoutParams) (view.getLayoutParams())).getViewLayoutPosition() + 1;
                if ((pos) % 3 == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, DensityUtil.dp2px(0), 0);
                }
            }
        });

    }

    /**
     * Reads the user from LoginUserStore on each call, so the dialog reflects the latest show
     * value every time it is shown.
     */
    private void refresh() {
        UserInfo userInfo = LoginUserStore.getUserInfo();

        ShowLevelConfig currentLevel = ShowConfigHelper.getInstance().getLevelConfig(userInfo.show);
        bindLevelProgress(userInfo, currentLevel);
        bindRewardList(userInfo);
        bindSkills(userInfo, currentLevel);
    }


    @Override
    public void onShow(FragmentContainer fc) {
        super.onShow(fc);
        refresh();
    }


    @Override
    protected int getContentLayout() {
        return R.layout.show_mine_level_fragment;
    }
}
