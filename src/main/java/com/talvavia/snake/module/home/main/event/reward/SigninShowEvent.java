package com.talvavia.snake.module.home.main.event.reward;

/**
 * Posted when the last-week rank popups are done; Home then runs the sign-in popup chain.
 */
public class SigninShowEvent {
}
