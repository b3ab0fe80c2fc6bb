/*
 * Implements press-and-hold voice recording on a send button. Pressing starts a VoiceRecorder on a
 * single background thread. Sliding the finger up past a threshold marks the recording for cancel,
 * and releasing stops it. The recorder's listener drives the hint dialog. When recording finishes,
 * finishRecord either deletes the file or hands its path and duration to RecordCallback on the
 * main thread. Start and stop go through the same executor, so a stop always runs after any start
 * submitted before it. onTimeChanged caps each recording at 60 seconds.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.BaseDialog2;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.model.chat.cache.AudioItemManager;
import com.talvavia.snake.module.chat.ui.dialog.WorldSpeakDialog;
import com.talvavia.snake.module.chat.voice.VoiceRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatRecorderView extends RelativeLayout implements View.OnTouchListener {
    /**
     * The last decibel value reported by the recorder; updateVolumeImage maps it to one of the
     * volume images.
     */
    int volumeLevel;
    boolean willCancel;
    /**
     * True from a press that passes the speak check until release or the 60-second stop;
     * updateHint does nothing while it is false.
     */
    boolean recording;
    int recordSeconds = 0;
    /**
     * Only the value 1 is checked, and it only selects which toast text appears when the recorder
     * fails to start.
     */
    int location = 0;
    private int startY = 0;
    private int currentY = 0;
    /**
     * Written on the executor thread when a start succeeds, then read by finishRecord. A failed
     * start leaves the previous path in place.
     */
    String recordPath = "";
    private int touchSlop;
    /**
     * A single thread keeps start and stop calls in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    Dialog tooShortDialog;
    TextView sendButton;
    Dialog recordDialog;
    ImageView recordImage;
    ImageView countBackground;
    TextView recordHintText;
    TextView leftTimeText;
    VoiceRecorder voiceRecorder;
    private boolean canSpeakInWorld = true;
    RecordCallback recordCallback;

    public interface RecordCallback {
        void onRecordSent(String recordPath, int duration);
    }

    public ChatRecorderView(Context context) {
        super(context);
        init();
    }

    public ChatRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean isSlidUp(int startY, int currentY) {
        // Y grows downward, so a positive difference means the finger moved up. The threshold is
        // five touch slops: with a slop of 24 px, the finger must rise at least 120 px.
        return startY - currentY >= touchSlop * 5;
    }


    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        inflate(getContext(), R.layout.layout_chat_recorder_view, this);

        initDialogs();
    }

    private void initDialogs() {
        tooShortDialog = new BaseDialog2(getContext(), R.style.chat_record_dialog);
        tooShortDialog.setContentView(R.layout.chat_record_too_short_dialog);
        tooShortDialog.setCanceledOnTouchOutside(false);

        sendButton = findViewById(R.id.msg_send_record_bt);

        recordDialog = new BaseDialog2(getContext(), R.style.chat_record_dialog);
        recordDialog.setContentView(R.layout.chat_record_dialog);
        recordDialog.setCanceledOnTouchOutside(false);
        recordImage = recordDialog.findViewById(R.id.chat_record_dialog_imv);
        countBackground = recordDialog.findViewById(R.id.chat_record_dialog_count_bg);
        recordHintText = recordDialog.findViewById(R.id.chat_record_dialog_tv);
        leftTimeText = recordDialog.findViewById(R.id.chat_record_left_time_tv);
        voiceRecorder = new VoiceRecorder(new VoiceRecorder.VoiceRecordListener() {
            @Override
            public void onTimeChanged(int time) {
                recordSeconds = time;
                updateHint();
                // At 60 seconds the recording stops as if the finger had been lifted. The real
                // release later calls stopRecord a second time.
                if (time >= 60) {
                    stopRecord();
                }
            }

            @Override
            public void onRecordFinished(boolean recordSuccess) {
                finishRecord(recordSuccess);
            }

            @Override
            public void onVolumeChanged(int decibel) {
                volumeLevel = decibel;
                updateHint();
            }
        });

        sendButton.setOnTouchListener(this);
    }

    private void checkCancelGesture() {
        if (recording) {
            willCancel = isSlidUp(startY, currentY);
            updateHint();
        }
    }

    /**
     * Closes the too-short dialog and drops any delayed run of itself that is still pending, so a
     * new recording clears that dialog at once.
     */
    Runnable dismissTooShortTask = new Runnable() {
        @Override
        public void run() {
            if (tooShortDialog != null) {
                tooShortDialog.dismiss();
            }
            removeCallbacks(dismissTooShortTask);
        }
    };

    private void startRecord() {
        if (!canSpeakInWorld) { // 禁言逻辑
            DialogHelper.showDialog(getContext(), new WorldSpeakDialog(getContext()), 1);
        } else {
            // Stops any audio playback before recording begins.
            AudioItemManager.getInstance().stopAll();
            willCancel = false;
            // This is set before the recorder has actually started, so a release during startup
            // clears it again and the post below then shows nothing.
            recording = true;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    final boolean started = voiceRecorder.start();
                    if (started) {
                        recordPath = voiceRecorder.getFilePath();
                    }
                    if (!started) {
                        if (location == 1) {
                            ToastUtil.show("正在语音通话中，无法录制语音消息");
                        } else {
                            ToastUtil.show("录音出错，请检查录音权限是否开启");
                        }
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Checks recording again because the finger may have been lifted while
                            // start() was running.
                            if (recording && started) {
                                recordDialog.show();
                                dismissTooShortTask.run();
                                updateHint();
                                sendButton.setText("松开发送");
                                sendButton.setBackgroundResource(R.drawable.shape_d6d6d6_corners4);
                            }
                        }
                    });
                }
            });
        }
    }


    void updateVolumeImage() {
        recordImage.setVisibility(VISIBLE);
        // Levels of 30 and below show the lowest image.
        if (volumeLevel >= 70) {
            recordImage.setImageResource(R.drawable.record_voice_3);
        } else if (volumeLevel >= 50) {
            recordImage.setImageResource(R.drawable.record_voice_2);
        } else if (volumeLevel > 30) {
            recordImage.setImageResource(R.drawable.record_voice_1);
        } else {
            recordImage.setImageResource(R.drawable.record_voice_1);
        }
    }

    void finishRecord(boolean recordSuccess) {
        if (recordSuccess && recordPath != null) {
            // Cancel is decided from the last touch positions rather than from willCancel, which
            // stopRecord has already reset.
            if (isSlidUp(startY, currentY)) {
                ToastUtil.show("发送已取消");
                FileUtil.delete(recordPath);
            } else {
                // The duration is in milliseconds. At 0 the file is deleted silently. From 1 to
                // 999 the too-short dialog shows for 500 ms and the file is deleted. At 1000 or
                // more the file is sent.
                final int duration = VoiceRecorder.getAudioDurationMs(getContext(), recordPath);
                if (duration == 0) {//0s
                    FileUtil.delete(recordPath);
                } else if (duration < 1000) {//1s
                    recordDialog.dismiss();
                    tooShortDialog.show();
                    postDelayed(dismissTooShortTask, 500);
                    FileUtil.delete(recordPath);
                } else {
                    if (recordCallback != null) {
                        // View.post runs the callback on the main thread, whichever thread
                        // reported the finish.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                recordCallback.onRecordSent(recordPath, duration);
                            }
                        });
                    }
                }
            }
        }
    }

    void updateHint() {
        if (recording) {
            if (willCancel) {
                recordImage.setImageResource(R.drawable.record_release_finger);
                recordImage.setVisibility(VISIBLE);
                leftTimeText.setVisibility(GONE);
                countBackground.setVisibility(GONE);
                recordHintText.setText("松开手指，取消传送");
            } else if (recordSeconds > 50 && recordSeconds < 60) {
                recordImage.setVisibility(GONE);
                leftTimeText.setVisibility(VISIBLE);
                countBackground.setVisibility(VISIBLE);
                recordHintText.setText("手指上滑，取消发送");
                leftTimeText.setText(String.valueOf(60 - recordSeconds));
            } else {
                updateVolumeImage();
                leftTimeText.setVisibility(GONE);
                countBackground.setVisibility(GONE);
                recordHintText.setText("手指上滑，取消发送");
            }
        }
    }

    void stopRecord() {
        // Cleared first, so updateHint and any pending start post make no further UI changes.
        recording = false;
        recordDialog.dismiss();
        willCancel = false;
        updateHint();
        sendButton.setText("按住说话");
        sendButton.setBackgroundResource(R.drawable.sel_f0f0f0_corner4);
        // Queued behind any pending start, so the recorder is never stopped before that start has
        // run.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                voiceRecorder.stop();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getY();
                // Reset to the press position so a stale move from the last gesture cannot cancel
                // this one, and a release with no move at all does not count as a slide up.
                currentY = startY;
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) event.getY();
                checkCancelGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopRecord();
                break;
        }
        // Returning false lets the button's own touch handling still run, such as its pressed
        // state.
        return false;
    }

    /**
     * When this is false, a press shows WorldSpeakDialog instead of recording.
     */
    public void setCanSpeakInWorld(boolean canSpeakInWorld) {
        this.canSpeakInWorld = canSpeakInWorld;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setRecorderCallback(RecordCallback recorderCallback) {
        this.recordCallback = recorderCallback;
    }

}
