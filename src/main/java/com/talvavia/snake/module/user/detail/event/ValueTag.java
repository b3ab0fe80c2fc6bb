/*
 * Wraps a single public value string that the constructor sets.
 */
package com.talvavia.snake.module.user.detail.event;

public class ValueTag {
    public String value;

    public ValueTag(String value){
        this.value = value;
    }

}
