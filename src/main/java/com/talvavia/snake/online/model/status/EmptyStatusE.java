package com.talvavia.snake.online.model.status;

import com.talvavia.snake.online.model.status.event.ClanCupTipEvent;

/**
 * пустые данные
 */
public class EmptyStatusE extends ClanCupTipEvent {
}
