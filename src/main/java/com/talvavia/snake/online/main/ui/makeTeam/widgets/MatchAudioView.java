/*
 * Keeps two local flags, with the microphone off and the speaker on at the start, and mirrors them
 * both to the voice manager and to the two icons. Each click flips its flag, passes the new value
 * to ChampionVoiceManager and redraws the icons. setEnableChat shows or hides the whole row and
 * forces the microphone off when hiding it. The flags are not read back from the manager, so the
 * icons show what this view last sent or started with.
 */
package com.talvavia.snake.online.main.ui.makeTeam.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.ChampionVoiceManager;

/**
 * The team voice controls of the game and result screens: microphone and speaker switches over the
 * team voice channel (ChampionVoiceManager). Shown only while team voice chat is enabled; disabling
 * it also switches the microphone off.
 */
public class MatchAudioView extends LinearLayout {

    private ImageView micView;
    private ImageView speakerView;
    private boolean micOn = false;
    private boolean speakerOn = true;

    public MatchAudioView(Context context) {
        this(context, null);
    }

    public MatchAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        micView = new ImageView(context);
        speakerView = new ImageView(context);
        // The microphone icon comes first and the speaker icon second, left to right in the
        // horizontal row.
        addView(micView);
        addView(speakerView);
        micView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                micOn = !micOn;
                ChampionVoiceManager.getInstance().setMicEnabled(micOn);
                refreshState();
            }
        });
        speakerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerOn = !speakerOn;
                ChampionVoiceManager.getInstance().setSpeakerEnabled(speakerOn);
                refreshState();
            }
        });
        // Sets the starting icons from the initial flag values without sending anything to the
        // manager.
        refreshState();
    }

    public void setEnableChat(boolean enable) {
        setVisibility(enable ? VISIBLE : GONE);
        // The manager is told only when the microphone was on, so repeated disable calls send
        // nothing. The speaker flag keeps its value.
        if (!enable && micOn) {
            micOn = false;
            ChampionVoiceManager.getInstance().setMicEnabled(false);
        }
        refreshState();
    }

    /**
     * Reads only the two flags to pick the icons, so calling it more than once gives the same
     * result.
     */
    public void refreshState() {
        micView.setImageResource(micOn ? R.drawable.ol_audio_mic_on : R.drawable.ol_audio_mic_off);
        speakerView.setImageResource(speakerOn ? R.drawable.ol_audio_speaker_on : R.drawable.ol_audio_speaker_off);
    }
}
