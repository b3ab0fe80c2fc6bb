/*
 * Binds one race group row: the group number and up to three squad slots, each with a logo and a
 * clickable name. Slots beyond the group's squad count are hidden and cleared. The row is shared
 * by the all-groups dialog and the grouped squad list.
 */
package com.talvavia.snake.module.championsrace.racedetail.raceteam.teamgrouplistadapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceGroupModel;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 战队分组 holder
 */

public class RaceGroupItemHolder extends ViewHolder {
    private FrameLayout rankLayout;
    private TextView rankText;
    /**
     * avatarViews and nameViews are parallel lists, so index i refers to the logo and the name of
     * the same slot.
     */
    private List<RaceSquadHeadView> avatarViews = new ArrayList<>();
    private List<TextView> nameViews = new ArrayList<>();

    public RaceGroupItemHolder(View itemView) {
        super(itemView.getContext(), itemView);
        initViews();
    }

    /**
     * The order of the add calls defines the slot indices 0, 1 and 2. The layout must contain all
     * six ids.
     */
    private void initViews() {
        rankLayout = (FrameLayout) findView(R.id.champion_item_rank_layout);
        rankText = (TextView) findView(R.id.champion_item_rank_tv);
        avatarViews.add((RaceSquadHeadView) findView(R.id.champion_item_1_avatar_img));
        avatarViews.add((RaceSquadHeadView) findView(R.id.champion_item_2_avatar_img));
        avatarViews.add((RaceSquadHeadView) findView(R.id.champion_item_3_avatar_img));
        nameViews.add((TextView) findView(R.id.champion_item_1_name_tv));
        nameViews.add((TextView) findView(R.id.champion_item_2_name_tv));
        nameViews.add((TextView) findView(R.id.champion_item_3_name_tv));

    }

    public void bindGroup(RaceGroupModel group) {
        if (group != null) {
            // group_index is shown exactly as stored, with no offset added.
            rankText.setText(String.valueOf(group.group_index));
            // When squad_list is null, every slot keeps whatever the previous bind left in it.
            if (group.squad_list != null && group.squad_list.size() >= 0) {
                // Each i must stay below the three slots, so a group is expected to hold at most
                // three squads.
                for (int i = 0; i < group.squad_list.size(); i++) {
                    // The id is copied into a final local so that each slot's click listener
                    // captures its own squad.
                    final int squadId = group.squad_list.get(i).squad_id;
                    avatarViews.get(i).setVisibility(View.VISIBLE);
                    nameViews.get(i).setVisibility(View.VISIBLE);
                    avatarViews.get(i).setLogoWithClick(group.squad_list.get(i).logo_id, squadId);
                    nameViews.get(i).setText(group.squad_list.get(i).squad_name);
                    nameViews.get(i).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onClicked(View v) {
                            SquadDetailDialog.show(v.getContext(), squadId);
                        }
                    });
                }
                // With two squads, slots 0 and 1 are filled and slot 2 is hidden. INVISIBLE keeps
                // the slot's space, so the filled slots do not shift. Clearing the text and the
                // listener stops a recycled row from showing or opening a previous squad.
                for (int i = group.squad_list.size(); i < avatarViews.size(); i++) {
                    avatarViews.get(i).setVisibility(View.INVISIBLE);
                    nameViews.get(i).setText(null);
                    nameViews.get(i).setOnClickListener(null);
                    nameViews.get(i).setVisibility(View.INVISIBLE);
                }
            }

        }
    }
}
