/*
 * Shows kill announcements one at a time as an animated banner, with a themed background and a
 * kill-type image in the centre and the two players' names on either side. Callers hand events to
 * enqueue, which appends to a FIFO queue and calls showNext. showNext pulls an event only when the
 * busy flag is clear and the queue is non-empty. showEvent either skips the event, plays a sound
 * only, or sets the texts, images and sound, raises busy and starts the entrance. The entrance
 * chains a scale, a bounce, side slides, a hold and a fade, and the fade's end clears busy and
 * pulls the next event, so the queue drains one banner at a time.
 */
package com.talvavia.snake.online.main.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.main.render.TeamResources;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 描述：主界面击杀
 */

public class OGameKillView extends LinearLayout {

    // 击杀提示底图
    private ImageView centerBackground;
    // 击杀详情
    private ImageView centerImage;
    // 左侧击杀者
    private TextView leftText;
    // 右侧被击杀者
    private TextView rightText;

    // 中间缩放动画
    private ScaleAnimation scaleAnim;

    // 中间图片弹跳缩放动画
    private ValueAnimator bounceAnim;

    // 击杀者左进移动
    private TranslateAnimation leftSlideAnim;

    // 被击杀者右进移动
    private TranslateAnimation rightSlideAnim;

    // 透明动画
    private AlphaAnimation fadeAnim;

    /**
     * Guards the queue so only one event plays at a time; set in showEvent before any animation
     * starts and cleared when the fade-out ends or an unknown type is skipped. If the fade never
     * ends, later events stay queued.
     */
    private boolean busy = false;

    /**
     * Holds the events waiting behind the one on screen. ArrayDeque rejects null elements, so
     * enqueue(null) throws NullPointerException, and every event polled from here is non-null.
     */
    private Queue<KillEvent> pending = new ArrayDeque<>();

    private Context context;

