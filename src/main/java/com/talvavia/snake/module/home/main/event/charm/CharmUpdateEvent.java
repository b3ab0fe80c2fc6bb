package com.talvavia.snake.module.home.main.event.charm;

/**
 * Posted with the player's charm value after it was synced from the server.
 */
public class CharmUpdateEvent {
    public long charm;

    public CharmUpdateEvent(long charm) {
        this.charm = charm;
    }
}
