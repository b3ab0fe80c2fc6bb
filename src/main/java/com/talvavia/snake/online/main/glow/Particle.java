/*
 * Holds one drawable item's position, a state code and a kind code, plus several separate ways of
 * computing where it is drawn. moveTo or launch set up per-call movement that
 * getCurrentX/getCurrentY read, either stepping along a line or following a BodyTrail. The
 * rob-coin setups (setRobTarget, placeAt, setStartPos, setReturnTarget) store start, end and
 * control points that the matching getters evaluate against age, which callers advance from
 * outside. The curve getters shrink the curve's deviation by the map scale and add how far the
 * camera has moved since setup.
 */
package com.talvavia.snake.online.main.glow;

import com.talvavia.snake.game.interp.StepInterpolator;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.Point3D;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.RandomUtil;
import com.talvavia.snake.online.main.trail.TrailInterpolator;
import com.talvavia.snake.online.robcoin.RobCoinGameConfig;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;

public class Particle extends Point3D {

    // 状态：1 启用，2 飞行中，3 结束
    public int state = 1;
    /**
     * Step count for moveTo, the length of the straight phase in getAnimatedX and getLerpX, and
     * the trail duration once launch replaces it.
     */
    public int life = 10;
    // 曲线运动结束的时刻
    public int fadeStart = life + 35;
    // 延迟出现后曲线运动的时长
    public int riseTicks = 30;
    // 下落曲线运动的时长
    public int dropTicks = 35;
    public int spawnCount = 1;
    /**
     * Type code read by the is* predicates below; some predicates share a code, e.g. 4 answers
     * both isReturning and isFlyFood, and 5 and 6 count as both settled and prop.
     */
    public int kind = 1;
    StepInterpolator fadeAnim;
    // 目标点
    public double endX;
    public double endY;

    /**
     * First Bezier control point of the rob-coin curves; the second one below is placed relative
     * to the end point.
     */
    public double ctrlX;
    public double ctrlY;

    public double ctrl2X;
    public double ctrl2Y;
    /**
     * Corner point set by setRobTarget: getAnimatedX/Y move in a straight line to it, then curve
     * from it to the end.
     */
    public double pathX;
    public double pathY;

    /**
     * Camera position captured at setup; the curve getters add the camera's movement since then,
     * so the path moves along with the camera.
     */
    public double offsetX;
    public double offsetY;
    /**
     * Tick counter read by the age-based getters; ParticleLayer.update and SparkleEmitter.advance
     * add 3 per call to inactive items.
     */
    public int age = 0;
    public int delay = 0;
    // 关联的纹理
    public int textureIndex;
    // 所属皮肤
    public int layer;
    public int lastState;
    public int depth = 1;
    public boolean pendingRemoval = false;
    public int delayTicks = 0;
    public int frameIndex = 0;
    public boolean recycled = false;
    // 抢金币动画：1 返回，2 抢夺，3 停留
    public int mode;
    // 金币数量
    public int amount;
    // 道具保护回合数 / 是否受保护（受保护的道具不能被吃）
    public int protectTurn;
    public boolean isProtected;
    // 被玩家吃掉
    public boolean byPlayer;
    // 光圈标记的停留计时与可见性
    public int markerTicks;
    public boolean markerVisible;
    // 起点
    private double startX;
    private double startY;
    // 每帧移动的距离
    private double stepX;
    private double stepY;
    /**
     * Number of getCurrentX calls since moveTo or launch; it stops growing once it reaches life.
     */
    private int elapsed;
    private TrailInterpolator motion = new TrailInterpolator();

    public Particle() {
        posZ = GameConfig.snakeLengthUnitPx;
    }

    public Particle(double centerX, double centerY) {
        this.posX = centerX;
        this.posY = centerY;
        posZ = GameConfig.snakeLengthUnitPx;
    }

    /**
     * The first call builds a 10-step interpolator from 0 to alpha; later calls only reset it, so
     * a different alpha passed then is not applied.
     */
    public void initFade(double alpha) {
        if (fadeAnim == null) {
            fadeAnim = new StepInterpolator(10, 0d, alpha);
        } else {
            fadeAnim.reset();
        }
    }

