/*
 * Lists skill buffs and pairs each current buff with the buff at the same index in a second list
 * of next-level buffs. updateData fills both lists: the current buffs go into the base adapter's
 * data and the next-level buffs into buffList. bindHolder reads both lists at the same position
 * and passes the pair to the row, which decides whether to show an upgrade.
 */
package com.talvavia.snake.module.social.show.mineShow.skillBuffAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.show.ShowSkillBuffModel;
import com.talvavia.snake.lib.widget.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SkillBuffAdapter extends BaseRecyclerAdapter {

    // Next-level buffs, matched to the current ones by position.
    protected List<ShowSkillBuffModel> buffList = new ArrayList<>();

    public SkillBuffViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new SkillBuffViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_mine_skill_item_view, parent, false));
    }

    public void bindHolder(SkillBuffViewHolder holder, int position) {
        ShowSkillBuffModel currentData = (ShowSkillBuffModel) getItem(position);
        // This is null when the next-level list is shorter than this position, and the row then
        // shows no upgrade.
        ShowSkillBuffModel nextData = getItemAt(position);
        holder.bindData(currentData, nextData);
    }

    /**
     * Entries are matched by index only, so both lists must be given in the same order.
     */
    public void updateData(List<ShowSkillBuffModel> buffs, List<ShowSkillBuffModel> nextBuffs) {
        setData(buffs);
        setItems(nextBuffs);
    }

    public ShowSkillBuffModel getItemAt(int index) {
        if (index >= buffList.size()) {
            return null;
        }
        return buffList.get(index);
    }

    public void setItems(List<ShowSkillBuffModel> list) {
        // The list is cleared first, so passing null leaves it empty and every row hides its
        // upgrade part.
        buffList.clear();
        if (list != null) {
            buffList.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SkillBuffViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
}
