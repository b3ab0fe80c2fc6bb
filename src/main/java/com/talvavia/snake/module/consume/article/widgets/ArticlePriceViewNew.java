/*
 * Renders one or two PriceInfoModel prices using two alternative layouts. The single layout has a
 * current price row and an optional struck-through original price row. The double layout has two
 * icon-and-number rows. Each public entry point starts with hidePrices, so only the layout it
 * chooses ends up visible. setPrices picks single or double by which models are null and hands
 * single cases to setSinglePrice. Currency icons come from CurrencyHelper by the model's type and
 * are loaded with ImageLoader.
 */
package com.talvavia.snake.module.consume.article.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

public class ArticlePriceViewNew extends FrameLayout {
    //单个商品的价格
    private LinearLayout singleLay;
    private LinearLayout singleDiscountLay;
    private ImageView singleDiscountIcon;
    private TextView singleDiscountText;
    private LinearLayout singleOriginalLay;
    private ImageView singleOriginalIcon;
    private TextView singleOriginalText;


    //两个商品的价格
    private LinearLayout doubleLay;
    private LinearLayout doubleFirstLay;
    private ImageView doubleFirstIcon;
    private TextView doubleFirstText;
    private LinearLayout doubleSecondLay;
    private ImageView doubleSecondIcon;
    private TextView doubleSecondText;

