/*
 * Store-wide properties read from the server: head box tags, currency list, default skin ids,
 * recommendations and thumbnail borders, plus a checksum that stays 0 when absent.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.ArticleBorderConfig;
import com.talvavia.snake.model.entity.article.good.RecommandGoodConfig;

import java.util.List;

public class ProductPropertyModel {

    public List<HeadBoxTag> avatar_box_tag;
    public long checksum = 0;
    public List<Currency> currency_list;
    public List<Integer> default_skin_list;
    public List<RecommandGoodConfig> recommend_list;
    public List<ArticleBorderConfig> thumbnail_border;
}
