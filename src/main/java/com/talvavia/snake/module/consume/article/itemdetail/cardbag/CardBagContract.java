/*
 * Defines how a card view and its presenter talk to each other. The presenter loads a list of card
 * models and answers questions about the card at a given index, such as its model, title, name,
 * count, owned flag and multi-buy price; it also handles selection, reset and release. The view
 * exposes its Context, per-index item state, the current index, refresh, dismissal and an
 * animation that reports its end to a listener.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag;

import android.content.Context;

import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

import java.util.List;

public interface CardBagContract {
    interface View2 {
        Context getContext();
        void setItemState(int selectIndex,boolean isHandle);
        void dismiss();
        void playAnimation(AnimatorEndListener animationListener);

        void refresh();

		void setCurrentIndex(int selectedIndex);
    }

    interface Presenter {
        void load();
        CardBagModel getCardModel(int selectIndex);
        CharSequence getCardTitle(int selectIndex);
        CardBagInfoModel.MultiBuyPriceBean getMultiBuyPrice(int selectIndex, int type);
        void setMultiBuyPrice(CardBagInfoModel.MultiBuyPriceBean multiBuyPrice, int selectIndex);
        List<CardBagModel> getCardModels();
        void select(int selectIndex);
        void reset();
        void release();

        String getCardName(int selectIndex);

        int getCardCount(int selectIndex);

        boolean isOwned(int selectIndex);
    }
}
