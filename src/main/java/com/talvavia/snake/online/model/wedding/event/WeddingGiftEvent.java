package com.talvavia.snake.online.model.wedding.event;

import com.talvavia.snake.online.model.wedding.EmptyWeddingE;

/**
 * A gift was given in the wedding room: the hall plays its broadcast.
 */
public class WeddingGiftEvent extends EmptyWeddingE {
}
