/*
 * Integer codes for currency kinds, 1 to 10; PriceInfoModel treats 5, RMB, as a real-money price.
 */
package com.talvavia.snake.model.entity.article.good.constants;

public interface CurrencyType {
    int GOLD = 1;
    int APPLE = 2;
    int HAPPY_COIN = 3;
    int LOTTERY_TICKET = 4;
    int RMB = 5;
    int GOLD_BEAN = 6;
    int GUESS_COIN = 7;
    int CRYSTAL = 8;
    int HONOR_CRYSTAL = 9;
    int COLORFUL_BEAN = 10;
}
