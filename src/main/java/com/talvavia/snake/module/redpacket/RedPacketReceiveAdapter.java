/*
 * Binds each red packet receiver to one row of the red_packet_receive_detail_item layout, showing
 * the avatar, the diamond amount and the nickname. The base adapter holds the list and calls
 * convert for each position. The name colour depends on whether the row's uid matches the
 * logged-in user's uid.
 */
package com.talvavia.snake.module.redpacket;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.List;

public class RedPacketReceiveAdapter extends BaseRecyclerAdapter<RedPacketModel.RedPacketsReceiver> {
    public RedPacketReceiveAdapter(Context context, List<RedPacketModel.RedPacketsReceiver> datas) {
        super(context, R.layout.red_packet_receive_detail_item, datas);
    }

    // The current user's own entry is highlighted.
    @Override
    public void convert(ViewHolder holder, RedPacketModel.RedPacketsReceiver item, int position) {
        ((HeadIconView) holder.getView(R.id.red_packet_item_head_icon)).showAvatar(item);
        ((TextView) holder.getView(R.id.red_packet_item_num_tv)).setText(String.valueOf(item.diamond));
        TextView nameTv = (TextView) holder.getView(R.id.red_packet_item_name_tv);
        // TextUtils.equals treats two nulls as equal, so a row with a null uid also gets the
        // highlight colour when no uid is logged in. Every non-matching row gets the dark grey.
        nameTv.setTextColor(Color.parseColor(!TextUtils.equals(item.uid, LoginUserStore.getUid()) ? "#333333" : "#EB707E"));
        nameTv.setText(item.nickname);
    }
}
