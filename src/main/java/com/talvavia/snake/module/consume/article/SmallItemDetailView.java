/*
 * Small dialog showing an item's title, description, how-to-get text and icon. Callers use the two
 * static entry points. Each call builds a new view, binds the texts and icon, and hands the view
 * to DialogBuilder in mode 1. showGoodDetail only unpacks a GoodInfoModel into showDetail's
 * arguments.
 */
package com.talvavia.snake.module.consume.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.module.reward.base.RewardWithNumView;

public class SmallItemDetailView extends DialogContainerView {
    private TextView titleText;

    private TextView descText;

    private TextView getMethodText;

    private RewardWithNumView rewardView;

    /**
     * Private, so instances come only from showDetail, which binds data right after construction.
     */
    private SmallItemDetailView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.small_item_detail, this);
        titleText = findViewById(R.id.item_title);
        descText = findViewById(R.id.item_desc);
        getMethodText = findViewById(R.id.item_get_method);
        rewardView = findViewById(R.id.item_detail);
        // The reward view's count text is hidden, so only the icon is shown.
        rewardView.getRewardItemNumText().setVisibility(GONE);
    }


    public static void showGoodDetail(Context context, GoodInfoModel goodInfoModel, int itemType, int itemId) {
        // A null model opens nothing; ArticleDetailLauncher and the chip clicks in AssembleView
        // pass lookups that can be null straight in.
        if (goodInfoModel != null) {
            showDetail(context, goodInfoModel.getName(), goodInfoModel.getDesc(), goodInfoModel.getGet_method_desc(), goodInfoModel.getThumnailOrImgUrl(), itemType, itemId);
        }
    }

    public static void showDetail(Context context, String title, String desc, String getMethod
            , String url, int itemType, int itemId) {
        SmallItemDetailView itemDetailView = new SmallItemDetailView(context);
        itemDetailView.bindData(title, desc, getMethod, url, itemType, itemId);
        // Nothing is reused between calls: each call gets its own view and its own dialog.
        DialogBuilder.create().setContentView(itemDetailView).setMode(1).build();
    }


    private void bindData(String title, String desc, String getMethod, String url, int itemType, int itemId) {
        titleText.setText(title);
        descText.setText(desc);
        getMethodText.setText(getMethod);
        rewardView.loadIcon(itemType, itemId, url);
    }


}
