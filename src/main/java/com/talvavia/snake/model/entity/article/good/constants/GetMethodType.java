/*
 * Integer codes for ways a good is obtained; no code is 4, and -1 hides an item.
 */
package com.talvavia.snake.model.entity.article.good.constants;

public interface GetMethodType {
    int BUY = 0;
    int SIGN_IN = 1;
    int CHIP = 2;
    int ACTIVITY = 3;
    int LEVEL = 5;  // 等级可得
    int CHEST = 6;  // 宝箱可得
    int HIDE = -1;  // 限时下架Item不展示
}
