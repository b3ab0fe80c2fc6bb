package com.talvavia.snake.model.event;

/**
 * A marriage proposal was sent: its ring is used (see RingUsedEvent).
 */
public class ProposeSuccessEvent extends RingUsedEvent {
}
