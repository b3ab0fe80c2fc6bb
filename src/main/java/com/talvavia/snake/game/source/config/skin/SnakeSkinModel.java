/*
 * Common contract for a skin's part URLs, body type count, second-node presence and cache check,
 * implemented by StaticSkinModel and DynamicSkinModel.
 */
package com.talvavia.snake.game.source.config.skin;

import java.util.ArrayList;

public abstract class SnakeSkinModel {
    public abstract String getHeadUrl();

    public abstract String getTailUrl();

    public abstract ArrayList<String> getBodyUrls();

    public abstract String getBodyUrl();

    public abstract int getBodyTypeCount();

    public abstract boolean hasSecondNode();

    public abstract String getSecondNodeUrl();

    public abstract boolean isSkinLoaded();
}
