/*
 * Plain Nullable implementation: it stores the flag in a field that starts false.
 */
package com.talvavia.snake.model.entity.baseEntity;

/**
 * Description  返回的Model是空对象
 */
public class NullableObject implements Nullable {

    private boolean isNull;

    @Override
    public boolean isNull() {
        return isNull;
    }

    @Override
    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }
}
