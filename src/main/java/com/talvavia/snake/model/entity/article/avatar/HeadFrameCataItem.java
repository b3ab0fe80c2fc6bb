package com.talvavia.snake.model.entity.article.avatar;

import com.talvavia.snake.model.entity.article.good.server.productModel.HeadBoxTag;

/**
 * A head frame category (tab) of the dress-up panel, built from the server's avatar box tag; its id
 * is the catalog id of the frames it lists.
 */
public class HeadFrameCataItem {
    private int id;
    private String name;
    private boolean showDot;

    public HeadFrameCataItem(HeadBoxTag tag) {
        this.id = tag.tagId;
        this.name = tag.tagName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }
}
