package com.talvavia.snake.module.social.wedding.site.partView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.audio.WeddingMusicManager;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;

/**
 * The voice switches of a seated guest in the wedding hall: the microphone and the speaker. The
 * choices are kept in UserPrefs, where WeddingMusicManager reads them when it sets the voice
 * channel up.
 */
public class WeddingSettingView extends LinearLayout {
    static final String KEY_MIC = "WEDDING_AUDIO_MIC_STATE";
    static final String KEY_TRUMPET = "WEDDING_AUDIO_RUMPET_STATE";

    private ImageView micSwitch;
    private ImageView trumpetSwitch;

    public WeddingSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.wedding_setting_view, this);
        micSwitch = (ImageView) findViewById(R.id.wedding_setting_mic_iv);
        trumpetSwitch = (ImageView) findViewById(R.id.wedding_setting_trumpet_iv);
        micSwitch.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                toggle(KEY_MIC);
            }
        });
        trumpetSwitch.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                toggle(KEY_TRUMPET);
            }
        });
        refresh();
        updateVisibility();
    }

    void toggle(String key) {
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.putBoolean(key, !prefs.getBoolean(key, false));
        refresh();
        WeddingMusicManager.getInstance().refreshWeddingState();
    }

    /**
     * Shows the switches as they are stored: a selected mic switch means the mic is off.
     */
    public void refresh() {
        UserPrefs prefs = UserPrefs.getInstance();
        micSwitch.setSelected(prefs.getBoolean(KEY_MIC, false));
        trumpetSwitch.setSelected(prefs.getBoolean(KEY_TRUMPET, false));
    }

    /**
     * Only the couple and players holding a seat may speak, so only they see the switches.
     */
    public void updateVisibility() {
        WeddingSitInfo info = WeddingRoomManager.getInstance().getSitInfo();
        boolean seated = info.mine_status == WeddingSitInfo.STATUS_ACTIVELY;
        setVisibility(seated || info.isWeddingMajor() ? VISIBLE : GONE);
    }

    /**
     * Back to the defaults: mic and speaker on.
     */
    public void reset() {
        UserPrefs.getInstance().putBoolean(KEY_MIC, false);
        UserPrefs.getInstance().putBoolean(KEY_TRUMPET, false);
        refresh();
    }
}
