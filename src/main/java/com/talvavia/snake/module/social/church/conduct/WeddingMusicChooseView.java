/*
 * A panel that lists the wedding music entries held in the shared config and lets the user check
 * one of them. The constructor first inflates the layout and then builds the list. Before the
 * adapter is made, a default pick is set, so the first draw already shows a checked row. Row taps
 * move the checked flag, which lives on the MusicInfo objects of the config list itself. The
 * confirm button and the close icon forward to the operator given by setOperator, and the caller
 * reads the result through getSelectedMusic.
 */
package com.talvavia.snake.module.social.church.conduct;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.wedding.MusicInfo;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.church.adapter.MusicAdapter;

import java.util.ArrayList;

/**
 * 婚礼音乐选择
 */

public class WeddingMusicChooseView extends RelativeLayout {


    private RecyclerView recyclerView;

    private WeddingOperator operator;

    /**
     * Always one element of the config list, with its isChecked flag set; it is non-null once the
     * constructor returns.
     */
    private MusicInfo selectedMusic;

    public WeddingMusicChooseView(Context context) {
        super(context);
        // initView must run before initMusicList, because initMusicList sets the adapter on the
        // RecyclerView that initView looks up.
        initView();
        initMusicList();
    }

    private void initView() {
        inflate(getContext(), R.layout.wedding_music_choose_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.music_choose_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is 1 dp high, turned into pixels for this screen.
        recyclerView.addItemDecoration(new ListDividerDecoration(Color.parseColor("#EFEFEF"), 0, DensityUtil.dp2px(1.0F), 1));
        findViewById(R.id.music_choose_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setOperator is called, the operator is null and the tap is ignored;
                // onResult(true) carries no music, so the caller must call getSelectedMusic.
                if (operator != null) {
                    operator.onResult(true);
                }
            }
        });
        findViewById(R.id.music_choose_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.onDismiss();
                }
            }
        });
    }

    /**
     * The first entry flagged checked wins, and the loop stops there. If none is flagged, the
     * first entry is picked and flagged. For example, flags [false, true, true] select index 1 and
     * leave index 2 flagged too, while [false, false] select index 0 and set its flag. The list
     * must hold at least one entry, because get(0) is called when nothing is checked.
     */
    private void chooseDefaultMusic(ArrayList<MusicInfo> musicInfos) {

        for (MusicInfo info : musicInfos) {
            if (info.isChecked) {
                selectedMusic = info;
                break;
            }
        }
        if (null == selectedMusic) {
            selectedMusic = musicInfos.get(0);
            selectedMusic.isChecked = true;
        }
    }


    private void initMusicList() {

        // These are the config's own MusicInfo objects, so the flags set here stay on them after
        // this view is gone.
        final ArrayList<MusicInfo> musicInfos = ConfigManager.getInstance().config.weddingConfig.musicInfos;
        chooseDefaultMusic(musicInfos);
        final MusicAdapter adapter = new MusicAdapter(getContext(), musicInfos);
        adapter.setItemClickCallback(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Negative positions are dropped before any flag is touched.
                if (position < 0) return;

                // Only the tapped row keeps its flag. Tapping position 2 of four rows gives
                // [false, false, true, false] and makes that entry the selection.
                for (int i = 0; i < musicInfos.size(); ++i) {
                    MusicInfo info = musicInfos.get(i);
                    if (position == i) {
                        selectedMusic = info;
                        info.isChecked = true;
                    } else {
                        info.isChecked = false;
                    }
                }
                // The whole list is rebound, because both the old row and the new row change.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public MusicInfo getSelectedMusic() {
        return selectedMusic;
    }


    public void setOperator(WeddingOperator operator) {
        this.operator = operator;
    }


}
