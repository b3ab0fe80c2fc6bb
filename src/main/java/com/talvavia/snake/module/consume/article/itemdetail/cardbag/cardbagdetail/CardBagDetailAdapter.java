/*
 * Shows a card bag's rewards as a sectioned grid list. The constructor keeps only the non-empty
 * reward lists in groups, rare before normal, and the section base class asks for section and
 * child counts and creates and binds holders from them. Each section gets a title holder and one
 * item holder per reward, and there are no footers. The title text and spacing depend on how many
 * sections exist, so section 0 is the rare list only when both lists have items.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.cardbagdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.section.BaseSectionAdapter;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw.PromotionItemDetailView;

import java.util.ArrayList;
import java.util.List;

public class CardBagDetailAdapter extends BaseSectionAdapter {

    private List<RewardInfo> rareRewards;
    private List<RewardInfo> normalRewards;
    List<List<RewardInfo>> groups = new ArrayList<>();
    private final LayoutInflater inflater;

    /**
     * Rare is added first so that, with both lists present, section 0 is rare and section 1 is
     * normal; for example, 2 rare and 0 normal rewards give a single section of 2 children. The
     * raw lists are also kept so bindTitle can tell which list the lone section came from.
     */
    public CardBagDetailAdapter(Context context, List<RewardInfo> rareRewards, List<RewardInfo> normalRewards) {

        if(!CollectionUtil.isEmpty(rareRewards)){
            groups.add(rareRewards);
        }
        if(!CollectionUtil.isEmpty(normalRewards)){
            groups.add(normalRewards);
        }
        this.rareRewards = rareRewards;
        this.normalRewards = normalRewards;
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected int getSectionCount() {
        return groups.size();
    }

    @Override
    protected int getChildCount(int section) {
        // The child count equals the reward count of the list kept for that section.
        return groups.get(section).size();
    }

    @Override
    protected boolean hasFooter(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        return createTitleHolder(parent, viewType);
    }

    @Override
    protected void bindGroupHolder(RecyclerView.ViewHolder holder, int section) {
        bindTitle((TitleHolder) holder, section);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindFooterHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected RecyclerView.ViewHolder createChildHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    protected void bindChildHolder(RecyclerView.ViewHolder holder, int section, int position) {
        bindItem((PromotionItemHolder) holder, section, position);
    }

    protected void bindItem(PromotionItemHolder holder, int section, int position) {
        holder.bind(groups.get(section).get(position));
    }

    /**
     * With two sections, the rare title gets an 8dp top margin and the normal title gets none.
     * With one section, the title gets an 8dp margin and the label of whichever list is not empty.
     */
    protected void bindTitle(final TitleHolder holder, int section) {
        if(getSectionCount()==2){
            if(section==0){
                holder.setDesc(holder.itemView.getContext().getString(R.string.rare_reward));
                holder.setTopMargin(DensityUtil.dp2px(8));
            }else if(section==1){
                holder.setDesc(holder.itemView.getContext().getString(R.string.normal_reward));
                holder.setTopMargin(DensityUtil.dp2px(0));
            }
        }else if(getSectionCount()==1){
            holder.setTopMargin(DensityUtil.dp2px(8));
            // the only section is the list that is not empty
            if(CollectionUtil.isEmpty(rareRewards)){
                holder.setDesc(holder.itemView.getContext().getString(R.string.normal_reward));
            }else if(CollectionUtil.isEmpty(normalRewards)){
                holder.setDesc(holder.itemView.getContext().getString(R.string.rare_reward));
            }
        }
    }

    protected TitleHolder createTitleHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the root RecyclerView layout
        // params, which TitleHolder.setTopMargin casts to.
        return new TitleHolder(inflater.inflate(R.layout.card_bag_title_holder, parent, false));
    }

    protected PromotionItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Item views are built in code rather than inflated, and applyIconStyle is called on each
        // before it is wrapped in a holder.
        PromotionItemDetailView detailView = new PromotionItemDetailView(parent.getContext());
        detailView.applyIconStyle();
        return new PromotionItemHolder(detailView);
    }
}
