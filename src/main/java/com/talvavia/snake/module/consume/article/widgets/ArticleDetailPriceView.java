/*
 * A price strip that inflates a layout with three price rows (gold, happy coin and apple) and a
 * divider between them. Both constructors run initViews, so the child views exist before any
 * setter is called. Callers fill in each row's text, show or hide each row and the divider, and
 * attach a click listener to each row. The setters are independent, so the caller decides which
 * combination of rows is visible.
 */
package com.talvavia.snake.module.consume.article.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class ArticleDetailPriceView extends FrameLayout {
    private LinearLayout goldPriceLay;
    private TextView goldPrice;
    private LinearLayout happyCoinPriceLay;
    private TextView happyCoinPrice;
    /**
     * Separator view whose visibility is set on its own and is not tied to any of the three price
     * rows.
     */
    private View priceDriver;
    private LinearLayout applePriceLay;
    private TextView applePrice;

    public ArticleDetailPriceView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ArticleDetailPriceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * inflate attaches the layout as a child of this FrameLayout, so every findViewById below must
     * come after it or it would return null.
     */
    private void initViews() {

        inflate(getContext(), R.layout.article_detail_price_view, this);

        goldPriceLay = (LinearLayout) findViewById(R.id.gold_price_lay);
        goldPrice = (TextView) findViewById(R.id.gold_price);
        happyCoinPriceLay = (LinearLayout) findViewById(R.id.happy_coin_price_lay);
        happyCoinPrice = (TextView) findViewById(R.id.happy_coin_price);
        priceDriver = findViewById(R.id.price_driver);
        applePriceLay = (LinearLayout) findViewById(R.id.apple_price_lay);
        applePrice = (TextView) findViewById(R.id.apple_price);

    }

    /**
     * The text is shown exactly as passed, so any number formatting or currency suffix is up to
     * the caller.
     */
    public void setApplePriceCount(CharSequence charSequence) {
        applePrice.setText(charSequence);
    }

    /**
     * Hides the whole row container, label included. GONE rather than INVISIBLE lets the remaining
     * rows close up the space.
     */
    public void setApplePriceVisibility(boolean visibility) {
        applePriceLay.setVisibility(visibility?VISIBLE:GONE);
    }

    public void setDriverVisibility(boolean visibility) {
        priceDriver.setVisibility(visibility?VISIBLE:GONE);
    }

    public void setGoldPriceCount(CharSequence charSequence) {
        goldPrice.setText(charSequence);
    }

    public void setGoldPriceVisibility(boolean visibility) {
        goldPriceLay.setVisibility(visibility?VISIBLE:GONE);
    }

    public void setHappyCoinPriceCount(CharSequence charSequence) {
        happyCoinPrice.setText(charSequence);
    }

    public void setHappyCoinPriceVisibility(boolean visibility) {
        happyCoinPriceLay.setVisibility(visibility?VISIBLE:GONE);
    }

    /**
     * The listener goes on the row container, so a tap anywhere in the apple row fires it. Passing
     * null removes it.
     */
    public void setOnApplePriceClickListener(OnClickListener onClickListener) {
        applePriceLay.setOnClickListener(onClickListener);
    }

    public void setOnGoldPriceClickListener(OnClickListener onClickListener) {
        goldPriceLay.setOnClickListener(onClickListener);
    }

    public void setOnHappyCoinPriceClickListener(OnClickListener onClickListener) {
        happyCoinPriceLay.setOnClickListener(onClickListener);
    }
}
