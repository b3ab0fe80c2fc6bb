/*
 * Declares an empty class with no fields or methods.
 */
package com.talvavia.snake.app.config.skin;

public class RewardConfig {
}
