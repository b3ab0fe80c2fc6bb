/*
 * Wraps a list of WeddingBroadcast entries; the constructor keeps the given list by reference.
 */
package com.talvavia.snake.online.model.wedding;

import com.talvavia.snake.model.entity.social.wedding.WeddingBroadcast;

import java.util.List;

/**
 * сообщения
 */
public class WeddingBroadcastList {
    public List<WeddingBroadcast> broadcasts;

    public WeddingBroadcastList(List<WeddingBroadcast> broadcastList) {
        broadcasts = broadcastList;
    }
}
