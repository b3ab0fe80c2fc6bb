/*
 * Renders one voice chat bubble in either the sender's or the receiver's layout, chosen once at
 * construction. bind parses the message JSON through VoiceMessage and sizes the bubble from the
 * duration. For the user's own messages it then applies the send status; for received ones it
 * downloads the audio and shows a spinner until the file lands. Clicking a ready bubble toggles
 * playback: play asks AudioItemManager to stop all other items and registers this one after
 * MediaPlayer starts, and stopPlaying(true) unregisters it. mediaPlayer, voiceAnimation and
 * playing form the playback state that stopPlayback tears down.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.util.screen.FileDownloader;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.chat.cache.AudioItemManager;
import com.talvavia.snake.module.chat.voice.VoiceMessage;
import com.talvavia.snake.module.login.LoginUserStore;

public class AudioItem extends RelativeLayout {
    /**
     * Decides which layout is inflated and which half of the view fields below is bound; the other
     * half stays null.
     */
    private boolean self;
    private RelativeLayout selfLayout;
    private TextView selfTimeView;
    private FrameLayout selfSendLayout;
    ImageView sendImage;
    private LinearLayout friendLayout;
    private FrameLayout friendBackLayout;
    ImageView friendImage;
    private TextView friendTimeView;

    /* 接收到的语音消息有动画 */
    private RotateAnimation loadingAnimation;
    /**
     * Friend layout only: shows the rotating circle during download and the failure icon if the
     * download fails; hidden once loaded.
     */
    private ImageView statusView;

    /**
     * Frame animation read back from the image view being played; stopped by stopPlayback,
     * onPlayFailed and resetIcons.
     */
    AnimationDrawable voiceAnimation;
    String audioPath;
    /**
     * Set when play begins and cleared by stopPlayback; the click listeners read it to choose
     * between stopping and playing.
     */
    boolean playing;

    /**
     * Created anew on each play, then released and nulled in stopPlayback, so a non-null value
     * means a player is still held.
     */
    private MediaPlayer mediaPlayer;

    public AudioItem(Context context, boolean self) {
        super(context);
        this.self = self;
        inflateLayout();
    }

    /**
     * Maps a URL or path to a file in dir by keeping the last path segment, dropping its extension
     * and appending .m4a when dir is FileConfig.audioDir, otherwise .a. Example: "a/b/c.amr" has
     * its last slash at 3, giving filename "c.amr" with the dot at 1, so the name is "c" and the
     * result is dir + "c.m4a". A null url yields an empty string.
     */
    public static String buildLocalPath(String url, String dir) {
        String localPath = "";
        if (url != null) {
            int length = url.length();
            int pos;

            // 提取文件名
            pos = url.lastIndexOf("/");
            // lastIndexOf never exceeds length - 1, so the cut moves to the last slash, or to -1
            // when there is none, making the substring start at 0.
            if (pos + 1 <= length) {
                length = pos;
            }

            String filename = url.substring(length + 1);
            length = filename.length();
            pos = filename.lastIndexOf(".");

            // A name without a dot keeps its full length; otherwise everything from the last dot
            // on is dropped.
            if (pos != -1) {
                length = pos;
            }

            String name = filename.substring(0, length);
            if (dir.equals(FileConfig.audioDir)) {
                localPath = dir + name + ".m4a";
            } else {
                localPath = dir + name + ".a";
            }
        }
        return localPath;
    }

    /**
     * Picks the self or friend drawable by the view's id and starts it looping; the drawable is
     * read back and cast to AnimationDrawable, so both resources must be animation drawables.
     */
    private void startVoiceAnimation(ImageView imageView) {
        if (imageView.getId() == R.id.chat_self_voice_image) {
            ImageLoader.setImageResourceSafely(R.drawable.chat_voice_self_loading, imageView);
        } else {
            ImageLoader.setImageResourceSafely(R.drawable.chat_voice_friend_loading, imageView);
        }
        voiceAnimation = (AnimationDrawable) imageView.getDrawable();
        if (voiceAnimation != null) {
            voiceAnimation.setOneShot(false);//设置为循环播放
            voiceAnimation.start();
        }
    }

    private void inflateLayout() {
        if (self) {
            // Inflates into this view itself, so the layout's children become children of this
            // RelativeLayout and bindViews can find them by id.
            inflate(getContext(), R.layout.chat_self_voice_item, this);
        } else {
            inflate(getContext(), R.layout.chat_friend_voice_item, this);
        }

        bindViews();
    }

    private void bindViews() {
        if (self) {
            selfLayout = (RelativeLayout) findViewById(R.id.chat_self_voice_lay);
            selfTimeView = (TextView) findViewById(R.id.chat_self_voice_time);
            selfSendLayout = (FrameLayout) findViewById(R.id.chat_self_voice_send_lay);
            sendImage = (ImageView) findViewById(R.id.chat_self_voice_image);
        } else {
            friendLayout = (LinearLayout) findViewById(R.id.chat_friend_voice_lay);
            friendBackLayout = (FrameLayout) findViewById(R.id.chat_friend_voice_back_lay);
            friendImage = (ImageView) findViewById(R.id.chat_friend_voice_image);
            friendTimeView = (TextView) findViewById(R.id.chat_friend_voice_time);
            statusView = (ImageView) findViewById(R.id.chat_friend_msg_status);

            // Spins 7 full turns (2520 degrees) about its own centre every 6000 ms at constant
            // speed, repeating without end because -1 is Animation.INFINITE.
            loadingAnimation = new RotateAnimation(0, 360 * 7, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(6000);
            loadingAnimation.setRepeatCount(-1);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Shows a toast and tears down the player, but unlike stopPlaying it neither resets the icons
     * nor calls AudioItemManager; play registers the item only after a successful start.
     */
    private void onPlayFailed() {
        ToastUtil.show("播放失败");
        playing = false;
        stopPlayback();

        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
    }

    /**
     * 完成播放流程，但不通知播放管理器
     */
    private void stopPlayback() {
        playing = false;

        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }

        // MediaPlayer.stop throws IllegalStateException in states such as idle or after a failed
        // prepare, so it is caught and release still runs.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Restores the idle icon of whichever image view this layout bound; the unbound one is null
     * and is skipped.
     */
    private void resetIcons() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }

        if (sendImage != null) {
            sendImage.setImageResource(R.drawable.chat_voice_sending);
        }

        if (friendImage != null) {
            friendImage.setImageResource(R.drawable.chat_voice_left_03);
        }
    }

    /**
     * Friend side only, since it uses statusView and friendTimeView. The file is downloaded to the
     * buildLocalPath name in FileConfig.audioDir. On success the raw content string, not the local
     * path, goes to showLoaded, and play later parses that content again to rebuild the same path.
     */
    private void setAudioLoading(final String audioUrl) {
        statusView.setVisibility(View.VISIBLE);
        friendTimeView.setVisibility(View.GONE);
        statusView.setBackgroundResource(R.drawable.msg_progress_circle);
        statusView.startAnimation(loadingAnimation);

        VoiceMessage voiceMessage = VoiceMessage.parse(audioUrl);
        final int duration = voiceMessage.getDuration();
        final String path = buildLocalPath(voiceMessage.getUrl(), FileConfig.audioDir);
        audioPath = path;
        FileDownloader.download(voiceMessage.getUrl(), path, new FileDownloader.DownloadListener() {
            @Override
            public void onFailed() {
                showSendFailed();
            }

            @Override
            public void onSuccess() {
                showLoaded(duration, audioUrl);
            }
        });
    }

    /**
     * Resets icons before applying status or starting the download, so the icon starts from the
     * idle frame whatever was shown before.
     */
    public void bind(final ChatMsg chatMsg) {
        VoiceMessage voice = VoiceMessage.parse(chatMsg.getContent());

        final int duration = voice.getDuration();

        // 设置语音长度样式
        float rate = 190;
        // Width grows at 190 dp per 60 s of audio with an 80 dp floor and no upper cap; height is
        // fixed at 28 dp. Example: 30 s gives 95 dp, while 10 s gives about 31.7 dp and is raised
        // to 80. Content that fails to parse has duration 0 and gets the 80 dp minimum.
        float frameWidth = duration / 60.0f * rate;
        float min = 80;
        if (frameWidth < min) {
            frameWidth = min;
        }

        float frameHeight = 28;
        frameHeight = dpToPx(frameHeight);
        frameWidth = dpToPx(frameWidth);

        if (self) {
            // The existing layout params objects are edited in place; each cast matches the parent
            // type the frame sits in for that layout.
            RelativeLayout.LayoutParams sendLayoutParams = (RelativeLayout.LayoutParams) selfSendLayout.getLayoutParams();
            sendLayoutParams.width = (int) frameWidth;
            sendLayoutParams.height = (int) frameHeight;
        } else {
            LinearLayout.LayoutParams sendLayoutParams = (LinearLayout.LayoutParams) friendBackLayout.getLayoutParams();
            sendLayoutParams.width = (int) frameWidth;
            sendLayoutParams.height = (int) frameHeight;
        }

        resetIcons();

        if (self) {
            updateStatus(chatMsg, duration);
        } else {
            loadAudio(chatMsg);
        }
    }


    /**
     * Adds 0.5 so that the callers' int casts round to the nearest pixel. Example: 28 dp at
     * density 2.0 gives 56.5, which is cast to 56.
     */
    float dpToPx(float dp) {
        Resources r = getContext().getResources();
        return (dp * r.getDisplayMetrics().density) + 0.5f;
    }

    /**
     * 加载失败
     */
    void showSendFailed() {
        statusView.clearAnimation();
        statusView.setBackgroundResource(R.drawable.msg_send_fail);
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载完成
     */
    void showLoaded(final int duration, final String path) {
        statusView.clearAnimation();
        statusView.setVisibility(View.GONE);
        friendTimeView.setVisibility(View.VISIBLE);
        friendTimeView.setText(duration + "''");
        friendLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (playing) {
                    stopPlaying(true);
                } else {
                    play(path, friendImage);
                }
            }
        });
    }

    void loadAudio(final ChatMsg chatMsg) {
        setAudioLoading(chatMsg.getContent());
    }

    /**
     * Only status 0 shows the duration and attaches the click-to-play listener; statuses 1 and 2
     * hide the duration and differ only in icon, and any other value leaves the views as they are.
     */
    void updateStatus(final ChatMsg chatMsg, final int duration) {
        switch (chatMsg.getStatus()) {
            case 0:
                sendImage.setImageResource(R.drawable.chat_voice_sending);
                selfTimeView.setVisibility(View.VISIBLE);
                selfTimeView.setText(String.valueOf(duration) + "''");
                selfLayout.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        if (playing) {
                            stopPlaying(true);
                        } else {
                            play(chatMsg.getContent(), sendImage);
                        }
                    }
                });
                break;

            case 1:
                sendImage.setImageResource(R.drawable.chat_voice_sending);
                selfTimeView.setVisibility(View.GONE);
                break;

            case 2:
                sendImage.setImageResource(R.drawable.chat_voice_send_dis);
                selfTimeView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stops every registered item, then starts the animation and sets playing before the player is
     * built. Messages from another uid play the file rebuilt from the url, which is where
     * setAudioLoading downloaded it; the user's own messages play the file named after local_path.
     * Any exception leads to onPlayFailed.
     */
    void play(final String content, final ImageView imageView) {
        AudioItemManager.getInstance().stopAll();
        startVoiceAnimation(imageView);
        playing = true;
        try {
            mediaPlayer = new MediaPlayer();
            VoiceMessage voice = VoiceMessage.parse(content);
            String fileName;
            if (!LoginUserStore.getUid().equals(voice.getUid())) {
                fileName = buildLocalPath(voice.getUrl(), FileConfig.audioDir);
            } else {
                fileName = buildLocalPath(voice.getLocalPath(), FileConfig.audioDir);
            }

            audioPath = fileName;
            mediaPlayer.setDataSource(fileName);

            // On natural end the item stops, resets its icon and removes itself from
            // AudioItemManager.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying(true);
                }
            });

            mediaPlayer.prepare();
            mediaPlayer.start();

            // 全局管理
            AudioItemManager.getInstance().addItem(this);
        } catch (Exception e) {
            e.printStackTrace();
            onPlayFailed();
        }
    }

    /**
     * 外部停止播放，要通知播放管理器
     *
     * @param notify 是否同时通知管理器
     */
    public void stopPlaying(boolean notify) {
        // Unlike stopPlayback alone, this also restores the idle icons; with notify true the item
        // is also removed from AudioItemManager.
        stopPlayback();
        resetIcons();

        if (notify) {
            AudioItemManager.getInstance().removeItem(this);
        }
    }
}
