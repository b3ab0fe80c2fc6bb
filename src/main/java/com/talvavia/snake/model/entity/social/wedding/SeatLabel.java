/*
 * Source-retained marker annotation on seat label ints. It lists no allowed values and is dropped
 * after compilation.
 */
package com.talvavia.snake.model.entity.social.wedding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SeatLabel {
}
