/*
 * Shows an item's price in gold, happy coin, apple or RMB, with a divider text between entries.
 * Integer prices are turned into text, and the happy coin price is shortened to whole 万 (units of
 * ten thousand). setRMBPrice switches the view into an RMB-only state by hiding every other row
 * and the divider. Nothing in this class shows those rows again, so a caller that reuses the view
 * must call the visibility setters to go back.
 */
package com.talvavia.snake.module.consume.article.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class ArticlePriceView extends FrameLayout {

    private FrameLayout priceGoldLay;
    private TextView goldPriceText;
    private FrameLayout priceHappyCoinLay;
    private TextView happyCoinPriceText;
    private TextView driverText;
    private FrameLayout applePriceLay;
    private TextView applePriceText;
    private FrameLayout rmbPriceLay;
    private TextView rmbPriceText;

    public ArticlePriceView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ArticlePriceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

        inflate(getContext(), R.layout.store_price_view, this);

        priceGoldLay = (FrameLayout) findViewById(R.id.price_gold_lay);
        goldPriceText = (TextView) findViewById(R.id.price_gold_tx);
        priceHappyCoinLay = (FrameLayout) findViewById(R.id.price_happy_coin_lay);
        happyCoinPriceText = (TextView) findViewById(R.id.price_happy_coin_tx);
        // The divider is a TextView here, and setRMBPrice hides it along with the other rows.
        driverText = (TextView) findViewById(R.id.tv_driver);
        applePriceLay = (FrameLayout) findViewById(R.id.price_apple_lay);
        applePriceText = (TextView) findViewById(R.id.price_apple_tx);
        rmbPriceLay = (FrameLayout) findViewById(R.id.price_RMB_lay);
        rmbPriceText = (TextView) findViewById(R.id.price_RMB_tx);
    }

    public void setDriverVisibility(boolean visibility){
        driverText.setVisibility(visibility?VISIBLE:GONE);
    }

    /**
     * Plain decimal text with no grouping, so 1200 is shown as "1200".
     */
    public void setApplePrice(int price){
        applePriceText.setText(String.valueOf(price));
    }

    public void setGoldPrice(int price) {
        goldPriceText.setText(String.valueOf(price));
    }

    /**
     * Integer division truncates. For 25000, 25000 / 10000 = 2 gives "2万" and the remaining 5000
     * is dropped. For 9999 the quotient is 0, so "9999" is shown. A negative value such as -20000
     * gives -2, which fails the > 0 test, so it is shown in full.
     */
    public void setHappyCoinPrice(int price) {
        String priceStr = "";
        if(price / 10000 > 0){
            priceStr = price/10000 + "万";
        }else {
            priceStr = String.valueOf(price);
        }
        happyCoinPriceText.setText(priceStr);
    }

    public void setPriceAppleVisibility(boolean visibility) {
        applePriceLay.setVisibility(visibility?VISIBLE:GONE);
    }

    public void setPriceGoldVisibility(boolean visibility) {
        priceGoldLay.setVisibility(visibility?VISIBLE:GONE);
    }

    public void setPriceHappyCoinVisibility(boolean visibility) {
        priceHappyCoinLay.setVisibility(visibility?VISIBLE:GONE);
    }

    public void setPriceRMBVisibility(boolean visibility) {
        rmbPriceLay.setVisibility(visibility?VISIBLE:GONE);
    }

    /**
     * The other rows and the divider are hidden before the RMB row is shown, so only the RMB price
     * remains. The string is used as-is, so any currency sign is the caller's job.
     */
    public void setRMBPrice(String priceStr){
        setDriverVisibility(false);
        setPriceGoldVisibility(false);
        setPriceHappyCoinVisibility(false);
        setPriceAppleVisibility(false);
        setPriceRMBVisibility(true);
        rmbPriceText.setText(priceStr);
    }
}
