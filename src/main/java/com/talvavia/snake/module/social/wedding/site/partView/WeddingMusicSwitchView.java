/*
 * Image button that flips the local music flag kept in WeddingRoomManager's sit info and makes
 * WeddingMusicManager follow it. Turning the flag on resumes or starts the background music, and
 * turning it off stops it. While the ceremony flag is set, the ring is resumed or paused along
 * with the music. The icon and selected state are redrawn from the stored flag when the view is
 * created and after each toggle.
 */
package com.talvavia.snake.module.social.wedding.site.partView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.audio.WeddingMusicManager;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;

/**
 * Switch of the wedding music on this device. During the ceremony it also pauses and resumes the
 * ceremony sound effects.
 */
public class WeddingMusicSwitchView extends ImageView {
    /**
     * Set only through setInCenemony; false until that is called.
     */
    private boolean inCeremony;

    public WeddingMusicSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                toggle();
            }
        });
        refresh();
    }

    public void setInCenemony(boolean inCeremony) {
        this.inCeremony = inCeremony;
    }

    void toggle() {
        WeddingSitInfo info = WeddingRoomManager.getInstance().getSitInfo();
        // The flag lives in the shared sit info, not in this view; refresh reads it back from
        // there.
        info.localMusicState = !info.localMusicState;
        WeddingMusicManager manager = WeddingMusicManager.getInstance();
        manager.setEnabled(info.localMusicState);
        // setEnabled runs before play or stop, so the manager already knows the new state when it
        // is asked to act.
        if (info.localMusicState) {
            manager.resumeOrPlayBgm();
            if (inCeremony) {
                manager.resumeRing();
            }
        } else {
            manager.stopBgm();
            if (inCeremony) {
                manager.pauseRing();
            }
        }
        refresh();
    }

    void refresh() {
        boolean on = WeddingRoomManager.getInstance().getSitInfo().localMusicState;
        setSelected(on);
        setImageResource(on ? R.drawable.wedding_music_on_icon : R.drawable.wedding_music_off_icon);
    }
}
