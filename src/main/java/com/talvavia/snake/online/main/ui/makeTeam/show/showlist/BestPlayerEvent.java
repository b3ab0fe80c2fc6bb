package com.talvavia.snake.online.main.ui.makeTeam.show.showlist;

/**
 * EventBus event: the PK list has scrolled to its end; the best players are shown.
 */
public class BestPlayerEvent {
}
