/*
 * Tutorial version of the particle-effect view. It drops score and legume particle requests unless
 * enableFlotage is on.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.talvavia.snake.agame.game.widget.AGameExpressiveForceView;

public class ALifeTutorialExpressiveForceView extends AGameExpressiveForceView {
    public ALifeTutorialExpressiveForceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to false, so both particle methods do nothing until setEnableFlotage(true) is
     * called. The field is public and can also be set directly.
     */
    public boolean enableFlotage;

    public void setEnableFlotage(boolean enableFlotage) {
        this.enableFlotage = enableFlotage;
    }

    @Override
    public void addScoreParticle(double deg, double r) {
        if (enableFlotage)
            super.addScoreParticle(deg, r);
    }

    @Override
    public void addLegumeParticle(double deg, double r) {
        if (enableFlotage)
            super.addLegumeParticle(deg, r);

    }
}
