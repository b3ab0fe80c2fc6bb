/*
 * Wraps a red packet PropModel with a selection flag that starts as false.
 */
package com.talvavia.snake.model.entity.social.wedding;

import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;

public class RedpackConfigWrapper {
    public boolean isSelected;

    public RedpackConfigWrapper(PropModel model){
        isSelected = false;
        redPackConfig = model;
    }

    public PropModel redPackConfig;
}
