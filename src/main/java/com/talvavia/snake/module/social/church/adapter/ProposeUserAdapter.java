/*
 * Lists users who can receive a proposal; state decides how each row ends. State 0 shows a
 * selectable radio, 1 a red "proposing" label and 2 a grey "rejected" label. Any other state shows
 * neither.
 */
package com.talvavia.snake.module.social.church.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.baseEntity.Person;

import java.util.List;

/**
 * 求婚 请求用户列表
 */
public class ProposeUserAdapter extends BaseRecyclerAdapter<Person> {
    public ProposeUserAdapter(Context c, List<Person> list) {
        super(c, R.layout.propose_user_item, list);
    }

    @Override
    public void bindItem(ViewHolder holder, Person data, int position) {
        HeadIconView header = (HeadIconView) holder.getView(R.id.propose_user_header);
        TextView name = (TextView) holder.getView(R.id.propose_user_name_tv);
        TextView flag = (TextView) holder.getView(R.id.propose_user_flag_tv);
        ImageView checkIv = (ImageView) holder.getView(R.id.propose_check_iv);

        header.showAvatar(data);
        name.setText(data.nickname);
        // Both end widgets are hidden first so that recycled rows start clean.
        flag.setVisibility(View.GONE);
        checkIv.setVisibility(View.GONE);

        // Only state 0 rows are selectable, with the radio showing isChecked.
        if (data.state == 0) {
            checkIv.setVisibility(View.VISIBLE);
            if (data.isChecked) {
                checkIv.setImageResource(R.drawable.radio_checked_ic);
            } else {
                checkIv.setImageResource(R.drawable.radio_unchecked_ic);
            }
        } else if (data.state == 1) {
            flag.setVisibility(View.VISIBLE);
            flag.setTextColor(Color.parseColor("#FF5758"));
            flag.setText("求婚中");
        } else if (data.state == 2) {
            flag.setVisibility(View.VISIBLE);
            flag.setTextColor(Color.parseColor("#999999"));
            flag.setText("已被拒");
        }
    }
}
