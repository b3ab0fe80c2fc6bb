/*
 * Skin appearance article whose server setup builds a fresh SkinResourceConfig from the raw game
 * JSON, the info's anim type, the article id and a new Gson, then stores it as the game resource
 * that later getGameResource calls return.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.google.gson.Gson;
import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;

/**
 * 皮肤
 */
public class SkinModel extends AppearanceArticleBaseModel<SkinInfoModel, SkinResourceConfig> {

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public void initFromServer() {
        super.initFromServer();

        SkinResourceConfig skinResourceConfig=new SkinResourceConfig();

        skinResourceConfig.initFromJson(getGame(), getInfo().getAnim_type(),getId(),new Gson());

        setGameResource(skinResourceConfig);
    }
}
