/*
 * Runnable that redraws the dot indicator of a CardBagView when refresh posts it.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget;

final class DotsRefreshTask implements Runnable {

	private final CardBagView cardBagView;

	private DotsRefreshTask(CardBagView cardBagView) {
		this.cardBagView = cardBagView;
	}

	public static Runnable create(CardBagView cardBagView) {
		return new DotsRefreshTask(cardBagView);
	}

	@Override
	public void run() {
		cardBagView.refreshDots();
	}
}
