/*
 * Draws short-lived reward particles that fly from a point on screen to a random spot inside
 * either the score area or the coin area. The add methods build a particle with randomized Bézier
 * control points and request a redraw; each onDraw then ages every particle by one step, drops the
 * expired ones, fades the rest in and draws their bitmaps. Drawing keeps invalidating itself while
 * any particle remains, so animation speed follows the frame rate rather than elapsed time.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.ArrayList;
import java.util.Random;

public class AGameExpressiveForceView extends View {
    public enum ParticleType {
        SCORE,
        LEGUMINA
    }

    private Bitmap scoreBitmap;
    private Bitmap coinBitmap;
    private Random random = new Random();
    private ArrayList<FloatingParticle> particles = new ArrayList<>();

    /**
     * Target region for score particles in pixels, replaced in loadResources with 20 to 80 dp
     * across and 20 to 50 dp down.
     */
    public Rect scoreArea = new Rect();
    /**
     * Coin target region, set in loadResources to 20 to 90 dp across and 50 to 120 dp down.
     */
    public Rect legumeArea = new Rect();
    private RectF drawRect = new RectF();
    private Paint paint = new Paint();

    public AGameExpressiveForceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadResources ();
    }

    private void loadResources () {
        scoreBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.agame_expressive_force_score_flotage);
        scoreArea = new Rect(DensityUtil.dpToPx(20), DensityUtil.dpToPx(20), DensityUtil.dpToPx(80), DensityUtil.dpToPx(50));

        coinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gold_coin_icon_16x16);
        legumeArea = new Rect(DensityUtil.dpToPx(20), DensityUtil.dpToPx(50), DensityUtil.dpToPx(90), DensityUtil.dpToPx(120));
    }

    /**
     * The first control point lands between 10 dp left and 40 dp right of the start and up to 70
     * dp above it; the second lies up to 40 dp right of and below the end. Must be called on the
     * UI thread because it edits the list onDraw walks and calls invalidate.
     */
    public void addScoreParticle (double x, double y) {

        double endX = random.nextDouble() * scoreArea.width() + scoreArea.left;
        double endY = random.nextDouble() * scoreArea.height() + scoreArea.top;

        FloatingParticle particle = new FloatingParticle();
        particle.type = ParticleType.SCORE;
        particle.startX = x;
        particle.startY = y;
        particle.endX = endX;
        particle.endY = endY;
        particle.controlX = random.nextDouble() * DensityUtil.dpToPx(50) - DensityUtil.dpToPx(10) + x;
        particle.controlY = - random.nextDouble() * DensityUtil.dpToPx(70) + y;
        particle.midX = endX + random.nextDouble() * DensityUtil.dpToPx(40);
        particle.midY = random.nextDouble() * DensityUtil.dpToPx(40) + endY;
        particle.size = DensityUtil.dpToPx(7);
        particle.age = 0;
        particle.lifetime = 80;

        particles.add(particle);
        invalidate();
    }

    public void addLegumeParticle (double x, double y) {
        double endX = random.nextDouble() * legumeArea.width() + legumeArea.left;
        double endY = random.nextDouble() * legumeArea.height() + legumeArea.top;

        FloatingParticle particle = new FloatingParticle();
        particle.type = ParticleType.LEGUMINA;
        particle.startX = x;
        particle.startY = y;
        particle.endX = endX;
        particle.endY = endY;
        particle.controlX = random.nextDouble() * DensityUtil.dpToPx(50) - DensityUtil.dpToPx(10) + x;
        particle.controlY = - random.nextDouble() * DensityUtil.dpToPx(70) + y;
        particle.midX = endX + random.nextDouble() * DensityUtil.dpToPx(40);
        particle.midY = random.nextDouble() * DensityUtil.dpToPx(40) + endY;
        // Coin particles are drawn with a 10 dp half-size against 7 dp for score particles;
        // everything else matches addScoreParticle.
        particle.size = DensityUtil.dpToPx(10);
        particle.age = 0;
        particle.lifetime = 80;

        particles.add(particle);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i=0; i<particles.size(); ++i) {
            FloatingParticle particle = particles.get(i);

            // Age advances once per draw, so a lifetime of 80 means a particle is drawn at ages 1
            // to 80 and removed on the 81st draw.
            ++particle.age;
            if (particle.age < 0) continue;
            if (particle.age > particle.lifetime) {
                particles.remove(i);
                // Stepping back keeps the element that shifted into slot i from being skipped.
                --i;
                continue;
            }

            double positionX = particle.positionX();
            double positionY = particle.positionY();
            drawRect.set(
                    Double.valueOf(positionX - particle.size).floatValue(),
                    Double.valueOf(positionY - particle.size).floatValue(),
                    Double.valueOf(positionX + particle.size).floatValue(),
                    Double.valueOf(positionY + particle.size).floatValue()
            );

            // Alpha rises as (3 * progress) cubed and caps at 255 once progress reaches one third;
            // at age 8 of 80, progress 0.1 gives 0.027, about alpha 6.
            double progress = particle.age * 1.0 / particle.lifetime;
            paint.setAlpha (Math.min(255, (int)(Math.pow(progress * 3, 3) * 255)));

            if (particle.type == ParticleType.SCORE) {
                // A null source rect scales the whole bitmap into drawRect, a square of side twice
                // the particle size around its position.
                canvas.drawBitmap(scoreBitmap, null, drawRect, paint);

            } else if (particle.type == ParticleType.LEGUMINA) {
                canvas.drawBitmap(coinBitmap, null, drawRect, paint);
            }
        }

        // Force the view to be drawn continually
        if (!particles.isEmpty()) {
            invalidate();
        }
    }

    /**
     * Holds one particle's path as a cubic Bézier from start through control and mid to end,
     * evaluated at the squared age fraction so motion starts slow and speeds up; at age 40 of 80
     * the fraction is 0.25 and the weights are about 0.42, 0.42, 0.14 and 0.016.
     */
    public class FloatingParticle {
        ParticleType type;
        double size;

        double startX;
        double startY;

        double endX;
        double endY;

        double controlX;
        double controlY;

        double midX;
        double midY;

        int age;
        int lifetime;

        double positionX () {
            double fraction = Math.pow(this.age * 1.0 / this.lifetime, 2);
            return (
                    (1 - fraction) * (1 - fraction) * (1 - fraction) * this.startX
                            + 3 * (1 - fraction) * (1 - fraction) * fraction * this.controlX
                            + 3 * (1 - fraction) * fraction * fraction * this.midX
                            + fraction * fraction * fraction * this.endX
            );
        }

        double positionY () {
            double fraction = (float) Math.pow(this.age * 1.0 / this.lifetime, 2);
            return (
                    (1 - fraction) * (1 - fraction) * (1 - fraction) * this.startY
                            + 3 * (1 - fraction) * (1 - fraction) * fraction * this.controlY
                            + 3 * (1 - fraction) * fraction * fraction * this.midY
                            + fraction * fraction * fraction * this.endY
            );
        }

    }
}
