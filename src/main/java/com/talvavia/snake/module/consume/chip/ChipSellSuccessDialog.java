/*
 * Shows the result of a chip sale. It builds the view from a fixed layout, titles it with the
 * sell-success string, shows the total as sell price times count next to the sell-currency icon,
 * and closes when the OK text is tapped. All the work happens once in the constructor, so the
 * material and count must be set before the view is built.
 */
package com.talvavia.snake.module.consume.chip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;

/**
 * 碎片出售成功弹窗
 */
public class ChipSellSuccessDialog extends DialogContainerView {
    /**
     * The chip that was sold; its info supplies the unit sell price and the currency icon URL.
     */
    public MaterialBaseModel material;
    /**
     * Number of chips sold, used only as the multiplier for the displayed total.
     */
    private int count;
    private TextView titleTv;
    private TextView priceTv;
    private TextView okTv;
    private ImageView currencyIv;

    /**
     * The fields are assigned before initView runs because initView reads both of them at once.
     */
    public ChipSellSuccessDialog(Context context, MaterialBaseModel material, int count) {
        super(context);
        this.material = material;
        this.count = count;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.chip_transact_success_dialog, this);
        titleTv = (TextView) findViewById(R.id.chip_transact_success_tv);
        priceTv = (TextView) findViewById(R.id.chip_transact_price_num_tv);
        okTv = (TextView) findViewById(R.id.chip_transact_ok_tv);
        currencyIv = (ImageView) findViewById(R.id.chip_transact_currency_iv);

        // SingleClickListener routes the tap to onClicked, and the handler only closes this
        // dialog.
        okTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });

        titleTv.setText(R.string.chip_sell_success);
        // Int multiplication with no bounds check; for example, a price of 25 and a count of 3
        // show "75".
        priceTv.setText(String.valueOf(material.getInfo().getSellPrice() * count));
        ImageLoader.displayImage(material.getInfo().getSellCurrencyIconUrl(),
                currencyIv);
    }
}
