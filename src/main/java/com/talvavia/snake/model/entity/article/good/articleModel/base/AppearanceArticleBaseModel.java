/*
 * Base for usable appearance articles, holding the raw game JSON and the typed game resource built
 * from it. Subclasses read getGame in initFromServer and call setGameResource, so the resource
 * stays null until that step runs.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.google.gson.JsonElement;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;

/**
 * Description: 和外观相关的物品,会在游戏，store , myStore 等地方显示。
 * material除外
 * BaseInfo :info
 * GameResource :game
 */
public abstract class AppearanceArticleBaseModel<BaseInfo extends LookBaseModel, GameResource> extends BelongUserableableBaseModel<BaseInfo> {
    private JsonElement game;
    private GameResource gameResource;

    public JsonElement getGame() {
        return game;
    }

    public GameResource getGameResource() {
        return gameResource;
    }

    public void setGameResource(GameResource gameResource) {
        this.gameResource = gameResource;
    }
}
