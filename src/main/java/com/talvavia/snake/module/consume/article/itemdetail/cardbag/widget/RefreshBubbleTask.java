/*
 * Runnable that updates the center bubble of a CardBagView; each run reschedules itself through
 * refreshBubbleText.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget;

final class RefreshBubbleTask implements Runnable{

	private final CardBagView cardBagView;

	private RefreshBubbleTask(CardBagView cardBagView) {
		this.cardBagView = cardBagView;
	}

	public static Runnable create(CardBagView cardBagView) {
		return new RefreshBubbleTask(cardBagView);
	}

	@Override
	public void run() {
		cardBagView.refreshBubbleText();
	}
}
