/*
 * Kill-style item data that adds nothing to what LookBaseModel provides.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

/**
 * 击杀样式子协议
 */
public class KillStyleInfoModel extends LookBaseModel {
    public KillStyleInfoModel(){}
}
