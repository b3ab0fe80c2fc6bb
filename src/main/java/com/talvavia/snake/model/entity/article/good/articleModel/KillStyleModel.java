/*
 * Kill-style appearance article that, during server setup, parses its raw game JSON into a
 * KillStyleGameConfig, stamps it with the article id and the info's anim type, and stores it as
 * the game resource. Its display name comes straight from the goods name.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.google.gson.Gson;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.KillStyleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;

/**
 * 击杀特效
 */
public class KillStyleModel extends AppearanceArticleBaseModel<KillStyleInfoModel, KillStyleGameConfig> {

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public void initFromServer() {
        super.initFromServer();

        // Parses the raw game JSON; a missing game field yields an empty config instead.
        Gson gson = new Gson();
        KillStyleGameConfig gameConfig = gson.fromJson(getGame(), KillStyleGameConfig.class);
        // Parsing "{}" builds an object with default fields, so the two setters below never run on
        // null.
        if (gameConfig == null) {
            gameConfig = gson.fromJson("{}", KillStyleGameConfig.class);
        }
        gameConfig.setKsId(getId());
        gameConfig.setAnimType(getInfo().getAnim_type());
        setGameResource(gameConfig);
    }

    @Override
    public String getDisplayName() {
        return getGoodInfoModel().getName();
    }
}