    /**
     * Both constructors inflate the layout straight away, so the child views exist before any
     * event can be enqueued.
     */
    public OGameKillView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public OGameKillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // Inflates with this LinearLayout as the parent, which is why the children can then be
        // found through this view's own findViewById.
        LayoutInflater.from(context).inflate(R.layout.online_game_kill_view, this);
        centerBackground = (ImageView) findViewById(R.id.game_kill_center_text_bg);
        centerImage = (ImageView) findViewById(R.id.game_kill_center_text_img);
        leftText = (TextView) findViewById(R.id.game_kill_center_left_text);
        rightText = (TextView) findViewById(R.id.game_kill_center_right_text);
    }

    /**
     * 展示下一个击杀提示内容
     */
    private void showNext() {
        // This check runs on every call, including the recursive calls from showEvent and the
        // fade-out callback, so an enqueue made while a banner plays only adds the event to the
        // queue.
        if (busy || pending.size() == 0) {
            return;     // 防止正在展示引起混乱
        }

        KillEvent event = pending.poll();
        showEvent(event);
    }

    /**
     * 展示击杀提示
     */
    private void showEvent(KillEvent event) {
        if (event != null) {
            int killType = event.killType;
            // Types 100 and 20 never set busy and recurse straight into showNext, so a run of such
            // events drains in one call chain. Every other type goes through the banner branch.
            if (killType == 100) {
                /**
                 * 该类型不展示
                 */
                showNext();

            } else if (killType == 20) {
                /**
                 * 只播放音效，不展示
                 */
                SoundEffectManager.getBattleInstance().playSoundOnce(17);
                showNext();

            } else {
                /**
                 * kill img
                 */
                busy = true;
                // The container itself is made visible here, but hideViews later hides only the
                // four children, so after the first banner the container stays VISIBLE and only
                // its children are toggled.
                setVisibility(VISIBLE);
                // 左右 text
                setLeftTx(event);
                setRightTx(event);

                // Unknown types return before playEntrance; busy is cleared first so the showNext
                // below can go on to the next queued event.
                if (killType == 1) {
                    // first blood
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBg, centerBackground);
                    // Types 1, 10, 11 and 13 use the large ThemeConfig.killTextBg background,
                    // while types 3 to 9 and 12 use killTextBgSmall.
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_first_blood, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(6);
                } else if (killType == 3) {
                    // shut down
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBgSmall, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_shut_down, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(14);
                } else if (killType == 4) {
                    // revenge
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBgSmall, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_revenge, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(13);
                } else if (killType == 5) {
                    // Penta
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBgSmall, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_penta, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(11);
                } else if (killType == 6) {
                    // multi kill
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBgSmall, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_quatary, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(16);
                } else if (killType == 7) {
                    // multi kill
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBgSmall, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_triple, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(15);
                } else if (killType == 8) {
                    // double
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBgSmall, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_double, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(5);
                } else if (killType == 9) {
                    // legendary
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBgSmall, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_legendary, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(9);
                } else if (killType == 10) {
                    // God like
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBg, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_god_like, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(7);
                } else if (killType == 11) {
                    // monster kill
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBg, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_monster_kill, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(10);
                } else if (killType == 12) {
                    // rampage
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBgSmall, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_rampage, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(12);
                } else if (killType == 13) {
                    // Killing spree
                    ImageLoader.setImageResourceSafely(ThemeConfig.killTextBg, centerBackground);
                    ImageLoader.setImageResourceSafely(R.drawable.game_kill_killing_spree, centerImage);
                    SoundEffectManager.getBattleInstance().playSoundOnce(8);
                } else {
                    // 其他未处理的异常情况，直接跳过当前
                    busy = false;
                    showNext();
                    return;
                }

                // Reached only for types 1 and 3 to 13, after the texts, images and sound are set,
                // so the sound starts before the banner's first animated frame.
                playEntrance();
            }
        }
    }

    /**
     * 击杀提示进入效果
     */
    private void playEntrance() {
        // The children are hidden first so that each piece appears only when its own animation
        // starts; each later setVisibility(VISIBLE) call follows its startAnimation.
        hideViews();

        // 中间图片进入
        scaleInCenter();

        // 2个击杀者进入
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 410 ms after the scale-in starts. By then the 160 ms background scale has
                // finished and the 300 ms image bounce (160 to 460 ms) is still running, so the
                // names slide in while the image is near its largest.
                slideInLeft();
                slideInRight();
            }
        }, 410);

    }

    /**
     * 隐藏全部view
     */
    private void hideViews() {
        centerBackground.setVisibility(INVISIBLE);
        centerImage.setVisibility(INVISIBLE);
        leftText.setVisibility(INVISIBLE);
        rightText.setVisibility(INVISIBLE);
    }

    private void scaleInCenter() {
        centerBackground.clearAnimation();
        // Scales only horizontally, from 0.2 to full width, with the height fixed at 1. The pivot
        // is the background's centre in pixels, read from its current size, so the banner opens
        // outward from the middle, and fillAfter keeps the full-size final frame.
        scaleAnim = new ScaleAnimation(
                0.2f, 1.0f,
                1f, 1.0f,
                centerBackground.getWidth() / 2f, centerBackground.getHeight() / 2f
        );
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(160);
        centerBackground.startAnimation(scaleAnim);
        centerBackground.setVisibility(VISIBLE);

        // The bounce is started from this listener, so the centre image appears only after the 160
        // ms scale-in ends.
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bounceCenterImage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    private void bounceCenterImage() {
        // Keyframes 1.0, 1.2, 1.0 over 300 ms with a linear interpolator: the image grows by 20%
        // over the first 150 ms and shrinks back over the next 150 ms, so at 75 ms the scale is
        // 1.1. The scale is set as view properties and ends at 1.0.
        bounceAnim = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        bounceAnim.setDuration(300);
        bounceAnim.setInterpolator(new LinearInterpolator());
        bounceAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                centerImage.setScaleX(scale);
                centerImage.setScaleY(scale);
            }
        });
        bounceAnim.start();
        centerImage.setVisibility(VISIBLE);
    }

    private void slideInLeft() {
        leftText.clearAnimation();
        // Starts 250 dp left of the text's laid-out position and reaches it after 100 ms,
        // accelerating. No fill is needed because the end offset is 0.
        leftSlideAnim = new TranslateAnimation(
                -DensityUtil.dpToPx(250), 0,
                0f, 0f
        );
        leftSlideAnim.setFillAfter(false);
        leftSlideAnim.setDuration(100);
        leftSlideAnim.setInterpolator(new AccelerateInterpolator());

        leftText.startAnimation(leftSlideAnim);
        leftText.setVisibility(VISIBLE);
    }

    private void slideInRight() {
        rightText.clearAnimation();
        // Mirrors the left slide from 250 dp to the right. Only this slide carries a listener, so
        // the hold and the fade-out are timed from the right name's arrival; both slides last the
        // same 100 ms.
        rightSlideAnim = new TranslateAnimation(
                DensityUtil.dpToPx(250), 0,
                0f, 0f
        );
        rightSlideAnim.setFillAfter(false);
        rightSlideAnim.setDuration(100);
        rightSlideAnim.setInterpolator(new AccelerateInterpolator());

        rightText.startAnimation(rightSlideAnim);
        rightText.setVisibility(VISIBLE);

        rightSlideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 左右同时进入，停留0.85s后淡出
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 700 + 150 ms is an 850 ms hold. Counting from the banner's start, the
                        // names begin moving at 410 ms and arrive at 510 ms, the fade starts at
                        // 1360 ms and ends at 1660 ms, and the next event is pulled then.
                        fadeOutAll();
                    }
                }, 700 + 150);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 全部view淡出
     */
    private void fadeOutAll() {
        // Clearing first drops the background's filled scale state and any leftover slide, so all
        // four children fade from their plain laid-out state.
        centerBackground.clearAnimation();
        centerImage.clearAnimation();
        leftText.clearAnimation();
        rightText.clearAnimation();

        // A single AlphaAnimation instance is started on all four children so they fade together
        // over 300 ms, and only this instance carries the listener that ends the banner.
        fadeAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeAnim.setDuration(300);

        centerBackground.startAnimation(fadeAnim);
        centerImage.startAnimation(fadeAnim);
        leftText.startAnimation(fadeAnim);
        rightText.startAnimation(fadeAnim);

        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The children are hidden and their alpha properties set back to 1, so the next
                // banner starts from the state that playEntrance expects.
                hideViews();
                centerBackground.setAlpha(1f);
                centerImage.setAlpha(1f);
                leftText.setAlpha(1f);
                rightText.setAlpha(1f);
                // Cleared here after a shown event, so this is where the next queued event is started.
                busy = false;
                showNext();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setLeftTx(KillEvent event) {

        leftText.setText(event.leftText);

        // The left name defaults to team state 0 and the right to 1, so unless GameState.isIdle()
        // is true the two names always get that fixed pair of backgrounds. When it is true, each
        // side's background follows TeamResources.getTeamIconId of that side's type.
        int teamState = 0;
        if (GameState.isIdle()) {
            // 团战击杀蓝色或者红色通用
            teamState = TeamResources.getTeamIconId(event.leftType);
        }

        // 设置背景图
        int bgId = TeamResources.getKillNameBgResId(teamState);
        leftText.setBackgroundResource(bgId);
    }

    private void setRightTx(KillEvent event) {

        rightText.setText(event.rightText);

        // Same rule as setLeftTx, with default 1 and rightType as the input.
        int teamState = 1;
        if (GameState.isIdle()) {
            // 团战击杀蓝色或者红色通用
            teamState = TeamResources.getTeamIconId(event.rightType);
        }

        // 设置背景图
        int bgId = TeamResources.getKillNameBgResId(teamState);
        rightText.setBackgroundResource(bgId);
    }

    /**
     * 加入到待展示队列中
     */
    public void enqueue(KillEvent item) {
        // Adding and then calling showNext starts playback at once when nothing is showing. If a
        // banner is playing, the event waits until the fade-out callback pulls it.
        pending.add(item);
        showNext();
    }

    /**
     * 击杀事件
     */
    public static class KillEvent {
        /**
         * Selects the branch in showEvent: 100 is skipped, 20 plays a sound only, 1 and 3 to 13
         * show a banner, and any other value is skipped without sound.
         */
        public int killType;
        public String leftText;
        public String rightText;
        /**
         * Used, like rightType, only when GameState.isIdle() is true, as the input to
         * TeamResources.getTeamIconId; otherwise it is ignored.
         */
        public int leftType;
        public int rightType;
    }
}
