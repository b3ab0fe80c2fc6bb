/*
 * Click handler for the card bag screen, switched on view id. The arrows move one page up or down,
 * the detail button opens the detail view and freezes pages on their frames, the ad button asks
 * the presenter to select the card, and the purchase buttons hand their tagged price bean to the
 * presenter.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.cardbagdetail.CardBagDetailView;

class CardBagViewListener extends SingleClickListener {

	final CardBagView cardBagView;

	CardBagViewListener(CardBagView cardBagView) {
		this.cardBagView = cardBagView;
	}

	final void refreshPage() {
		cardBagView.refreshPageItems();
	}

	@Override
	public void onClicked(View v) {
		switch (v.getId()) {

			case R.id.up_arrow:
				// At index 0 the pager clamps -1 to 0, so the up arrow does nothing there.
				cardBagView.pager.setCurrentItem(cardBagView.currentIndex - 1);
				break;
			case R.id.down_arrow:
				cardBagView.pager.setCurrentItem(cardBagView.currentIndex + 1);

				break;
			case R.id.card_bag_detail:

				CardBagDetailView.show(cardBagView.getContext(), cardBagView.presenter.getCardModel(cardBagView.currentIndex), CardBagDetailCallback.create(this));
				cardBagView.showAllFrames();
				break;
			case R.id.ad_icon:
				// 广告弹窗
				cardBagView.presenter.select(cardBagView.currentIndex);
				break;
			case R.id.card_bag_button1:
			case R.id.card_bag_button2:
				// A button with no bean tag, as before bindButtons has run, does nothing.
				if (v.getTag() == null) {
					return;
				}
				if (v.getTag() instanceof CardBagInfoModel.MultiBuyPriceBean) {
					final CardBagInfoModel.MultiBuyPriceBean buyButton = (CardBagInfoModel.MultiBuyPriceBean) v.getTag();
					cardBagView.presenter.setMultiBuyPrice(buyButton, cardBagView.currentIndex);
				}
				break;
			default:
				break;
		}
	}
}