    public ArticlePriceViewNew(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ArticlePriceViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Same truncating shortening as ArticlePriceView. For 123456, 123456 / 10000 = 12 gives "12万".
     * Any value under 10000, or any negative value, is shown in full.
     */
    private String formatPrice(int price) {
        if (price / 10000 > 0) {
            return price / 10000 + "万";
        } else {
            return String.valueOf(price);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.store_price_view_new, this);

        singleLay = (LinearLayout) findViewById(R.id.price_single_lay);
        singleDiscountLay = (LinearLayout) findViewById(R.id.price_single_discount_lay);
        singleDiscountIcon = (ImageView) findViewById(R.id.price_single_discount_iv);
        singleDiscountText = (TextView) findViewById(R.id.price_single_discount_tx);
        singleOriginalLay = (LinearLayout) findViewById(R.id.price_single_original_lay);
        singleOriginalIcon = (ImageView) findViewById(R.id.price_single_original_iv);
        singleOriginalText = (TextView) findViewById(R.id.price_single_original_tx);


        doubleLay = (LinearLayout) findViewById(R.id.price_double_lay);
        doubleFirstLay = (LinearLayout) findViewById(R.id.price_double_first_lay);
        doubleFirstIcon = (ImageView) findViewById(R.id.price_double_first_iv);
        doubleFirstText = (TextView) findViewById(R.id.price_double_first_tv);
        doubleSecondLay = (LinearLayout) findViewById(R.id.price_double_second_lay);
        doubleSecondIcon = (ImageView) findViewById(R.id.price_double_second_iv);
        doubleSecondText = (TextView) findViewById(R.id.price_double_second_tv);
    }

    /**
     * Only the two outer containers are hidden. The inner rows keep whatever visibility they had
     * before, and setSinglePrice resets them itself.
     */
    private void hidePrices() {
        singleLay.setVisibility(GONE);
        doubleLay.setVisibility(GONE);
    }

    /**
     * 设置单个价格
     *
     * @param currentDiscount 是否按折扣价显示
     */
    public void setSinglePrice(PriceInfoModel priceBean,
                               boolean currentDiscount) {
        // hidePrices runs before the null check, so passing null leaves the view blank instead of
        // showing a stale price.
        hidePrices();
        if (priceBean != null) {
            singleLay.setVisibility(VISIBLE);
            // Inner rows are reset on every call because an earlier call on the same view may have
            // made the original price row visible.
            singleDiscountLay.setVisibility(VISIBLE);
            singleOriginalLay.setVisibility(GONE);

            // The same icon URL, looked up by the model's type, is used for both the current price
            // icon and the original price icon.
            String currencyImageUrl = CurrencyHelper.getInstance().getCurrencyImageUrl
                    (priceBean.type);

            // The original price row appears only when the caller asks for discount display and
            // the model itself reports a discount. Otherwise it stays GONE from the reset above.
            if (currentDiscount) {
                if (priceBean.isDiscount()) {
                    singleOriginalLay.setVisibility(VISIBLE);
                    ImageLoader.displayImage(currencyImageUrl, singleOriginalIcon);
                    // Type 3 prices use the 万 shortening. Every other type shows the raw number.
                    if(priceBean.type == 3){
                        singleOriginalText.setText(formatPrice(priceBean.getOriginalPrice()));
                    }else{
                        singleOriginalText.setText(priceBean.getOriginalPrice() + "");
                    }

                    //给原价加删除线
                    singleOriginalText.getPaint().setFlags(singleOriginalText.getPaint().getFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            // Type 5 is shown as an RMB amount with no currency icon, and currentDiscount is
            // ignored. A value of 6 from getRMBPrice is shown as "¥6元".
            if(priceBean.type == 5){
                singleDiscountIcon.setVisibility(GONE);
                singleDiscountText.setText("¥" + priceBean.getRMBPrice() + "元");
            }else {
                // The icon is made visible again because an earlier type 5 call on this view may
                // have hidden it.
                singleDiscountIcon.setVisibility(VISIBLE);
                ImageLoader.displayImage(currencyImageUrl, singleDiscountIcon);
                if(priceBean.type == 3){
                    // currentDiscount selects the discount price or the original price. The same
                    // choice is then formatted with 万 for type 3 or as a raw number for other
                    // types.
                    singleDiscountText.setText(formatPrice(currentDiscount ? priceBean.getDiscountPrice()
                            : priceBean.getOriginalPrice()));
                }else{
                    singleDiscountText.setText((currentDiscount ? priceBean.getDiscountPrice()
                            : priceBean.getOriginalPrice()) + "");
                }
            }

        }
    }

    /**
     * Dispatch on nulls. With one model, that model is shown in the single layout. With two, both
     * go to the double layout. With none, the view is left empty.
     */
    public void setPrices(PriceInfoModel priceInfoModel1, PriceInfoModel priceInfoModel2,
                          boolean currentDiscount) {
        hidePrices();

        // setSinglePrice calls hidePrices again, which repeats the hide just done and changes
        // nothing.
        if (priceInfoModel1 == null && priceInfoModel2 != null) {
            setSinglePrice(priceInfoModel2, currentDiscount);

        } else if (priceInfoModel1 != null && priceInfoModel2 == null) {
            setSinglePrice(priceInfoModel1, currentDiscount);

        } else if (priceInfoModel1 == null && priceInfoModel2 == null) {
            // Both models are null, so the method returns with both layouts still hidden.
            return;
        } else {
            // Each double row shows its currency icon and the chosen price as a raw number. The 万
            // shortening and the type 5 branch of setSinglePrice are not applied here.
            doubleLay.setVisibility(VISIBLE);

            String currencyImageUrl1 = CurrencyHelper.getInstance().getCurrencyImageUrl
                    (priceInfoModel1.type);
            ImageLoader.displayImage(currencyImageUrl1, doubleFirstIcon);
            doubleFirstText.setText((currentDiscount ? priceInfoModel1.getDiscountPrice() :
                    priceInfoModel1.getOriginalPrice()) + "");

            String currencyImageUrl2 = CurrencyHelper.getInstance().getCurrencyImageUrl
                    (priceInfoModel2.type);
            ImageLoader.displayImage(currencyImageUrl2, doubleSecondIcon);
            doubleSecondText.setText((currentDiscount ? priceInfoModel2.getDiscountPrice() :
                    priceInfoModel2.getOriginalPrice()) + "");

        }

    }
}
