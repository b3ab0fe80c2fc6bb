/*
 * Source-only marker for int chat-type parameters; it is dropped at compile time.
 */
package com.talvavia.snake.module.chat.send;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ChatType {
}
