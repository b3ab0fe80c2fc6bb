/*
 * Holds grade data; isChallenger needs ultimate equal to 1, so the zero defaults return false.
 */
package com.talvavia.snake.model.entity.user;

import java.io.Serializable;

public class GradeInfo implements Serializable {

    public int ultimate = 0;
    public int star = 0;

    public long time = 0;

    public boolean isChallenger() {
        return ultimate == 1;
    }
}
