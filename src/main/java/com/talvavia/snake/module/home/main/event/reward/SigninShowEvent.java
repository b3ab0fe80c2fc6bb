package com.talvavia.snake.module.home.main.event.reward;

/**
 * Starts the sign-in popup chain on Home.
 */
public class SigninShowEvent {
}
