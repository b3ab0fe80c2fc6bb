/*
 * Linear search for where a target falls in an ordered list, using a caller-supplied comparison of
 * each element against the target.
 */
package com.talvavia.snake.agame.game.util;

import java.util.ArrayList;

public class ListIndexFinder {

    public interface ElementEvaluator<Form> {
        /*
        返回值为与target的大小关系，负数为小于，0为等于，正数为大于
         */
        int evaluate(Form element);
    }

    /**
     * Returns the index just before the first element ranked above the target, or the last index
     * if none is; evaluations -1, 0, 2 give 1. Returns -1 for an empty list and 0 when the first
     * element is already above.
     */
    public static <Form> int findBoundary(ArrayList<Form> list, ElementEvaluator<Form> target) {
        if (list.isEmpty()) {
            return -1;
        }

        if (target.evaluate(list.get(0)) > 0) {
            return 0;
        }

        int size = list.size();
        for (int i = 1; i < size; i++) {
            if (target.evaluate(list.get(i)) > 0) {
                return i - 1;
            }
        }

        return size - 1;
    }
}
