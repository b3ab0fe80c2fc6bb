/*
 * Lists the configured wedding music tracks in a drop-down popup under an anchor view and reports
 * the user's pick. show reads the track list from ConfigManager, sizes and centers a
 * FixedPopupWindow, and wraps the caller's listener so each pick first dismisses the popup. Rows
 * are drawn by the inner MusicAdapter, which highlights the track whose id matches the one passed
 * in. The close control reports null through the same listener, so callers must treat null as
 * closing without a choice.
 */
package com.talvavia.snake.module.social.wedding.dialog.setting;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.wedding.MusicInfo;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 婚礼 编辑 音乐选择 弹窗
 */
public class WeddingConfigMusicPopView extends FrameLayout {

    private RecyclerView musicList;
    /**
     * Track whose id equals the preselected id, or null when none matches; MusicAdapter reads it
     * as rows bind.
     */
    private MusicInfo selectedMusic;
    private FrameLayout closeView;

    public WeddingConfigMusicPopView( @NonNull Context context ,int musicId, ArrayList<MusicInfo> musicArrayList, OnMusicSelectListener listener) {
        super(context);
        init(musicId, musicArrayList, listener);
    }

    private void init(int selectId, ArrayList<MusicInfo> musicArrayList, OnMusicSelectListener listener) {
        inflate(getContext(), R.layout.wedding_config_music_pop_view , this);

        closeView = (FrameLayout)findViewById(R.id.music_pop_close);
        musicList = (RecyclerView)findViewById(R.id.wedding_config_music_select_rv);
        musicList.setLayoutManager(new LinearLayoutManager(getContext() , LinearLayoutManager.VERTICAL , false));
        musicList.addItemDecoration(new ListDividerDecoration(Color.parseColor("#f1f2f4"), 0, DensityUtil.dpToPx(1.0F), 1));
        // The adapter is set before selectedMusic is found, yet highlighting still works because
        // RecyclerView binds rows on a later layout pass and convert reads the field then.
        musicList.setAdapter(new MusicAdapter(getContext() , musicArrayList , listener));

        // Takes the first track with a matching id.
        for (MusicInfo info: musicArrayList) {
            if (info.musicId == selectId) {
                selectedMusic = info;
                break;
            }
        }
        closeView.setOnClickListener(v -> onCloseClicked(listener, v));
    }

    public static void show(View anchor, int selectId, OnMusicSelectListener listener) {
        ArrayList<MusicInfo> musicArrayList = ConfigManager.getInstance().config.weddingConfig.musicInfos;
        int musicSize = musicArrayList.size();

        // With no tracks nothing is shown and the listener is never called.
        if (musicSize == 0) {
            return;
        }

        FixedPopupWindow dialog = new FixedPopupWindow(anchor.getContext());

        // Each pick, including the null from the close control, dismisses the popup before it
        // reaches the caller.
        OnMusicSelectListener forwarder = musicInfo -> notifySelected(dialog, listener, musicInfo);

        WeddingConfigMusicPopView contentView = new WeddingConfigMusicPopView(anchor.getContext(), selectId, musicArrayList, forwarder);

        dialog.setContentView(contentView);

        // 每项 25dp，外加 20dp，最高 95dp
        int height = musicSize * 25 + 20;

        // Caps the height at 95dp: 1 track gives 45dp, 2 give 70dp, 3 give exactly 95dp, and 4 or
        // more stay at 95dp and the list scrolls.
        height = height > 95 ? 95 : height;

        dialog.setHeight(DensityUtil.dpToPx(height));

        // Width is fixed at 95dp, and the x offset below centers the popup under the anchor. A
        // 300px anchor with a 285px popup gives (300 - 285) / 2 = 7px, and an anchor narrower than
        // the popup gives a negative offset.
        int widthPx = DensityUtil.dpToPx(95.0F);

        dialog.setWidth(widthPx);
        // 中心位置
        dialog.showAsDropDown(anchor, (anchor.getWidth() - widthPx) / 2, 0);
    }

    static void notifySelected(FixedPopupWindow dialog, OnMusicSelectListener listener, MusicInfo musicInfo) {
        dialog.dismiss();
        // The popup is dismissed even when listener is null.
        if(listener != null) {
            listener.onMusicSelected(musicInfo);
        }
    }

    static void onCloseClicked(OnMusicSelectListener listener, View v) {
        if(listener != null) {
            // null signals closing without a choice; through the forwarder built in show, the
            // popup is also dismissed.
            listener.onMusicSelected(null);
        }
    }

    /**
     * Non-static inner class so convert can read the outer selectedMusic.
     */
    private class MusicAdapter
            extends BaseRecyclerAdapter<MusicInfo> {

        private OnMusicSelectListener listener;

        public MusicAdapter(Context context , List<MusicInfo> list , OnMusicSelectListener selectListener) {
            super(context , R.layout.wedding_config_music_select_item, list);
            this.listener = selectListener;
        }

        @Override
        protected void convert( ViewHolder viewHolder , final MusicInfo item , int position) {
            TextView musicTv = (TextView) viewHolder.getView(R.id.wedding_config_music_select_item_tv);
            musicTv.setText(item.name);

            // The highlight reflects only the id given at creation; clicking a row does not update
            // selectedMusic.
            if (selectedMusic != null && item.musicId == selectedMusic.musicId) {
                musicTv.setTextColor(Color.parseColor("#EB707E"));
            } else {
                musicTv.setTextColor(Color.parseColor("#999999"));
            }

            viewHolder.getItemView().setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View view) {
                    if (listener != null) {
                        // Sends the clicked track to the listener, which, when built by show, is
                        // the forwarder that dismisses the popup.
                        listener.onMusicSelected(item);
                    }
                }
            });
        }
    }

    public interface OnMusicSelectListener {
        void onMusicSelected(MusicInfo musicInfo);
    }
}
