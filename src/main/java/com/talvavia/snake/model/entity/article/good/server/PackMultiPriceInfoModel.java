/*
 * Plain pair of a count and a price, both ints.
 */
package com.talvavia.snake.model.entity.article.good.server;

public class PackMultiPriceInfoModel {
    public int count;
    public int price;
}
