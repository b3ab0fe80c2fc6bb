/*
 * Draws a centered row of lit and gray star icons for progress within a qualifying level, and
 * animates stars lighting up or going out one at a time. calcStarNum turns a total star count into
 * the level's slot count and lit count using QualifyingLevelManager. initStars builds the row and
 * fills starViews, which animateStarChange and the two light methods then address by index. Each
 * animation step is posted on this view at a fixed interval and reuses a caller-supplied floating
 * ImageView, whose params are replaced with FrameLayout params. A separate count mode shows one
 * star, an "x" and a number in countView, which blinkCount later updates.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

import java.util.ArrayList;

public class StarView extends LinearLayout {
    /**
     * Index 0 is the lit star image and index 1 the gray one; every method picks images by these
     * positions.
     */
    private int[] starImages = {R.drawable.light_star, R.drawable.gray_star};
    /**
     * Star icons of the current row in left-to-right order; the animation methods address stars by
     * their index here, so it must match what initStars last built.
     */
    private ArrayList<ImageView> starViews = new ArrayList<ImageView>();
    private final int starSize = DensityUtil.dpToPx(20);
    /**
     * Milliseconds flyStarToPosition waits before hiding the floating star, matching the 500 ms
     * fade in fadeOutStar.
     */
    private final int delay = 500;
    /**
     * Null until initCountView runs; blinkCount does nothing while it stays null.
     */
    private TextView countView = null;

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Returns {slots in the level holding star_num, lit slots}. A level that starts above zero
     * counts both ends: start 5 and end 9 give 9-5+1=5 slots, and 7 stars give 7-5+1=3 lit. A
     * level that starts at zero adds no one: start 0 and end 3 give 3 slots, and 2 stars light 2.
     */
    private int[] calcStarNum(int star_num) {
        QualifyingLevelManager lsmgr = QualifyingLevelManager.getInstance();
        RankConfig.LevelInfo info = lsmgr.getLevelForStar(star_num);
        int[] result = new int[2];
        result[0] = info.star_end_num - info.star_start_num + (info.star_start_num == 0 ? 0 : 1);
        result[1] = star_num - info.star_start_num + (info.star_start_num == 0 ? 0 : 1);
        return result;
    }

    /**
     * The argument is a total star count, passed straight to calcStarNum.
     */
    public void setLevelStars(int level) {
        int[] result = calcStarNum(level);
        initStars(result[1], result[0]);
    }

    /**
     * Rebuilds the row from scratch; if light_num exceeds star_num the row is left empty. All
     * icons share one LayoutParams object, so each gets the same 20 dp size and 5 dp left margin.
     */
    public void initStars(int light_num, int star_num) {
        removeAllViews();
        starViews.clear();
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        if (light_num > star_num) {
            return;
        }
        LayoutParams params = new LayoutParams(starSize, starSize);
        for (int i = 0; i < star_num; i++) {
            ImageView star = new ImageView(this.getContext());
            star.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            params.leftMargin = DensityUtil.dpToPx(5);
            star.setLayoutParams(params);

            // The first light_num icons are lit and the rest gray: light_num 3 with star_num 5
            // gives lit, lit, lit, gray, gray.
            if (i >= light_num) {
                star.setImageResource(starImages[1]);
            } else {
                star.setImageResource(starImages[0]);
            }
            starViews.add(star);
            addView(star);
        }
    }

    // 依次亮灭各个星星
    public void animateStarChange(ImageView flyingStar, int before, int after, final OnFinishListener callback) {
        // Animates only when before and after fall in the same level and the row on screen has
        // before's slot count; otherwise it returns without calling callback.
        QualifyingLevelManager lsmgr = QualifyingLevelManager.getInstance();
        RankConfig.LevelInfo bi = lsmgr.getLevelForStar(before);  //初始级别
        RankConfig.LevelInfo ai = lsmgr.getLevelForStar(after);   //加减星后最新级别
        int[] result = calcStarNum(before);  //计算星星图标的个数
        int star_num = result[0];
        int light_num = result[1];   //计算亮星的个数
        if (bi == ai && star_num == starViews.size() && light_num >= 0) { //保证本质只有星星在动
            // Example: a level spanning 5..9 with before 7 and after 5 gives light_num 3 and dims
            // two stars, index 2 then index 1.
            if (before > after) {
                lightStarsDescending(flyingStar, light_num, before - after, callback);
            } else if (before < after) {
                lightStarsAscending(flyingStar, light_num, after - before, callback);
            } else if (callback != null) {
                callback.onFinish();
            }
        }
    }

    // 看成是星星的一种时的视图, 类似于 "* 12"
    public void initCountView(int num) {
        removeAllViews();

        QualifyingLevelManager lsmgr = QualifyingLevelManager.getInstance();
        RankConfig.LevelInfo minInfo = lsmgr.getTopLevel();
        // Counts stars from the top level's first star, inclusive: with that start at 50, num 52
        // shows 3 and any num below 50 shows 0.
        int result = num < minInfo.star_start_num ? 0 : num - minInfo.star_start_num + 1;

        setGravity(Gravity.CENTER);

        // 星星视图
        ImageView smallStar = new ImageView(this.getContext());
        smallStar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        smallStar.setLayoutParams(new LayoutParams(starSize, starSize));
        smallStar.setImageResource(starImages[0]);
        addView(smallStar);

        // "×" 视图
        LinearLayout.LayoutParams timeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView timeText = new TextView(this.getContext());
        timeText.setTextColor(Color.parseColor("#FFC102"));
        timeText.setTextSize(16);
        timeText.setText("x");
        timeLayoutParams.leftMargin = DensityUtil.dpToPx(10);
        timeText.setLayoutParams(timeLayoutParams);
        addView(timeText);

        // 数字视图
        countView = new TextView(this.getContext());
        countView.setTextColor(Color.parseColor("#FFC102"));
        countView.setTextSize(16);
        countView.setText(String.valueOf(result));
        addView(countView);
    }

    // 闪烁数字后更新
    public void blinkCount(int num) {
        // Returns while initCountView has not yet built the count layout.
        if (countView == null) {
            return;
        }

        QualifyingLevelManager lsmgr = QualifyingLevelManager.getInstance();
        RankConfig.LevelInfo minInfo = lsmgr.getTopLevel();
        // Same count rule as initCountView.
        final int result = num < minInfo.star_start_num ? 0 : num - minInfo.star_start_num + 1;

        // Fades the number toward 30% opacity over one second; the new text is set at 750 ms,
        // while the number is still faint.
        AlphaAnimation a = new AlphaAnimation(1.0f, 0.3f);
        a.setDuration(1000);
        a.setRepeatMode(Animation.REVERSE);
        countView.startAnimation(a);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setCountText(result);
            }
        }, 750);
    }

    private void setCountText(int result) {
        countView.setText(String.valueOf(result));
    }

    //向上亮, start参数为初始ui亮星的数量
    public void lightStarsAscending(ImageView bigStar, int start, int num, final OnFinishListener callback) {
        // Returns without calling callback when the lit stars would run past the row: start 3 plus
        // num 3 on a 5-star row returns.
        if (start + num > starViews.size()) {
            return;
        }
        // 浮动星星的固定大小
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(starSize, starSize);
        final ImageView bigStar2 = bigStar;
        bigStar2.setImageResource(starImages[0]);
        int totalDelay = 0;
        for (int i = 0; i < num; i++) {
            // The star for step i is start+i, clamped to 0..size-1 here and in the call below.
            // Steps run 1000 ms apart, so lighting stars 3 and 4 starts at 0 ms and 1000 ms, and
            // the callback fires at 2000 ms.
            final int starId = start + i >= starViews.size() ? starViews.size() - 1 : start + i;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveStarAndPop(starId < 0 ? 0 : starId, lp, bigStar2);
                }
            }, totalDelay);
            totalDelay += 1000;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invokeCallbackNullSafe(callback);
            }
        }, totalDelay);
    }

    //向下灭
    public void lightStarsDescending(ImageView bigStar, int start, int num, final OnFinishListener callback) {
        // Needs at least num lit stars to dim; otherwise it returns without calling callback.
        if (start < num) {
            return;
        }
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(starSize, starSize);
        final ImageView bigStar2 = bigStar;
        bigStar2.setImageResource(starImages[0]);
        int totalDelay = 0;
        for (int i = 0; i < num; i++) {
            // Dims from the rightmost lit star leftwards: start 3 with num 2 picks index 2, then
            // index 1. Steps are 1100 ms apart, which leaves room for the 500 ms fade and hide.
            final int starId = start - i - 1 >= starViews.size() ? starViews.size() - 1 : start - i - 1;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    flyStarToPosition(starId < 0 ? 0 : starId, lp, bigStar2);
                }
            }, totalDelay);
            totalDelay += 1100;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invokeCallback(callback);
            }
        }, totalDelay);
    }

    /**
     * Calls callback only when it is non-null; invokeCallbackNullSafe below does the same.
     */
    private static void invokeCallback(OnFinishListener callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    private static void invokeCallbackNullSafe(OnFinishListener callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    //点亮星星
    private void showLightStar(ImageView iv) {
        iv.setImageResource(starImages[0]);
    }

    //z轴变小像下面移动
    final void moveStarAndPop(int index, FrameLayout.LayoutParams lp, final ImageView bigStar) {
        // The margins are the target's on-screen coordinates, so the floating star covers the
        // target when its FrameLayout parent begins at the screen's top-left.
        final ImageView star = starViews.get(index);
        int []location = new int[2];
        star.getLocationOnScreen(location);
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        bigStar.setLayoutParams(lp);
        animateStarPop(bigStar);
        // Lights the row star at 200 ms, when the shrinking pop lands on it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showLightStar(star);
            }
        }, 200);
    }

    /**
     * Runs two phases chained by listeners. Over 200 ms the view shrinks from three times its size
     * while dropping 20 dp onto its spot. Then a sound plays, and over another 200 ms the view
     * grows back to three times its size while fading from 20% opacity to none, and is finally set
     * GONE.
     */
    private void animateStarPop(final ImageView view) {
        view.setVisibility(VISIBLE);
        //z轴变小
        AnimationSet as = new AnimationSet(true);
        Animation anim1 = new ScaleAnimation(3.0f, 1.0f, 3.0f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        as.addAnimation(anim1);
        //移动
        Animation anim2 = new TranslateAnimation(0, 0, -DensityUtil.dpToPx(20), 0);
        as.addAnimation(anim2);
        as.setDuration(200);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(as);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                SoundEffectManager.getBattleInstance().playSoundOnce(24);
                AnimationSet as = new AnimationSet(true);
                //放大
                Animation anim1 = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                as.addAnimation(anim1);
                //渐变
                Animation anim2 = new AlphaAnimation(0.2f, 0.0f);
                as.addAnimation(anim2);
                as.setDuration(200);
                as.setInterpolator(new AccelerateDecelerateInterpolator());
                view.startAnimation(as);
                as.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.clearAnimation();
                        // GONE keeps the view hidden once the animation is cleared and its
                        // transform no longer applies.
                        view.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * An AlphaAnimation without fillAfter returns the view to full opacity when it ends, so the
     * caller must hide the view afterwards.
     */
    private void fadeOutStar(ImageView iv) {
        iv.setVisibility(VISIBLE);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setInterpolator(new AccelerateDecelerateInterpolator());
        aa.setDuration(500);
        iv.startAnimation(aa);
    }

    //消失
    private static void hideStar(ImageView iv) {
        iv.setVisibility(GONE);
    }

    // 星星熄灭, 浮动星星淡出
    final void flyStarToPosition(int starId, FrameLayout.LayoutParams lp, final ImageView bigStar) {
        // Places the floating star over the target without moving it, fades it out, and grays the
        // target at once.
        ImageView star = starViews.get(starId);
        int []location = new int[2];
        star.getLocationOnScreen(location);
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        bigStar.setLayoutParams(lp);
        fadeOutStar(bigStar);
        star.setImageResource(starImages[1]);
        // Hides the floating star after delay (500 ms), as the fade ends, so it does not pop back
        // to full opacity.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideStar(bigStar);
            }
        }, delay);
    }

    /**
     * Notified when a star sequence finishes; the animation methods here never call it when they
     * return early.
     */
    public interface OnFinishListener {
        public void onFinish();
    }
}
