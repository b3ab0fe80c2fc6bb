/*
 * An android.os.Handler subclass that adds no behaviour of its own.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag;

import android.os.Handler;

public class CardBagHandler extends Handler {
}
