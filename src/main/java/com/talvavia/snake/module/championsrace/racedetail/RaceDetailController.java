/*
 * Lays out the race detail screen for whichever stage the champion race is in. refresh reads the
 * shared enter-race info from ChampionRaceManager, picks the mass, group or final layout by step,
 * then sets the bottom action area from the player's state. All three layouts share one
 * RecyclerView and one set of headers and texts. So each show method sets every visibility,
 * background, padding, layout manager, decoration and adapter it depends on instead of trusting
 * what the previous stage left. One click listener serves the back, help, tip and enter views and
 * reads the race info again on every click.
 */
package com.talvavia.snake.module.championsrace.racedetail;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.dialog.ui.DefaultAlertDialog;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.PressImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceGroupModel;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.championsrace.racedetail.allgroupdialog.RaceAllGroupDialog;
import com.talvavia.snake.module.championsrace.racedetail.raceteam.teamcardadapter.RaceTeamCardAdapter;
import com.talvavia.snake.module.championsrace.racedetail.raceteam.teamgrouplistadapter.RaceGroupListAdapter;
import com.talvavia.snake.module.championsrace.racedetail.raceteam.teamlistadapter.RaceTeamListAdapter;
import com.talvavia.snake.module.championsrace.spectator.SpectatorFragment;
import com.talvavia.snake.module.championsrace.widgets.MyTeamRankLayout;
import com.talvavia.snake.online.main.OGameActivity;

public class RaceDetailController extends BaseViewHolder {
    private RaceDetailView detailView;

    private AutoGifImageView titleImage;
    private PressImageView backButton;
    private ImageView questionImage;
    private ImageView raceStepImage;

    private RelativeLayout titleBarLayout;
    private TextView massTitleText;          // 海选标题
    private TextView enterConditionText;     // 准入条件
    private TextView raceCountText;          // 比赛场次
    private TextView durationText;           // 比赛时间
    private TextView finalDurationText;      // 决赛时间
    private LinearLayout raceTabHeadLayout;  // 海选列表头
    private LinearLayout groupTitleLayout;   // 组别布局
    private TextView stepTitleText;          // 第几组
    private RecyclerView raceRecyclerView;   // 列表
    private View bottomSpaceView;            // 底部的空白布局
    private TextView tipText;                // 点击查看各组名单
    private TextView raceCountTipText;       // 决赛的比赛轮次
    private LinearLayout groupTabHeadLayout; // 小组赛列表头

    private MyTeamRankLayout myTeamRankLayout;

    private TextView enterButton;

    private LinearLayout nextLevelLayout;
    private ImageView nextLevelImage;
    private TextView nextLevelText;

    private RaceTeamCardAdapter teamCardAdapter;     // 小组赛、决赛用
    private RaceTeamListAdapter teamListAdapter;     // 海选 list
    private RaceGroupListAdapter teamGroupAdapter;   // 小组赛 group

    /**
     * The three adapters are built once and reused; the show methods only swap their data and
     * which one is attached to the list.
     */
    public RaceDetailController(RaceDetailView view) {
        super(view);
        detailView = view;
        // bindViews can already attach clickListener, although that field is declared further
        // down, because field initializers run right after super returns and before the rest of
        // this constructor body.
        bindViews();

        teamListAdapter = new RaceTeamListAdapter();
        teamCardAdapter = new RaceTeamCardAdapter();
        teamGroupAdapter = new RaceGroupListAdapter();
    }

    /**
     * Each click fetches the race info anew; while getRaceInfo returns null, every click,
     * including back, does nothing.
     */
    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            final ChampionEnterRaceInfo raceInfo = getRaceInfo();
            if (raceInfo == null) return;

