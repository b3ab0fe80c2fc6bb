/*
 * Dialog view for a prop's details. It creates a PropDetailAction as its presenter and loads the
 * prop image after the base data binding. It passes refreshes on to an optional PropEventCallback.
 * showDetail wraps a new instance in a dialog, and onRefresh is what the presenter calls after a
 * successful nickname or clan-name change.
 */
package com.talvavia.snake.module.consume.article.itemdetail.prop;

import android.content.Context;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemPresenter;

/**
 * 道具详情
 */
public class PropDetailView extends AbstractNormalItemDetailView<PropModel> {

    private ImageView itemImageView;

    private PropEventCallback eventCallback;

    public PropDetailView(Context context, PropModel propModel, int freePriceMode) {
        super(context, propModel, freePriceMode);
    }

    /**
     * Returns null without building a dialog when props is null, so callers must check the result
     * before setting a callback on it.
     */
    public static PropDetailView showDetail(Context context, PropModel props, int freePriceMode) {
        if (props == null) {
            return null;
        }
        PropDetailView propDetailView = new PropDetailView(context, props, freePriceMode);

        DialogBuilder.create()
                .setContentView(propDetailView)
                .build();

        return propDetailView;
    }


    @Override
    protected NormalItemPresenter createPresenter(PropModel propModel, int freePriceMode) {
        return new PropDetailAction(propModel, this, freePriceMode);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The cast holds because createPresenter in this class always returns a PropDetailAction.
        ImageLoader.displayImage(((PropDetailAction)presenter).getThumbnailUrl(), itemImageView);
    }

    @Override
    protected boolean isUsable() {
        // Two specific item ids report unusable, and every other prop reports usable.
        return item.getId() != 20012 && item.getId() != 20005;
    }

    @Override
    protected void initViews() {
        super.initViews();
        itemImageView = (ImageView) findViewById(R.id.item_detail_img);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The listener is optional; without one, a refresh only does the base work.
        if (eventCallback != null) {
            eventCallback.onEvent();
        }
    }

    public void setOnPropEventCallback(PropEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public interface PropEventCallback {

        void onEvent();
    }
}