    /**
     * Prepares a straight move covered in life calls of getCurrentX, e.g. from (0,0) to (20,10)
     * with life 10 gives steps of (2,1); finishing motion makes the getters use this line instead
     * of the trail.
     */
    public void moveTo(double targetX, double targetY) {
        this.startX = this.posX;
        this.startY = this.posY;
        this.endX = targetX;
        this.endY = targetY;
        this.stepX = (this.endX - this.startX) / this.life;
        this.stepY = (this.endY - this.startY) / this.life;
        elapsed = 0;
        motion.finish();
    }

    /**
     * Switches the getters to following the trail from the current position; duration replaces
     * life and is passed to each motion.step call.
     */
    public void launch(BodyTrail interpolator, int duration) {
        this.life = duration;
        this.motion.start(interpolator, this.posX, this.posY);
        this.elapsed = 0;
    }

    public boolean isActive() {
        return state == 1;
    }

    /**
     * Sets a two-phase path: a straight run from the current position to (x,y) over life ticks,
     * then a cubic curve from (x,y) to the spawn point offset by (x,y), ending at fadeStart.
     */
    public void setRobTarget(double x, double y) {
        // 下面的赋值，针对抢金币
        startX = posX;
        startY = posY;

        pathX = x;
        pathY = y;

        endX = RobCoinGameConfig.spawnX + x;
        endY = RobCoinGameConfig.spawnY + y;
        ctrlX = startX - 0.5d;
        ctrlY = startY + 0.5d;
        ctrl2X = endX + 0.3d;
        ctrl2Y = endY + 0.0d;
        offsetX = RobCoinGameManager.cameraX;
        offsetY = RobCoinGameManager.cameraY;
        delay = fadeStart;
    }

    public boolean isFinished() {
        return state == 3;
    }

    public void setReturnTarget(double targetX, double targetY) {
        startX = posX;
        startY = posY;
        endX = targetX;
        endY = targetY;
        delay = life;
    }

    public boolean isFlying() {
        return state == 2;
    }

    /**
     * Advances elapsed as a side effect, which getCurrentY does not, so each frame calls X before
     * Y to keep both on the same step; after life calls it holds at endX.
     */
    public double getCurrentX() {
        if (motion.isFollowing()) {
            motion.step(this.age, this.life);
            return motion.getCurrentX();
        }
        if (elapsed >= life) {
            return endX;
        }
        elapsed++;
        return startX + elapsed * stepX;
    }

    /**
     * Reverse of setStartPos: starts at the spawn point offset by the given position and ends at
     * that position, with randomised control points and a random start wait of 0 to 30 ticks.
     */
    public void placeAt(double startX, double startY) {
        // 下面的赋值，针对抢金币
        this.startX = RobCoinGameConfig.spawnX + startX;
        this.startY = RobCoinGameConfig.spawnY + startY;

        this.endX = startX;
        this.endY = startY;

        this.ctrlX = this.startX + RandomUtil.randomInRange(0.5, 0.0);
        this.ctrlY = this.startY + RandomUtil.randomFloatInRange(-0.4, 0.2);


        this.ctrl2X = endX + RandomUtil.randomInRange(-0.5, 0.0);
        this.ctrl2Y = endY + RandomUtil.randomFloatInRange(-0.5, 0.5);

        offsetX = RobCoinGameManager.cameraX;
        offsetY = RobCoinGameManager.cameraY;
        delayTicks = RandomUtil.randomIntInRange(0, 30);
        delay = riseTicks + delayTicks;
    }

