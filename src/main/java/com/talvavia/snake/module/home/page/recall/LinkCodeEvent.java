/*
 * Empty marker event posted on EventBus so an attached recall dialog rebinds its state.
 */
package com.talvavia.snake.module.home.page.recall;

public class LinkCodeEvent {
}
