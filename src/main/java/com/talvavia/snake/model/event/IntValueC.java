/*
 * Wraps one int and also copies it into the type field inherited from UseMyRingToProposeEvent.
 */
package com.talvavia.snake.model.event;

public class IntValueC extends UseMyRingToProposeEvent {
    public int value;

    public IntValueC(int value) {
        this.value = value;
        this.type = value;
    }
}
