/*
 * Shows one wedding speaker: avatar and name fetched by guid, a volume icon picked from a level, a
 * speaking countdown with a stop button for the owner, and the ring during the ring scene. The
 * constructor inflates the layout and looks up the child views once, and every other method relies
 * on those references. Callers drive the view by calling loadSpeakerInfo, updateSpeakState,
 * setVolumeIcon and wearRing as the room changes.
 */
package com.talvavia.snake.lib.widget.wedding;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.AlarmTextView;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

public class SpeakerView extends LinearLayout {
    private HeadIconView avatarView;
    private TextView nameView;

    private ImageView speakIcon;
    private AlarmTextView leftTimeView;
    private TextView stopView;
    private TextView leftTipView;
    private RingView ringView;

    public SpeakerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wedding_flow_speaker_view, this);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        bindViews();
    }

    private void bindViews() {
        avatarView = (HeadIconView) findViewById(R.id.wedding_flow_avatar_view);
        nameView = (TextView) findViewById(R.id.wedding_flow_avatar_name_tv);
        speakIcon = (ImageView) findViewById(R.id.wedding_flow_speak_on_img);
        leftTimeView = (AlarmTextView) findViewById(R.id.wedding_flow_speak_left_tv);
        stopView = (TextView) findViewById(R.id.wedding_flow_speak_stop_tv);
        leftTipView = (TextView) findViewById(R.id.wedding_flow_speak_left_tip_tv);
        ringView = (RingView) findViewById(R.id.wedding_flow_speak_ring_view);

        // Formats whatever left value the timer passes, so 12 renders as (剩余12秒).
        leftTimeView.setTimeFormatter(new AlarmTextView.TimeFormatter() {
            @Override
            public CharSequence format(long left) {
                return String.format("(剩余%d秒)", left);
            }
        });
    }

    public void hideName() {
        // Zero alpha hides the name but keeps its space, so the avatar does not shift.
        nameView.setAlpha(0);
    }

    public void setVolumeIcon(Integer volumeLevel) {
        if (volumeLevel == null) {
            // A missing level is treated as 3, which shows the quietest icon.
            volumeLevel = 3;
        }

        // Levels 2 and 3, and anything outside 2 to 6, show the quietest icon; 4, 5 and 6 step up,
        // so for example 5 shows wedding_voice_2_icon.
        switch (volumeLevel) {
            case 2:
            case 3:
                speakIcon.setImageResource(R.drawable.wedding_voice_0_icon);
                break;
            case 4:
                speakIcon.setImageResource(R.drawable.wedding_voice_1_icon);
                break;
            case 5:
                speakIcon.setImageResource(R.drawable.wedding_voice_2_icon);
                break;
            case 6:
                speakIcon.setImageResource(R.drawable.wedding_voice_full_icon);
                break;
            default:
                speakIcon.setImageResource(R.drawable.wedding_voice_0_icon);
                break;
        }
    }

    public void loadSpeakerInfo(String guid) {
        // The result arrives through the callback; on failure nothing changes, so the view keeps
        // any earlier avatar and name.
        UserInfoManager.getInstance().fetchUserInfo(guid, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                avatarView.showAvatar(userInfo);
                nameView.setText(userInfo.nickname);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    public void updateSpeakState(boolean isOnwer, boolean isSpeaking, long leftTime) {
        if (isSpeaking) {
            speakIcon.setVisibility(VISIBLE);
            leftTimeView.setVisibility(VISIBLE);
            leftTipView.setVisibility(VISIBLE);

            // Restarts the countdown each time a speaking state arrives, using the caller's
            // leftTime as the target.
            leftTimeView.setTargetTime(leftTime);
            leftTimeView.start();
            // Only the owner gets a visible stop button; other users get an invisible placeholder
            // of the same size.
            if (isOnwer) {
                stopView.setVisibility(VISIBLE);
            } else {
                stopView.setVisibility(INVISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE keeps each slot's space, so switching the speaking state
            // does not reflow the layout.
            speakIcon.setVisibility(INVISIBLE);
            stopView.setVisibility(INVISIBLE);
            leftTimeView.setVisibility(INVISIBLE);
            leftTipView.setVisibility(INVISIBLE);
        }
    }

    /** Shows the wedding's ring on the speaker; called every frame of the ring scene, so it binds once. */
    public void wearRing() {
        // The ring view's visibility serves as the bound flag; once anything makes it invisible or
        // gone, the next call binds it again.
        if (ringView.getVisibility() != VISIBLE) {
            ringView.bindRingById(WeddingRoomManager.getInstance().getSitInfo().ring_id);
            // Making the ring view visible also starts its animation through
            // RingView.setVisibility.
            ringView.setVisibility(VISIBLE);
        }
    }

    public void setOnStopClickListener(View.OnClickListener listener) {
        stopView.setOnClickListener(listener);
    }
}