    /**
     * Straight toward pathX while age is below life, then the curve from pathX to endX until
     * fadeStart; e.g. with life 10 and fadeStart 45, age 5 is halfway along the line and age 10
     * gives p = 0, so the curve starts where the line ended.
     */
    public double getAnimatedX() {
        if (age < life) {
            return startX + age * 1d / life * (pathX - startX);
        }
        if (age > fadeStart) {
            return endX;
        }
        // Fraction of the curve phase: 0 when age equals life, 1 at fadeStart.
        float p = (age - life) * 1f / (fadeStart - life);
        float k = 1f - p;

        // Cubic Bernstein weights: k3 is (1-p)^3 for the start, k2 is p^3 for the end, and the two
        // middle terms are built inline.
        float k0 = p * p;
        float k1 = k * k;

        float k3 = k1 * k;
        float k2 = k0 * p;

        double x = k3 * pathX + 3f * p * k1 * ctrlX + 3f * k * k0 * ctrl2X + k2 * endX;
        // Only the curve's offset from pathX is divided by the map scale, so a scale of 2 halves
        // its distance from pathX.
        double dx = pathX + (x - pathX) / GameConfig.defaultMapScale;
        // 添加摄像机的偏移
        double offset = RobCoinGameManager.cameraX - offsetX;
        return dx + offset;
    }

    public void setStartPos(double startX, double startY) {
        // 下面的赋值，针对抢金币
        this.startX = startX;
        this.startY = startY;

        this.endX = RobCoinGameConfig.spawnX + startX;
        this.endY = RobCoinGameConfig.spawnY + startY;

        this.ctrlX = startX - 0.5d;
        this.ctrlY = startY + 0.5d;

        this.ctrl2X = endX + 0.3d;
        this.ctrl2Y = endY + 0.0d;

        offsetX = RobCoinGameManager.cameraX;
        offsetY = RobCoinGameManager.cameraY;

        delay = dropTicks;
    }

    /**
     * e.g. life 10 and age 4 return 40% of the way from startX to endX; past life it returns endX.
     */
    public double getLerpX() {
        if (age > life) {
            return endX;
        }
        return startX + age * 1d / life * (endX - startX);
    }

    public double distanceTo(double x, double y) {
        return Math.sqrt((this.posX - x) * (this.posX - x) + (this.posY - y) * (this.posY - y));
    }

    /**
     * Off screen before delayTicks, then a curve over riseTicks; e.g. delayTicks 12 and riseTicks
     * 30 put age 27 at p = 0.5, and after age 42 it returns endX.
     */
    public double getHoldX() {
        if (age > riseTicks + delayTicks) {
            return endX;
        }
        if (age < delayTicks) {
            // 没有到出生时间在屏幕外
            return -200;
        }
        float p = (age - delayTicks) * 1f / riseTicks;
        float k = 1f - p;
        float k0 = p * p;
        float k1 = k * k;

        float k3 = k1 * k;
        float k2 = k0 * p;
        double x = k3 * startX + 3f * p * k1 * ctrlX + 3f * k * k0 * ctrl2X + k2 * endX;
        // Anchored at endX, so the scaled curve still lands on the end when p is 1.
        double dx = endX - (endX - x) / GameConfig.defaultMapScale;
        // 添加摄像机的偏移
        double offset = RobCoinGameManager.cameraX - offsetX;
        return dx + offset;
    }

    /**
     * Like getHoldX, but over dropTicks and with the scaled deviation measured from startX, so p =
     * 0 lands on startX.
     */
    public double getFallX() {
        if (age < delayTicks) {
            // 没有到出生时间在屏幕外
            return -200.0f;
        }
        // X measures the end from the start delay, as getFallY does.
        if (age - delayTicks > dropTicks) {
            return endX;
        }
        float p = (age - delayTicks) * 1f / dropTicks;
        float k = 1f - p;

        float k0 = p * p;
        float k1 = k * k;

        float k3 = k1 * k;
        float k2 = k0 * p;
        double x = k3 * startX + 3f * p * k1 * ctrlX + 3f * k * k0 * ctrl2X + k2 * endX;
        double dx = startX + (x - startX) / GameConfig.defaultMapScale;
        // 添加摄像机的偏移
        double offset = RobCoinGameManager.cameraX - offsetX;
        return dx + offset;
    }

    /**
     * Reads elapsed as getCurrentX last advanced it; on the straight path it reaches endY when
     * elapsed reaches life.
     */
    public double getCurrentY() {
        if (motion.isFollowing()) {
            return motion.getCurrentY();
        }
        return startY + elapsed * stepY;
    }

