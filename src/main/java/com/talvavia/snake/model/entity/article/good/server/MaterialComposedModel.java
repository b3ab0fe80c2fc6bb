package com.talvavia.snake.model.entity.article.good.server;

/**
 * One material of an article's recipe (material_list): which chip (item_id, type 4 skin chip,
 * otherwise kill-style chip) and how many of it (num).
 */
public class MaterialComposedModel extends GoodsComposedModel {
    private int num;

    public int getNum() {
        return num;
    }
}
