package com.talvavia.snake.agame.game;

/**
 * The game camera's extra zoom over the length-based zoom of GameLogic.updateZoom (1 = none; the
 * zoom-out power-up sets GameConstants.ZOOM_SCALE until the next game).
 */
public class GameCamera {
    private float zoom = 1f;

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }
}
