/*
 * Lists the user's rings for choosing one to propose with. Each row looks up its RingModel by
 * ringID in RingManager and shows the name. The border and check mark follow isSelected.
 */
package com.talvavia.snake.module.social.church.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;
import com.talvavia.snake.model.store.item.RingManager;

import java.util.List;

public class RingAdapter extends BaseRecyclerAdapter<MyRingInfo> {
    public RingAdapter(Context c, List<MyRingInfo> list) {
        super(c, R.layout.propose_ring_item, list);
    }

    @Override
    public void bindItem(ViewHolder holder, MyRingInfo data, int position) {
        RelativeLayout rootLayout = (RelativeLayout) holder.getView(R.id.ring_layout);
        RingView ringView = (RingView) holder.getView(R.id.ring_img_view);
        ImageView checkIv = (ImageView) holder.getView(R.id.ring_selected_iv);
        TextView nameTv = (TextView) holder.getView(R.id.ring_name_tv);

        // The model is looked up again from RingManager on every bind.
        ringView.bindRing(RingManager.getInstance().getRingModel(data.ringID));
        rootLayout.setBackgroundResource(data.isSelected ? R.drawable.shape_ffffff_border_eb707e_corners4 : R.drawable.shape_ffffff_border_e1e1e1_corners4);
        // INVISIBLE keeps the check mark's layout space, unlike GONE.
        checkIv.setVisibility(data.isSelected ? View.VISIBLE : View.INVISIBLE);
        nameTv.setText(data.ringName);
    }
}
