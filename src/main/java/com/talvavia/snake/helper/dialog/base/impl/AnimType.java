/*
 * Marker annotation with no members, kept only in source code.
 */
package com.talvavia.snake.helper.dialog.base.impl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnimType {
}
