/*
 * Lists wedding music choices, each row showing the name and a radio icon taken from isChecked.
 * The adapter keeps no selection of its own, so changing the choice means updating isChecked in
 * the data and rebinding.
 */
package com.talvavia.snake.module.social.church.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.wedding.MusicInfo;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;

import java.util.List;

public class MusicAdapter extends BaseRecyclerAdapter<MusicInfo> {
    public MusicAdapter(Context c, List<MusicInfo> list) {
        super(c, R.layout.wedding_music_choose_item, list);
    }

    @Override
    public void bindItem(ViewHolder holder, MusicInfo data, int position) {
        TextView nameTv = (TextView) holder.getView(R.id.music_choose_music_name_tv);
        ImageView checkIv = (ImageView) holder.getView(R.id.music_choose_check_iv);

        nameTv.setText(data.name);
        // Both states set an image, so a recycled row never keeps a stale check mark.
        checkIv.setImageResource(data.isChecked ? R.drawable.radio_checked_ic : R.drawable.radio_unchecked_ic);
    }
}