            switch (view.getId()) {
                case R.id.champion_back_img:
                    detailView.finish();
                    break;
                case R.id.champion_question_img:
                    String title = raceInfo.getQuestionTitle();
                    String content = raceInfo.desc;
                    // The help dialog takes getQuestionTitle as its title and the info's desc as
                    // its body.
                    new DefaultAlertDialog.DefaultAlertDialogBuilder(getContext())
                            .setTitle(title)
                            .setContent(content)
                            .useDefaultSize()
                            .show();

                    break;
                case R.id.champion_tip_tv:
                    RaceAllGroupDialog.show(view.getContext());
                    break;
                case R.id.champion_race_enter_btn:
                    // A player in StateOffRace is sent to the spectator screen; any other state
                    // starts the game activity with the arguments shown.
                    if (raceInfo.myState == ChampionEnterRaceInfo.StateOffRace) {
                        SpectatorFragment.show(getContext());
                    } else {
                        OGameActivity.startWithFlag(getContext(), 5, true, -1);
                    }
                    break;

            }
        }
    };

    private void updateStatus(int step, int myState, long nextStartTime) {
        // Both bottom areas are hidden first, so a state other than 0 to 3 leaves neither visible,
        // and a state switch never leaves the old one showing.
        enterButton.setVisibility(View.GONE);
        nextLevelLayout.setVisibility(View.GONE);
        switch (myState) {
            // State 0 shows the enter button labelled "go spectate"; state 1 labels it "start
            // race".
            case 0:
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setText("前往观战");
                break;
            case 1:// 可参加
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setText("开始比赛");
                break;
            case 2:// 晋级
                nextLevelLayout.setVisibility(View.VISIBLE);

                nextLevelImage.setImageResource(R.drawable.champion_enter_next_level);
                // Reads "next round time:" followed by nextStartTime as formatted by
                // DateUtil.formatMonthDayTime.
                nextLevelText.setText(String.format("下一轮比赛时间：%s", DateUtil.formatMonthDayTime(nextStartTime)));
                break;
            case 3:// 淘汰
                nextLevelLayout.setVisibility(View.VISIBLE);

                // Same as the advance case except for the image.
                nextLevelImage.setImageResource(R.drawable.champion_exit_next_level);
                nextLevelText.setText(String.format("下一轮比赛时间：%s", DateUtil.formatMonthDayTime(nextStartTime)));
                break;
        }
    }


    /**
     * The step icon is 48dp tall in the final and 32dp otherwise; every show method sets it
     * because the same image view serves all stages.
     */
    private void setStepImageSize(boolean isFinal) {
        ViewGroup.LayoutParams params = raceStepImage.getLayoutParams();
        params.height = DensityUtil.dpToPx(isFinal ? 48.0f : 32.0f);
        raceStepImage.setLayoutParams(params);
    }

    private void bindViews() {
        titleImage = (AutoGifImageView) findView(R.id.champion_title_img);
        backButton = (PressImageView) findView(R.id.champion_back_img);
        questionImage = (ImageView) findView(R.id.champion_question_img);
        raceStepImage = (ImageView) findView(R.id.champion_race_step_img);

        titleBarLayout = (RelativeLayout) findView(R.id.champion_title_bar_layout);
        massTitleText = (TextView) findView(R.id.champion_mass_title_tv);
        enterConditionText = (TextView) findView(R.id.champion_enter_condition_tv);
        raceCountText = (TextView) findView(R.id.champion_race_count_tv);
        durationText = (TextView) findView(R.id.champion_duration_tv);
        finalDurationText = (TextView) findView(R.id.champion_final_duration_tv);
        raceTabHeadLayout = (LinearLayout) findView(R.id.champion_race_tab_head_layout);
        groupTitleLayout = (LinearLayout) findView(R.id.champion_group_title_layout);
        stepTitleText = (TextView) findView(R.id.champion_step_title_tv);
        raceRecyclerView = (RecyclerView) findView(R.id.champion_race_recyclerview);
        tipText = (TextView) findView(R.id.champion_tip_tv);
        raceCountTipText = (TextView) findView(R.id.champion_race_count_tip_tv);
        bottomSpaceView = findView(R.id.champion_bottom_space_view);
        groupTabHeadLayout = (LinearLayout) findView(R.id.champion_race_group_tab_head_layout);

        myTeamRankLayout = (MyTeamRankLayout) findView(R.id.champion_race_my_team_view);

        enterButton = (TextView) findView(R.id.champion_race_enter_btn);

        nextLevelLayout = (LinearLayout) findView(R.id.champion_race_next_level_layout);
        nextLevelImage = (ImageView) findView(R.id.champion_race_next_level_img);
        nextLevelText = (TextView) findView(R.id.champion_race_next_level_tv);

        // Only these four views take clicks, and the switch in clickListener matches exactly their
        // ids.
        backButton.setOnClickListener(clickListener);
        questionImage.setOnClickListener(clickListener);
        tipText.setOnClickListener(clickListener);
        enterButton.setOnClickListener(clickListener);
    }

    /**
     * Reads the enter-race info kept by ChampionRaceManager each time, so this class holds no copy
     * of the race data.
     */
    private ChampionEnterRaceInfo getRaceInfo() {
        return ChampionRaceManager.getEnterRaceInfo();
    }

    /**
     * 比赛是否已开始
     */
    public boolean isStarted(ChampionEnterRaceInfo raceInfo) {
        // Uses server time, not the device clock. A race counts as started from its exact start
        // millisecond, since equality passes: now 1000 and start 1000 gives true.
        long now = ServerTimeSync.currentServerTimeMillis();
        long raceStart = raceInfo.getStartTime();
        return now >= raceStart;
    }

    public void refresh() {
        ChampionEnterRaceInfo raceInfo = getRaceInfo();

        // The title image is reloaded from the race config on every refresh.
        titleImage.loadGif(ConfigManager.getInstance().getRaceConfig().race_title);

        // Steps 3 and 4 use the mass layout, 5 to 7 the group layout and 8 the final. Any other
        // step leaves the layout as it was, but updateStatus below still runs.
        switch (raceInfo.step) {
            case 3:
            case 4:
                showMassRace();
                break;
            case 5:
            case 6:
            case 7:
                showGroupRace();
                break;
            case 8:
                showFinalRace();
                // In the final, a player who has advanced or been eliminated has the screen
                // closed; updateStatus below still runs on the closing view.
                if (raceInfo.myState == ChampionEnterRaceInfo.StateEnterNext || raceInfo.myState == ChampionEnterRaceInfo.StateExitNext) {
                    detailView.finish();
                }
                break;
        }

        updateStatus(raceInfo.step, raceInfo.myState, raceInfo.getNextStartTime());
    }

    /**
     * 展示海选赛
     */
    public void showMassRace() {
        setStepImageSize(false);

        ChampionEnterRaceInfo info = getRaceInfo();
        // The mass list and the all-groups list use this drawable background; the own-group and
        // final card grids clear it with color 0.
        raceRecyclerView.setBackgroundResource(R.drawable.shape_26214b_corner4);

        titleBarLayout.setVisibility(View.VISIBLE);
        enterConditionText.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);

        raceCountText.setVisibility(View.GONE);
        finalDurationText.setVisibility(View.GONE);
        raceTabHeadLayout.setVisibility(View.VISIBLE);
        groupTitleLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        raceCountTipText.setVisibility(View.GONE);
        bottomSpaceView.setVisibility(View.VISIBLE);
        groupTabHeadLayout.setVisibility(View.GONE);

        // Step 3 gets the first mass icon and the column header "wins"; otherwise, which is step 4
        // when called from refresh, it gets the second icon and "points".
        if (ChampionRaceManager.isEqual(info.step, 3)) {
            raceStepImage.setImageResource(R.drawable.champion_race_mass1_icon);
            massTitleText.setText("胜场");
        } else {
            raceStepImage.setImageResource(R.drawable.champion_race_mass2_icon);
            massTitleText.setText("积分");
        }

        enterConditionText.setText(info.upgradeText);
        // Reads "race time: start - end", both formatted by formatMonthDayTime.
        durationText.setText(String.format("比赛时间：%s - %s",
                DateUtil.formatMonthDayTime(info.getStartTime()),
                DateUtil.formatMonthDayTime(info.getEndTime())));


        // With a squad, the rank layout is shown and refreshed, and the list gets bottom padding
        // of the champion_race_my_squad_item dimension. Without one, the padding goes back to
        // zero, the same value the other stages set.
        if (info.haveSquad()) {
            myTeamRankLayout.setVisibility(View.VISIBLE);
            myTeamRankLayout.refreshRank();
            raceRecyclerView.setPadding(0, 0, 0, ResourceUtil.getPixelDimensionFromApp(R.dimen.champion_race_my_squad_item));
        } else {
            myTeamRankLayout.setVisibility(View.GONE);
            raceRecyclerView.setPadding(0, 0, 0, 0);
        }

        // A single-column list must not keep the grid decoration. Its position rule would inset
        // rows 0 and 1 by 20dp on the right but not row 2, and so on down the list.
        raceRecyclerView.setLayoutManager(new LinearLayoutManager(raceRecyclerView.getContext()));
        raceRecyclerView.removeItemDecoration(itemDecoration);

        // The mass stage lists the whole squadList with the row adapter.
        teamListAdapter.setData(info.squadList);
        raceRecyclerView.setAdapter(teamListAdapter);
    }

    /**
     * 展示小组赛
     */
    public void showGroupRace() {
        setStepImageSize(false);

        ChampionEnterRaceInfo info = getRaceInfo();

        titleBarLayout.setVisibility(View.VISIBLE);
        enterConditionText.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);

        finalDurationText.setVisibility(View.GONE);
        myTeamRankLayout.setVisibility(View.GONE);
        raceTabHeadLayout.setVisibility(View.GONE);
        raceCountText.setVisibility(View.VISIBLE);
        raceCountTipText.setVisibility(View.GONE);

        // Step 5 uses the first group icon, 6 the second and 7 the half icon; if isEqual matches
        // none of them, the icon from the previous stage stays.
        if (ChampionRaceManager.isEqual(info.step, 5)) {
            raceStepImage.setImageResource(R.drawable.champion_race_group1_icon);
        } else if (ChampionRaceManager.isEqual(info.step, 6)) {
            raceStepImage.setImageResource(R.drawable.champion_race_group2_icon);
        } else if (ChampionRaceManager.isEqual(info.step, 7)) {
            raceStepImage.setImageResource(R.drawable.champion_race_half_icon);
        }

        // Reads "matches: N" with N from getTotalCount.
        raceCountText.setText(String.format("比赛场次：%s场", info.getTotalCount()));

        enterConditionText.setText(info.upgradeText);
        durationText.setText(String.format("比赛时间：%s - %s",
                DateUtil.formatMonthDayTime(info.getStartTime()),
                DateUtil.formatMonthDayTime(info.getEndTime())));

        // A non-null getMyGroup shows only the player's own group as three-column cards; null
        // shows the list of all groups from groupInfo.
        RaceGroupModel myGroup = info.getMyGroup();
        if (myGroup != null) { // 有小组
            raceRecyclerView.setBackgroundColor(0);

            groupTabHeadLayout.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            bottomSpaceView.setVisibility(View.GONE);
            groupTitleLayout.setVisibility(View.VISIBLE);

            // Reads "group N" using the group's group_index.
            stepTitleText.setText(String.format("第%s组", myGroup.group_index));

            raceRecyclerView.setLayoutManager(new GridLayoutManager(raceRecyclerView.getContext(), 3));
            // Removing before adding keeps exactly one copy on repeated refreshes; each extra copy
            // would add another 20dp to the same items.
            raceRecyclerView.removeItemDecoration(itemDecoration);
            raceRecyclerView.addItemDecoration(itemDecoration);

            teamCardAdapter.setData(myGroup.squad_list);
            // Card ranks only show once isStarted is true, so before the start time the cards
            // carry no rank.
            teamCardAdapter.setShowRank(isStarted(info));
            raceRecyclerView.setAdapter(teamCardAdapter);
        } else {
            raceRecyclerView.setBackgroundResource(R.drawable.shape_26214b_corner4);

            groupTabHeadLayout.setVisibility(View.VISIBLE);
            groupTitleLayout.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            bottomSpaceView.setVisibility(View.VISIBLE);

            raceRecyclerView.setLayoutManager(new LinearLayoutManager(raceRecyclerView.getContext()));
            raceRecyclerView.removeItemDecoration(itemDecoration);

            teamGroupAdapter.setData(info.groupInfo);
            raceRecyclerView.setAdapter(teamGroupAdapter);
        }
        // Both group branches end with zero padding, so the my-squad bottom padding from the mass
        // stage never carries over.
        raceRecyclerView.setPadding(0, 0, 0, 0);
    }

    /**
     * 展示决赛
     */
    public void showFinalRace() {
        setStepImageSize(true);

        ChampionEnterRaceInfo info = getRaceInfo();
        // The final uses the card grid with no background and no bottom padding.
        raceRecyclerView.setBackgroundColor(0);
        raceRecyclerView.setPadding(0, 0, 0, 0);

        // The final hides the title bar and shows its own time line instead.
        titleBarLayout.setVisibility(View.GONE);
        finalDurationText.setVisibility(View.VISIBLE);
        myTeamRankLayout.setVisibility(View.GONE);
        raceTabHeadLayout.setVisibility(View.GONE);
        groupTabHeadLayout.setVisibility(View.GONE);
        groupTitleLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        bottomSpaceView.setVisibility(View.GONE);

        // 设置icon
        raceStepImage.setImageResource(R.drawable.champion_race_final_icon);
        finalDurationText.setText(String.format("比赛时间：%s - %s",
                DateUtil.formatMonthDayTime(info.getStartTime()),
                DateUtil.formatMonthDayTime(info.getEndTime())));


        RaceGroupModel group = info.getFinalGroup();
        // If getFinalGroup returns null, the list keeps the layout manager and adapter it had, and
        // the round tip keeps its last visibility.
        if (group != null) {
            // With rounds played, the tip reads "rounds: game_count/total", for example 2 and 5
            // gives "2/5". At zero it turns INVISIBLE rather than GONE, so the space it takes
            // stays.
            if (group.game_count > 0) {
                raceCountTipText.setText(String.format("比赛轮次：%d/%d", group.game_count, info.getTotalCount()));
                raceCountTipText.setVisibility(View.VISIBLE);
            } else {
                raceCountTipText.setVisibility(View.INVISIBLE);
            }

            raceRecyclerView.setLayoutManager(new GridLayoutManager(raceRecyclerView.getContext(), 3));
            raceRecyclerView.removeItemDecoration(itemDecoration);
            raceRecyclerView.addItemDecoration(itemDecoration);

            teamCardAdapter.setData(group.squad_list);
            teamCardAdapter.setShowRank(isStarted(info));
            // setRankType is only called here; showGroupRace sets the card data and rank
            // visibility but not the rank type.
            teamCardAdapter.setRankType(group.score_type);
            raceRecyclerView.setAdapter(teamCardAdapter);
        }
    }


    /**
     * Insets items in the first two columns of a three-column grid by a right gap. The offset is
     * zero when (position + 1) % 3 is 0: positions 0 and 1 get 20dp, 2 gets none, 3 and 4 get
     * 20dp, 5 none. A view without an adapter position gets NO_POSITION, -1, which also gives 0
     * and no gap.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        // Converted from dp once, when the decoration is created.
        int spacing = DensityUtil.dpToPx(20.0f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if ((parent.getChildAdapterPosition(view) + 1) % 3 == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, spacing, 0);
            }
        }
    };
}
