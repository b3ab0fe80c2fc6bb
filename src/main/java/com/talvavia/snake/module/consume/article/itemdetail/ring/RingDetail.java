/*
 * Dialog view for a ring's details. It uses RingDetailAction as its presenter and finds the
 * RingView in initViews. It binds the ring to that view once construction finishes, or closes
 * itself if there is no item. Rings always report themselves usable.
 */
package com.talvavia.snake.module.consume.article.itemdetail.ring;

import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemPresenter;

/**
 * 戒指详情
 */
public class RingDetail extends AbstractNormalItemDetailView<RingModel> implements NormalItemDetailContract.NormalItemDetailView {

    private RingView ringView;

    public RingDetail(Context context, RingModel goodsModel, int freePriceMode) {
        super(context, goodsModel, freePriceMode);
        // bindRing needs ringView, which initViews assigns, to be set already at this point, and
        // needs item to be non-null.
        refreshPriceButtons();
    }

    /**
     * Does nothing for a null model; unlike PropDetailView.showDetail it returns no instance, so
     * callers cannot attach a listener.
     */
    public static void showDetail(Context context, RingModel ringModel, int freePriceMode) {
        if (null == ringModel) {
            return;
        }
        RingDetail ringDetail = new RingDetail(context, ringModel, freePriceMode);
        DialogBuilder.create()
                .setContentView(ringDetail)
                .build();
    }


    private void refreshPriceButtons() {
        // 如果物品不存在了，就直接关闭界面
        if (item == null) {
            // Closing and returning early keeps bindRing from receiving a null item.
            close();
            return;
        }
        ringView.bindRing(item);
    }

    @Override
    protected NormalItemPresenter createPresenter(RingModel ringModel, int freePriceMode) {
        return new RingDetailAction(ringModel, this, freePriceMode);
    }

    @Override
    protected boolean isUsable() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ringView = (RingView) findViewById(R.id.ring_icon_iv);
    }

}
