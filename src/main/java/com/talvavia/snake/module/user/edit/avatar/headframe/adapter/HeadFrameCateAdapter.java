/*
 * Binds head-frame category entries into recycler rows. Each row gets the category name and shows
 * a red dot only when the item reports that it should.
 */
package com.talvavia.snake.module.user.edit.avatar.headframe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameCataItem;

import java.util.List;

/**
 * 头像框类型条目适配器
 */

public class HeadFrameCateAdapter extends BaseRecyclerAdapter<HeadFrameCataItem> {
    /**
     * Every row inflates avatar_head_frame_cate_item from the given list.
     */
    public HeadFrameCateAdapter(Context context, List<HeadFrameCataItem> data) {
        super(context, R.layout.avatar_head_frame_cate_item, data);
    }

    @Override
    public void convert(ViewHolder holder, HeadFrameCataItem item, int position) {
        TextView tvName = holder.getView(R.id.avatar_headframe_cate_name_tv);
        ImageView ivReddot = holder.getView(R.id.avatar_headframe_reddot_iv);

        tvName.setText(item.getName());
        // Both outcomes are set explicitly, so a recycled row drops a dot left by an earlier item,
        // and GONE makes a hidden dot take no space.
        ivReddot.setVisibility(item.isShowDot() ? View.VISIBLE : View.GONE);
    }
}
