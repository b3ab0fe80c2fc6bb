/*
 * Shows two volume sliders inside a dialog container: one drives the music stream and one drives
 * the voice-call stream. Each slider pairs a NumProgressBar with a draggable slide image. Tapping
 * the bar or dragging the slide turns a fraction of the track into a stream level through
 * setVolume. When the finger lifts, syncVolumeFromSystem reads the real levels back and snaps both
 * bars and slides to them. The confirm button closes the dialog.
 */
package com.talvavia.snake.module.agora;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class AgoraVolumeView extends DialogContainerView {

    /**
     * 滑动块宽度
     */
    private int slideSize = DensityUtil.dpToPx(20);
    /**
     * Travel of the slide's left edge in pixels: the 120dp bar minus one slide width, so at full
     * volume the slide's right edge meets the bar's end. Every fraction is measured against this
     * length.
     */
    private int trackLength = DensityUtil.dpToPx(120) - slideSize;
    private Context context;
    private ImageView gameVolumeSlide;
    private ImageView voiceVolumeSlide;
    private TextView volumeSureButton;
    private NumProgressBar gameVolumeBar;
    private NumProgressBar voiceVolumeBar;
    private AudioManager audioManager;
    private int gameMaxVolume;
    private int voiceMaxVolume;
    /**
     * Raw screen X of the last touch on a slide. Both slides share it, and each move resets it, so
     * a drag is applied in small increments.
     */
    private int touchDownX;
    public AgoraVolumeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AgoraVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Places a slide at progress times trackLength, clamped to 0..trackLength. For example, with a
     * 300px track, 0.5 gives a 150px left margin and 1.2 is held at 300. Fresh params replace the
     * old ones, so the left margin is the slide's only position.
     */
    private void moveSlider(View slide, float progress) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(slideSize, slideSize);
        int startX = (int) (trackLength * progress);
        if (startX < 0) {
            startX = 0;
        }
        startX = startX > trackLength ? trackLength : startX;
        layoutParams.leftMargin = startX;
        slide.setLayoutParams(layoutParams);
    }

    /**
     * Wires one bar and its slide to the same volume logic. Which stream changes is decided later
     * in setVolume, by comparing barView with gameVolumeBar.
     */
    private void bindSliderTouch(final View barView, final View slideView) {
        barView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float progress = (1 * event.getX() - barView.getX()) / trackLength;
                    setVolume(barView, progress);
                    moveSlider(slideView, progress);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    syncVolumeFromSystem();
                }
                // Returning true claims the gesture, so the ACTION_UP that triggers the resync
                // reaches this listener.
                return true;
            }
        });

        slideView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int rightBound;
                int rawX = (int) event.getRawX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = rawX;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        int unitX = rawX - touchDownX;
                        RelativeLayout.LayoutParams slidParms = new RelativeLayout.LayoutParams(slideSize, slideSize);
                        // Adds the finger's movement since the last event to the slide's current
                        // left edge.
                        int startX = unitX + slideView.getLeft();
                        if (startX < 0) {
                            startX = 0;
                        }
                        rightBound = trackLength;
                        startX = startX > rightBound ? rightBound : startX;
                        slidParms.leftMargin = startX;
                        slideView.setLayoutParams(slidParms);
                        touchDownX = rawX;
                        // Volume is derived from the new left edge, not getLeft(), which still
                        // reflects the previous layout pass until the new params are laid out.
                        setVolume(barView, (1f * startX / trackLength));
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        // On release the slide snaps to the level the stream actually took,
                        // because setVolume truncates to whole steps.
                        syncVolumeFromSystem();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.agora_volume_view, this);

        gameVolumeBar = (NumProgressBar) findViewById(R.id.agora_game_volume_bar);
        voiceVolumeBar = (NumProgressBar) findViewById(R.id.agora_voice_volume_bar);
        gameVolumeSlide = (ImageView) findViewById(R.id.agora_game_volume_slide);
        voiceVolumeSlide = (ImageView) findViewById(R.id.agora_voice_volume_slide);

        volumeSureButton = (TextView) findViewById(R.id.agora_volume_sure_bt);

        gameVolumeBar.setPercent(0);
        voiceVolumeBar.setPercent(0);
        // The bars are as wide as the track plus one slide, so bar fill and slide position share
        // one scale.
        gameVolumeBar.setWidth(DensityUtil.dpToPx(120));
        voiceVolumeBar.setWidth(DensityUtil.dpToPx(120));

        // Maximum levels are read once here. They scale fractions into levels and levels back into
        // fractions.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        gameMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        voiceMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        bindSliderTouch(gameVolumeBar, gameVolumeSlide);
        bindSliderTouch(voiceVolumeBar, voiceVolumeSlide);

        volumeSureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }



    private void setVolume(View view, float percent) {
        if (view == gameVolumeBar) {
            gameVolumeBar.setPercent(percent);
            // The level is truncated: a maximum of 15 at 0.5 becomes 7. The flag asks the system
            // not to play a sound or vibrate on the change.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (gameMaxVolume * percent), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) (voiceMaxVolume * percent), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            voiceVolumeBar.setPercent(percent);
        }
    }

    private void syncVolumeFromSystem() {
        int gameVal = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int voiceVal = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        // Turns levels back into fractions, e.g. level 7 of 15 gives about 0.47, and this also
        // moves the slides.
        setVolumeProgress(gameVal * 1f / gameMaxVolume,voiceVal * 1f / voiceMaxVolume);
    }

    /**
     * A negative value for either argument leaves that slider untouched.
     */
    public void setVolumeProgress(float gameProgress, float voiceProgress) {

        if (gameProgress >= .0f) {
            gameVolumeBar.setPercent(gameProgress);
            moveSlider(gameVolumeSlide, gameProgress);
        }

        if (voiceProgress >= .0f) {
            voiceVolumeBar.setPercent(voiceProgress);
            moveSlider(voiceVolumeSlide, voiceProgress);
        }
    }


}
