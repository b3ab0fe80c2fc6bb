/*
 * A dialog panel that shows a goods item's name and price with up to three payment-option slots,
 * and reports the user's choice. show creates the view, binds the options and listener, then opens
 * it through DialogHelper. refreshOptions fills the first options.size() slots with icons and
 * hides the rest. The shared click listener maps a tapped slot's index back to options and calls
 * onOptionSelected, while the close button closes the panel and calls onFail. Options beyond the
 * third stay in the list but get no slot.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.AppleInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/** 购买确认面板 */
public class BuyAppleConfirmView extends DialogContainerView {

    /**
     * A source-only marker for int pay-way codes; it carries no value list or checks of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayWay {
    }

    /** 支付方式 */
    public static class ConfirmItem {
        @PayWay
        public int payWay;

        public ConfirmItem(@PayWay int payWay) {
            this.payWay = payWay;
        }
    }

    /** 支付监听 */
    public interface ConfirmListener {
        /**
         * Receives the panel itself so the listener decides when to close it, because choosing an
         * option does not close the panel.
         */
        void onOptionSelected(BuyAppleConfirmView confirmView, @PayWay int payWay);

        void onFail(String error);
    }

    /**
     * Codes 0, 1 and 3 each map to a drawable; 2 or any other code returns 0, which is then passed
     * as the slot icon's resource id.
     */
    public static int iconResFor(@PayWay int payWay) {
        switch (payWay) {
            case 0:
                return R.drawable.buy_apple_ali;
            case 1:
                return R.drawable.buy_apple_wx;
            case 3:
                return R.drawable.buy_apple_third_way;
        }
        return 0;
    }

    private ConfirmListener listener;

    private TextView countText;
    private TextView moneyText;
    private ImageView closeButton;

    private List<View> optionViews;
    private List<ImageView> optionIcons;

    /**
     * One listener serves the close button and all three slots, and tells them apart by view
     * identity.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == closeButton) {
                // The panel closes before onFail, so the listener sees it already closed.
                close();
                if (listener != null) listener.onFail("取消支付");
                return;
            }

            for (int i = 0; i < optionViews.size(); i++) {
                if (v == optionViews.get(i)) {
                    if (listener != null) {
                        // refreshOptions hides slots past options.size(); if one is still clicked,
                        // onFail is reported instead of reading past the end of the list.
                        if (i < options.size()) {
                            listener.onOptionSelected(BuyAppleConfirmView.this, options.get(i).payWay);
                        } else {
                            listener.onFail("支付异常");
                        }
                    }
                    // Stops at the first matching slot; when no listener is set, the tap is
                    // ignored.
                    return;
                }
            }
        }
    };

    public BuyAppleConfirmView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.buy_apple_confirm_view, this);
        countText = (TextView) findViewById(R.id.buy_apple_count_tv);
        moneyText = (TextView) findViewById(R.id.buy_apple_money_tv);
        closeButton = (ImageView) findViewById(R.id.buy_apple_confirm_close_iv);

        // Slot views and icons are added in the same first-to-third order, so index i in both
        // lists and in options refers to one slot.
        optionViews = new ArrayList<>();
        optionIcons = new ArrayList<>();

        optionViews.add(findViewById(R.id.buy_apple_confirm_first_lay));
        optionViews.add(findViewById(R.id.buy_apple_confirm_second_lay));
        optionViews.add(findViewById(R.id.buy_apple_confirm_third_lay));

        optionIcons.add((ImageView) findViewById(R.id.buy_apple_confirm_first_img));
        optionIcons.add((ImageView) findViewById(R.id.buy_apple_confirm_second_img));
        optionIcons.add((ImageView) findViewById(R.id.buy_apple_confirm_third_img));

        closeButton.setOnClickListener(clickListener);

        for (View optionView : optionViews) {
            optionView.setOnClickListener(clickListener);
        }

    }

    public static void show(Context context,
                            List<ConfirmItem> options,
                            AppleInfo appleInfo,
                            ConfirmListener listener) {
        // bindData needs the views the constructor inflates, and the listener is set before the
        // dialog opens.
        BuyAppleConfirmView confirmView = new BuyAppleConfirmView(context);
        confirmView.bindData(options, appleInfo);
        confirmView.setListener(listener);
        DialogHelper.showDialog(context, confirmView, 1);
    }

    private void bindData(List<ConfirmItem> options, AppleInfo appleInfo) {
        countText.setText(appleInfo.goods_name);
        // The price is formatted with two decimals.
        moneyText.setText(String.format("¥%.2f", appleInfo.goods_price));
        // options is replaced, not merged; a null list leaves it empty and hides all three slots.
        this.options.clear();
        if (options != null) this.options.addAll(options);
        refreshOptions();
    }

    /**
     * Runs with the other field initializers before the constructor body, so it already exists
     * when initViews and bindData use it, even though it is declared here.
     */
    List<ConfirmItem> options = new ArrayList<>();

    private void refreshOptions() {
        // Loops over the three slots rather than over options, so extra options never get a view.
        for (int i = 0; i < optionViews.size(); i++) {
            if (i < options.size()) {
                optionIcons.get(i).setImageResource(iconResFor(options.get(i).payWay));
                optionViews.get(i).setVisibility(VISIBLE);
            } else {
                optionViews.get(i).setVisibility(GONE);
            }
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
