/*
 * Pairs a type code with an integer list named sort, both held as-is and exposed through plain
 * getters and setters.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import java.util.List;

public class ArticleSortServerModel {
    private List<Integer> sort;
    private int type;

    public List<Integer> getSort() {
        return this.sort;
    }

    public int getType() {
        return this.type;
    }

    public void setSort(List<Integer> list) {
        this.sort = list;
    }

    public void setType(int type) {
        this.type = type;
    }
}
