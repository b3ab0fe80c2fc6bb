package com.talvavia.snake.model.event;

import com.talvavia.snake.module.home.main.event.marry.RefreshMarryListEvent;

/**
 * A ring was used (to propose): the backpack's rings and the marriage lists reload.
 */
public class RingUsedEvent extends RefreshMarryListEvent {
}
