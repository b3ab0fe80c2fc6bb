/*
 * Shows every race group of the current entered race in a closable dialog with a divided vertical
 * list. The static show() reads the race info from ChampionRaceManager and only builds the dialog
 * when that info exists and reports valid data. Construction then inflates the layout, wires the
 * close button and list, and feeds the info's groupInfo to a RaceAllGroupAdapter.
 */
package com.talvavia.snake.module.championsrace.racedetail.allgroupdialog;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.module.championsrace.racedetail.allgroupdialog.adapter.RaceAllGroupAdapter;

/**
 * 全分组弹框
 */

public class RaceAllGroupDialog extends DialogContainerView {
    private LinearLayout contentLayout;
    private LinearLayout tabHeadLayout;
    private RecyclerView recyclerView;
    private RaceAllGroupAdapter adapter;

    /**
     * initView must run before initData, because initData attaches the adapter and decoration to
     * the RecyclerView that initView looks up.
     */
    public RaceAllGroupDialog(Context context) {
        super(context);
        initView();
        initData();
    }

    private void initView() {
        inflate(getContext(), R.layout.champion_race_all_group_detail_layout, this);
        setCloseButtonEnable(R.id.champion_all_group_close_img);
        contentLayout = (LinearLayout) findViewById(R.id.champion_all_group_content_layout);
        tabHeadLayout = (LinearLayout) findViewById(R.id.champion_race_group_tab_head_layout);
        recyclerView = (RecyclerView) findViewById(R.id.champion_race_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Returns silently when the info is null or not valid. initData reads the same info again
     * without a null check, so a dialog constructed directly, without this guard, needs valid info
     * to be present.
     */
    public static void show(Context context) {
        ChampionEnterRaceInfo championEnterRaceInfo = ChampionRaceManager.getEnterRaceInfo();
        if (championEnterRaceInfo == null || !championEnterRaceInfo.isValidData()) {
            return;
        }
        RaceAllGroupDialog dialog = new RaceAllGroupDialog(context);
        DialogBuilder.create().setContentView(dialog).setMode(1).build();
    }

    private void initData() {
        ChampionEnterRaceInfo championEnterRaceInfo = ChampionRaceManager.getEnterRaceInfo();
        adapter = new RaceAllGroupAdapter();
        // groupInfo becomes the adapter's data; the adapter casts each entry to RaceGroupModel
        // when binding.
        adapter.setData(championEnterRaceInfo.groupInfo);
        recyclerView.setAdapter(adapter);
        // The decoration gets a colour resource and a one-dp value converted to pixels for the
        // current screen density.
        recyclerView.addItemDecoration(new ListDividerDecoration(ResourceUtil.getColorRes(R.color.blue_2a2857), 0,
                DensityUtil.dp2px(1.0F), 1) {
            // With four groups, positions 0 to 2 take the parent's offsets, and position 3 leaves
            // outRect as it was passed in.
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // 最后一个不需要分隔线
                if (itemPosition < adapter.getItemCount() - 1) {
                    super.getItemOffsets(outRect, itemPosition, parent);
                }
            }
        });

    }


}