    public double getAnimatedY() {
        if (age < life) {
            return startY + age * 1d / life * (pathY - startY);
        }
        if (age > fadeStart) {
            return endY;
        }
        float p = (age - life) * 1f / (fadeStart - life);
        float q = 1f - p;

        float q0 = p * p;
        float q1 = q * q;

        float q2 = p * q0;
        float q3 = q * q1;

        double y = q3 * pathY + 3f * q1 * p * ctrlY + 3f * q * q0 * ctrl2Y + q2 * endY;
        double dy = pathY + (y - pathY) / GameConfig.defaultMapScale;
        // 添加摄像机的偏移
        double offset = RobCoinGameManager.cameraY - offsetY;
        return dy + offset;
    }

    public double getLerpY() {
        if (age > life) {
            return endY;
        }
        return startY + age * 1d / life * (endY - startY);
    }

    public double getHoldY() {
        if (age > riseTicks + delayTicks) {
            return endY;
        }
        if (age < delayTicks) {
            // 没有到出生时间，在屏幕外
            return -200.0f;
        }
        float p = (age - delayTicks) * 1f / riseTicks;
        float k = 1f - p;

        float k0 = p * p;
        float k1 = k * k;

        float k3 = k1 * k;
        float k2 = k0 * p;
        double y = k3 * startY + 3f * p * k1 * ctrlY + 3f * k * k0 * ctrl2Y + k2 * endY;
        double dy = endY - (endY - y) / GameConfig.defaultMapScale;
        // 添加摄像机的偏移
        double offset = RobCoinGameManager.cameraY - offsetY;
        return dy + offset;
    }

    public double getFallY() {
        if (age < delayTicks) {
            // 没有到运动时间在屏幕外
            return -200.0f;
        }
        if (age - delayTicks > dropTicks) {
            return endY;
        }
        float p = (age - delayTicks) * 1f / dropTicks;
        float k = 1f - p;

        float k0 = p * p;
        float k1 = k * k;

        float k3 = k1 * k;
        float k2 = k0 * p;
        double y = k3 * startY + 3f * p * k1 * ctrlY + 3f * k * k0 * ctrl2Y + k2 * endY;
        double dy = startY + (y - startY) / GameConfig.defaultMapScale;
        // 添加摄像机的偏移
        double offset = RobCoinGameManager.cameraY - offsetY;
        return dy + offset;
    }

    public boolean isLaunched() {
        return kind == 2;
    }

    public boolean isReturning() {
        return kind == 4;
    }

    public boolean isCollected() {
        return kind == 6;
    }

    public boolean isDropped() {
        return kind == 5;
    }

    public boolean isSettled() {
        return kind == 6 || kind == 5;
    }

    public boolean isNormalFood() {
        return kind == 1;
    }

    public boolean isFlyFood() {
        return kind == 4;
    }

    /** Shield prop (kind 6): picked up as a stored shield, switched on by the shield button. */
    public boolean isSpeedProp() {
        return kind == 6;
    }

    /** Magnet prop (kind 5): works for a number of turns from the pickup. */
    public boolean isTimeProp() {
        return kind == 5;
    }

    public boolean isProp() {
        return kind == 5 || kind == 6;
    }

    public boolean isStunned() {
        return kind == 10;
    }

    public boolean isFrozen() {
        return kind == 11;
    }

    public boolean isBoosted() {
        return kind == 12;
    }

    public boolean isHidden() {
        return kind == 13;
    }

    public void resetMotion() {
        this.motion.reset();
    }

    /**
     * Each call advances the fade one step and caps the value at snakeBornPaddingPx; without
     * initFade it returns the cap.
     */
    public double getFadeValue() {
        if (fadeAnim != null) {
            fadeAnim.advance();
            double v = fadeAnim.getValue() > GameConfig.snakeBornPaddingPx ? GameConfig.snakeBornPaddingPx
                    : fadeAnim.getValue();
            return v;
        } else {
            return GameConfig.snakeBornPaddingPx;
        }
    }
}
