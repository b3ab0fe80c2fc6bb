package com.talvavia.snake.agame.game.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * One skill button of the Life game. type 1 is used by a tap, type 0 fires by itself (passive).
 * A use takes one of validCount (unlimited at Integer.MAX_VALUE) and starts a cooldown of cd
 * milliseconds, drawn as a shrinking dark sector; progress (0..1) is the charge (fury) shown as a
 * ring until furyEnableValue is reached.
 */
public class ASkillBtView extends ImageView {

    private int skill;
    private int type;
    private int cd;
    private int validCount;
    private int furyEnableValue;
    private float furyCurrentValue;
    private float progress = 1f;
    private float cooldown = 0f;
    private boolean enabled = true;
    private int enableRes;
    private int disableRes;
    private ValueAnimator animator;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ASkillBtView(Context context) {
        this(context, null);
    }

    public ASkillBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(150, 0, 0, 0));
        ringPaint.setColor(Color.argb(220, 255, 200, 0));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6);
    }

    public int getSkill() {
        return skill;
    }

    public void setSkill(int skill) {
        this.skill = skill;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCd(int cd) {
        this.cd = cd;
    }

    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    public void setFuryEnableValue(int value) {
        this.furyEnableValue = value;
    }

    public int getFuryEnableValue() {
        return furyEnableValue;
    }

    /**
     * Charges the skill full.
     */
    public void fillFury() {
        setFuryCurrentValue(furyEnableValue);
    }

    public void setFuryCurrentValue(float value) {
        this.furyCurrentValue = value;
        if (furyEnableValue > 0) {
            setProgress(Math.min(1f, value / furyEnableValue));
        }
    }

    public void setEnableDrawableResource(int res) {
        this.enableRes = res;
        if (enabled) {
            setImageResource(res);
        }
    }

    public void setDisableDrawableResource(int res) {
        this.disableRes = res;
        if (!enabled) {
            setImageResource(res);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public boolean isSkillEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
        setEnabled(true);
        if (enableRes != 0) {
            setImageResource(enableRes);
        }
        invalidate();
    }

    public void disable() {
        enabled = false;
        setEnabled(false);
        if (disableRes != 0) {
            setImageResource(disableRes);
        }
        invalidate();
    }

    /**
     * Shown as ready (the skill bar's refresh) or in use (a tapped skill); it takes no use: a
     * counted skill (the helmet) loses one when it fires (triggerPassive).
     */
    public void activate() {
        invalidate();
    }

    /**
     * A passive skill fired by itself: one use less.
     */
    public void triggerPassive() {
        if (validCount != Integer.MAX_VALUE && validCount > 0) {
            validCount--;
        }
        startCooldown();
    }

    public void startCooldown() {
        if (animator != null) {
            animator.cancel();
        }
        disable();
        cooldown = 1f;
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(Math.max(0, cd));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(SkillBtAnimatorListener.create(this));
        animator.start();
    }

    void onSkillAnimatorUpdate(ValueAnimator animation) {
        cooldown = (Float) animation.getAnimatedValue();
        invalidate();
        if (cooldown <= 0f) {
            post(SkillBtRunnable.create(this));
        }
    }

    /**
     * After a cooldown: usable again while uses are left.
     */
    void refresh() {
        cooldown = 0f;
        if (validCount > 0) {
            enable();
        } else {
            disable();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        oval.set(0, 0, getWidth(), getHeight());
        if (cooldown > 0f) {
            canvas.drawArc(oval, -90, 360 * cooldown, true, maskPaint);
        }
        if (progress < 1f) {
            canvas.drawArc(oval, -90, 360 * progress, false, ringPaint);
        }
    }
}
