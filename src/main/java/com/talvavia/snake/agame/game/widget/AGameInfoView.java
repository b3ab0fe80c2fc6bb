/*
 * Shows the in-game HUD: score, a combo count with a progress bar, the bonus from a finished
 * combo, kills, coins and survival time. Score, combo and bonus numbers are drawn as rows of digit
 * images, one ImageView per digit whose drawable level selects the glyph; rows grow on demand and
 * unused leading digits are hidden. animateScoreTo drives a ValueAnimator whose frames feed
 * setScoreNum. updateCombo shows or hides the combo block, restarts a pop animation when the count
 * changes, and keeps the last count in comboValue to detect when a combo ends. The bonus display
 * is hidden by a delayed runnable on a main-looper Handler.
 */
package com.talvavia.snake.agame.game.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class AGameInfoView extends FrameLayout {

    public ViewGroup scoreLay;
    public ViewGroup comboLay;
    public ViewGroup comboScoreLay;
    public ViewGroup killLay;
    public ViewGroup coinLay;

    protected LinearLayout scoreNumLay;

    protected LinearLayout comboNumLay;

    protected ViewGroup comboProcessLay;
    protected ImageView comboProcessBar;
    protected ImageView comboProcessIndicator;

    protected LinearLayout comboScoreNumLay;

    protected TextView killNum;

    protected TextView coinNum;

    protected ViewGroup timeAliveLay;
    protected TextView timeAliveMain;

    protected TextView timeAliveMillisecond;

    protected LevelListDrawable scoreDrawable;
    /**
     * The index is the digit value; initViews turns index i into drawable level i.
     */
    protected final int[] scoreDigitRes = {
        R.drawable.agame_info_score_num_0, R.drawable.agame_info_score_num_1, R.drawable.agame_info_score_num_2,
        R.drawable.agame_info_score_num_3, R.drawable.agame_info_score_num_4, R.drawable.agame_info_score_num_5,
        R.drawable.agame_info_score_num_6, R.drawable.agame_info_score_num_7, R.drawable.agame_info_score_num_8,
        R.drawable.agame_info_score_num_9
    };

    /**
     * Also supplies the glyphs for the bonus row in setComboScore.
     */
    protected LevelListDrawable comboDrawable;

    protected final int[] comboDigitRes = {
            R.drawable.agame_info_combo_num_0, R.drawable.agame_info_combo_num_1, R.drawable.agame_info_combo_num_2,
            R.drawable.agame_info_combo_num_3, R.drawable.agame_info_combo_num_4, R.drawable.agame_info_combo_num_5,
            R.drawable.agame_info_combo_num_6, R.drawable.agame_info_combo_num_7, R.drawable.agame_info_combo_num_8,
            R.drawable.agame_info_combo_num_9
    };

    protected ValueAnimator scoreAnimator;
    protected ValueAnimator comboAnimator;

    /**
     * The score currently drawn: every animation frame updates it, and the next animateScoreTo
     * starts from it.
     */
    protected int scoreValue;
    private int animateFromScore;
    private int animateToScore;
    /**
     * Count from the previous updateCombo call; it is compared with the new count to restart the
     * pop animation and to detect a combo ending.
     */
    protected int comboValue = 0;

    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scheduled 2 s after a bonus appears; removed when a later updateCombo has no bonus.
     */
    protected Runnable hideComboScoreRunnable = new Runnable() {
        @Override
        public void run() {
            comboScoreLay.setVisibility(GONE);
        }
    };


    public AGameInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_info_view, this);
        killLay = findViewById(R.id.agame_info_kill_lay);
        killNum = findViewById(R.id.agame_info_kill_num);
        scoreLay = findViewById(R.id.agame_info_score_lay);
        scoreNumLay = findViewById(R.id.agame_info_score_num_lay);
        comboLay = findViewById(R.id.agame_info_combo_lay);
        comboNumLay = findViewById(R.id.agame_info_combo_num_lay);
        comboProcessBar = findViewById(R.id.agame_info_combo_process_bar);
        comboProcessIndicator = findViewById(R.id.agame_info_combo_process_indicator);
        comboProcessLay = findViewById(R.id.agame_info_combo_process_lay);
        coinLay = findViewById(R.id.agame_info_coin_lay);
        coinNum = findViewById(R.id.agame_info_coin_num);
        timeAliveLay = findViewById(R.id.agame_info_time_alive_lay);
        timeAliveMain = findViewById(R.id.agame_info_time_alive_main);
        timeAliveMillisecond = findViewById(R.id.agame_info_time_alive_millisecond);
        comboScoreLay = findViewById(R.id.agame_info_combo_lay_score);
        comboScoreNumLay = findViewById(R.id.agame_info_combo_num_score_lay);

        scoreDrawable = new LevelListDrawable();
        for (int i = 0; i < scoreDigitRes.length; i ++) {
            // Each level range is the single value i, so setLevel(d) on a digit drawable shows the
            // glyph for d.
            scoreDrawable.addLevel(i, i, getContext().getResources().getDrawable(scoreDigitRes[i]));
        }
        comboDrawable = new LevelListDrawable();
        for (int i = 0; i < comboDigitRes.length; i ++) {
            comboDrawable.addLevel(i, i, getContext().getResources().getDrawable(comboDigitRes[i]));
        }

        // ClipDrawable reveals its level out of 10000 from the left edge; updateCombo sets that
        // level from the combo progress.
        comboProcessBar.setImageDrawable(new ClipDrawable(
                getContext().getResources().getDrawable(R.drawable.shape_corners5_gradient_270_ff9806_fed04f),
                Gravity.LEFT, ClipDrawable.HORIZONTAL));

        // Both combo blocks start hidden; updateCombo shows them only at combo 2 or more, or when
        // a combo ends with a bonus.
        comboLay.setVisibility(GONE);
        comboScoreLay.setVisibility(GONE);

        applyStatusBarPadding();
    }

    private void applyStatusBarPadding() {
        NotchProvider provider = NotchManager.findNotchProvider();
        // With a provider, the left padding becomes the notch height; without one, the layout's
        // padding is kept.
        if (provider != null) {
            setPadding(provider.getNotchHeight(), 0, 0, 0);
        }
    }


    /**
     * Both counters are cleared first, so the animation runs from 0 to 0 and every frame draws a
     * single "0".
     */
    public void reset() {
        scoreValue = 0;
        comboValue = 0;
        animateScoreTo(0);

        setKillNum(0);
    }

    public void animateScoreTo(int score) {
        // The animation starts from the value on screen, so a new target given mid-animation
        // continues from the current digits instead of jumping.
        animateFromScore = scoreValue;
        animateToScore = score;
        if (scoreAnimator == null) {
            // Created once and reused; it animates a 0..1 fraction, and the score range is read
            // from the fields on each frame.
            scoreAnimator = ValueAnimator.ofFloat(0, 1);
            scoreAnimator.setDuration(800);
            scoreAnimator.setInterpolator(new DecelerateInterpolator());
            scoreAnimator.addUpdateListener(animation -> onScoreAnimationUpdate(animation));
        }
        // cancel then start restarts the 800 ms run from fraction 0 with the new range.
        scoreAnimator.cancel();
        scoreAnimator.start();
    }

    private void onScoreAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Linear blend of the eased fraction: fraction 0.5 from 100 to 300 gives 100 + 0.5 * 200 =
        // 200; the int cast truncates.
        scoreValue = (int) (value * (animateToScore - animateFromScore) + animateFromScore);
        setScoreNum(scoreValue);
    }


    public void updateCombo(int combo, double progress) {
        if (comboAnimator == null) {
            comboAnimator = ValueAnimator.ofFloat(0, 1);
            comboAnimator.setDuration(500);
            comboAnimator.setInterpolator(new AccelerateInterpolator());
            comboAnimator.addUpdateListener(animation -> applyComboScale(animation));
        }

        if (combo >= 2) {
            comboLay.setVisibility(VISIBLE);

            // The number and the pop animation change only when the count differs from the
            // previous call.
            if (comboValue != combo) {
                setComboNum(combo);

                comboAnimator.cancel();
                comboAnimator.start();
            }

            // The bar's height serves as barWidth, the part that stays filled. Example: width 200
            // px, height 20 px, progress 0.5 gives indicatorPos 0.1, progressPos 0.5 * 0.9 + 0.1 =
            // 0.55, clip level 5500 and progressLength 200 - 180 * 0.5 = 110 px, also 55% of the
            // bar. Progress 1 leaves 20 px filled; progress 0 fills all 200.
            float barLength = comboProcessLay.getWidth();
            float barWidth = comboProcessLay.getHeight();
            int max = 10000;
            float indicatorPos = 1 - (barLength - barWidth) / barLength;
            double progressPos = (1 - progress) * (barLength - barWidth) / barLength + indicatorPos;
            comboProcessBar.getDrawable().setLevel((int) (progressPos * max));
            float indicatorSize = DensityUtil.dpToPx(14);
            float progressLength = (float) (barLength - (barLength - barWidth) * progress);
            // The 14 dp indicator is hidden when progressLength lies within barWidth plus half the
            // indicator of the left end, or within half a bar height plus half the indicator of
            // the right end.
            if (progressLength < indicatorSize / 2.f + barWidth || progressLength > barLength - barWidth / 2.f - indicatorSize / 2.f) {
                comboProcessIndicator.setVisibility(INVISIBLE);
            } else {
                comboProcessIndicator.setVisibility(VISIBLE);
                // The left and right paddings add up to barLength minus the indicator size,
                // leaving a 14 dp gap centred on progressLength; in the example the left padding
                // is 110 px minus 7 dp.
                comboProcessIndicator.setPadding((int) (progressLength - indicatorSize / 2.f), 0,
                        (int) (barLength - (indicatorSize / 2.f + progressLength)), 0);
            }
        } else {
            comboLay.setVisibility(GONE);
        }

        // A bonus exists only on the call where combo falls to 0 from a nonzero count, and it is
        // scored from that previous count.
        int comboScore = (combo == 0 && comboValue != combo) ? GameConfig.getComboScore(comboValue) : 0;
        if (comboScore > 0) {
            comboScoreLay.setVisibility(VISIBLE);
            setComboScore(comboScore);
            // A later call without a bonus hides it at once and cancels this timer, so the bonus
            // stays up for 2 s or until the next update, whichever comes first.
            handler.postDelayed(hideComboScoreRunnable, 2000);
        } else {
            comboScoreLay.setVisibility(GONE);
            handler.removeCallbacks(hideComboScoreRunnable);
        }

        // Stored last, so the checks above compare against the previous call.
        comboValue = combo;
    }

    private void applyComboScale(ValueAnimator animation) {
        // A bottom-left pivot makes the number grow up and to the right.
        comboNumLay.setPivotX(0);
        comboNumLay.setPivotY(comboNumLay.getHeight());
        float value = (float) animation.getAnimatedValue();
        // sin over 0..π goes 0, 1, 0, so the scale rises from 1 to 1.15 at mid-animation and
        // returns to 1.
        float scale = (float) (Math.sin(value * Math.PI) * 0.15f + 1);

        comboNumLay.setScaleX(scale);
        comboNumLay.setScaleY(scale);
    }


    public void setKillNum(int num) {
        killNum.setText("" + num);
    }

    public void setCoinNum(int num) {
        coinNum.setText("" + num);
    }

    public void setTimeAlive(int mills) {
        // 5999999 ms shows as 99:59 and 99, which keeps the minutes at two digits.
        if(mills>5999999){
            mills=5999999;
        }
        int min = mills / 1000 / 60;
        int second = mills / 1000 % 60;
        // Numbers below 10 get a leading zero, other numbers no prefix, so the text keeps a
        // fixed width.
        timeAliveMain.setText(((min < 10) ? "0" : "") + min + ":" + ((second < 10) ? "0" : "") + second);
        // Hundredths of a second: 65432 ms shows "01:05" and "43".
        int millsecond = mills % 1000 / 10;
        timeAliveMillisecond.setText(((millsecond < 10) ? "0" : "") + millsecond + "");
    }

    /**
     * Digits are written right to left. The last child gets the ones digit, earlier children get
     * higher digits, and children past the number's length are hidden; higher digits with no child
     * are prepended at index 0. Example: 123 with two children sets them to 2 and 3, then adds a
     * new first view showing 1. Zero hides every child.
     */
    protected void setComboNum(int comboNum) {
        int value = comboNum;

        for (int i = comboNumLay.getChildCount() - 1; i >= 0; i--) {
            // 循环对每一位进行赋值
            ImageView child = (ImageView) comboNumLay.getChildAt(i);

            if (value > 0) {
                child.getDrawable().setLevel(value % 10);
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
            value = value / 10;
        }

        while (value > 0) {
            // 添加LinearLayout容器里的ImageView，直到所有位都赋值完成
            ImageView iv = new ImageView(getContext());
            // A fresh drawable from the constant state, so setting this digit's level leaves the
            // other digits unchanged.
            iv.setImageDrawable(comboDrawable.getConstantState().newDrawable());
            iv.getDrawable().setLevel(value % 10);
            value = value / 10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(18), DensityUtil.dpToPx(28));
            params.gravity = Gravity.CENTER_VERTICAL;
            comboNumLay.addView(iv, 0, params);
        }
    }

    /**
     * Same digit algorithm as setComboNum, using the combo glyphs at the smaller 10x16 dp size.
     */
    protected void setComboScore(int comboScore) {
        int value = comboScore;

        for (int i = comboScoreNumLay.getChildCount() - 1; i >= 0; i--) {
            // 循环对每一位进行赋值
            ImageView child = (ImageView) comboScoreNumLay.getChildAt(i);

            if (value > 0) {
                child.getDrawable().setLevel(value % 10);
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
            value = value / 10;
        }

        while (value > 0) {
            // 添加LinearLayout容器里的ImageView，直到所有位都赋值完成
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(comboDrawable.getConstantState().newDrawable());
            iv.getDrawable().setLevel(value % 10);
            value = value / 10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(10), DensityUtil.dpToPx(16));
            params.gravity = Gravity.CENTER_VERTICAL;
            comboScoreNumLay.addView(iv, 0, params);
        }
    }

    /**
     * Positive scores use the same right-to-left fill; zero gets its own branch so that one "0" is
     * shown; negative values leave the row unchanged.
     */
    protected void setScoreNum(int totalScore) {
        if (totalScore > 0) {
            int score = totalScore;

            for (int i = scoreNumLay.getChildCount() - 1; i >= 0; i--) {
                // 循环对每一位进行赋值
                ImageView child = (ImageView) scoreNumLay.getChildAt(i);

                if (score > 0) {
                    child.getDrawable().setLevel(score % 10);
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(GONE);
                }
                score = score / 10;
            }

            while (score > 0) {
                // 添加LinearLayout容器里的ImageView，直到所有位都赋值完成
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(scoreDrawable.getConstantState().newDrawable());
                iv.getDrawable().setLevel(score % 10);
                score = score / 10;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(10), DensityUtil.dpToPx(16));
                params.gravity = Gravity.CENTER_VERTICAL;
                scoreNumLay.addView(iv, 0, params);
            }
        } else if (totalScore == 0) {
            int childCount = scoreNumLay.getChildCount();
            for (int i = 0; i < childCount; i ++) {
                scoreNumLay.getChildAt(i).setVisibility(GONE);
            }
            if (childCount > 0) {
                // The first child is reused for the single zero; an empty row gets a new view
                // instead.
                ImageView child = (ImageView) scoreNumLay.getChildAt(0);
                child.getDrawable().setLevel(0);
                child.setVisibility(VISIBLE);
            } else {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(scoreDrawable.getConstantState().newDrawable());
                iv.getDrawable().setLevel(0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(10), DensityUtil.dpToPx(16));
                params.gravity = Gravity.CENTER_VERTICAL;
                scoreNumLay.addView(iv, 0, params);
            }
        }
    }


}
