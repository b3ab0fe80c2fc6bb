package com.talvavia.snake.model.chat.cache;

import com.talvavia.snake.module.chat.item.AudioItem;

import java.util.ArrayList;

/**
 * The voice message bubbles that are playing, so that starting one or leaving the chat stops the
 * others.
 */
public class AudioItemManager {
    private final ArrayList<AudioItem> items = new ArrayList<>();

    private static class InstanceHolder {
        private static final AudioItemManager instance = new AudioItemManager();
    }

    public static AudioItemManager getInstance() {
        return InstanceHolder.instance;
    }

    public void addItem(AudioItem item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void removeItem(AudioItem item) {
        items.remove(item);
    }

    /**
     * Stops every playing item; they are stopped without notifying back, as the list is emptied here.
     */
    public void stopAll() {
        ArrayList<AudioItem> playing = new ArrayList<>(items);
        items.clear();
        for (AudioItem item : playing) {
            item.stopPlaying(false);
        }
    }
}
