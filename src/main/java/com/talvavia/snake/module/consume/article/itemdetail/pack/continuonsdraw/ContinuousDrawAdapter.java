/*
 * Shows a pack's rewards as a sectioned grid: one section for rewards that are always granted and
 * one for rewards that may be granted, each with a title header and no footer. The constructor
 * keeps only the non-empty lists in sections, so there may be zero, one or two sections. The
 * header text depends on how many sections remain. Item cells come from RewardItemHolder and
 * headers from TitleHolder.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.widget.adapter.section.BaseSectionAdapter;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class ContinuousDrawAdapter extends BaseSectionAdapter {

    private final LayoutInflater inflater;
    /**
     * Holds only the non-empty lists, sure rewards first, so index 0 is the sure list whenever
     * both exist. Section and item counts are read straight from it.
     */
    List<List<RewardInfo>> sections = new ArrayList<>();
    private List<RewardInfo> mayRewards;
    private List<RewardInfo> sureRewards;

    public ContinuousDrawAdapter(Context context, List<RewardInfo> sureRewards, List<RewardInfo> mayRewards) {
        // The order matters: adding sure before may is what lets bindTitle treat section 0 as sure
        // and section 1 as may.
        if (!CollectionUtil.isEmpty(sureRewards)) sections.add(sureRewards);
        if (!CollectionUtil.isEmpty(mayRewards)) sections.add(mayRewards);
        this.mayRewards = mayRewards;
        this.sureRewards = sureRewards;
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected int getSectionCount() {
        return sections.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return sections.get(section).size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return createTitleHolder(parent, viewType);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        bindTitle((TitleHolder) holder, section);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createRewardHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int item) {
        bindRewardItem((RewardItemHolder) holder, section, item);
    }

    protected void bindRewardItem(RewardItemHolder holder, int section, int item) {
        holder.bind(sections.get(section).get(item));
    }

    protected void bindTitle(TitleHolder holder, int section) {
        // With two sections, the index alone tells sure from may. With one section the index is
        // always 0, so the text is chosen by which stored list is empty. With no sections, no
        // header is ever bound.
        if (getSectionCount() == 2) {
            if (section == 0) {
                holder.setDescText("每次打开必得");
            } else if (section == 1) {
                holder.setDescText("有机会额外获得以下奖励");
            }
        } else if (getSectionCount() == 1) {
            if (CollectionUtil.isEmpty(sureRewards)) {
                holder.setDescText("每次打开必得其中1个物品");
            } else if (CollectionUtil.isEmpty(mayRewards)) {
                holder.setDescText("每次打开必得所有物品");
            }
        }
    }

    protected TitleHolder createTitleHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(inflater.inflate(R.layout.continous_draw_title_holder, parent, false));
    }

    protected RewardItemHolder createRewardHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored inflater. Both layouts are
        // inflated unattached, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_item_whole_size50_layout, parent, false);
        return new RewardItemHolder(view);
    }
}
