/*
 * Source-retained marker annotation with no members, discarded after compilation.
 */
package com.talvavia.snake.model.entity.social.wedding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SeatStatus {
}
