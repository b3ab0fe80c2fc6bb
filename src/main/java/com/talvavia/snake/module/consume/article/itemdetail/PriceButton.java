/*
 * Shows a price button in one of three modes: one price with one icon, a struck-through original
 * price beside a promotional price with icons on both sides, or plain button text with both price
 * groups hidden. setPrice works out the promotional price from a percentage, setPriceOrDiscount
 * takes the final price as given, setRmbPrice shows a yuan amount without icons, and setBtnText
 * switches to text only. When type is 3, prices of 10000 or more are shortened with 万. initViews
 * binds every child from R.layout.preview_button once, in the constructor.
 */
package com.talvavia.snake.module.consume.article.itemdetail;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;

/**
 * 价格按钮，根据不同的价格类型，改变自身布局
 */

public class PriceButton extends FrameLayout {

    private ImageView leftPriceIcon;   // 左边的价格图标
    private ImageView rightPriceIcon;  // 右边的价格图标
    private ImageView priceIcon;   // 单价格图标

    private TextView originPrice;   // 左边的原价
    private TextView discountPrice; // 右边的促销价
    private TextView normalPrice;   // 单价格

    private TextView buttonText;    // 按钮的文字内容

    /**
     * Holds the original and promotional prices; it is shown only when one of the price setters
     * finds a promotion.
     */
    private View discountContainer;   // 左右图标
    private View priceContainer;      // 单个图标

    public PriceButton(@NonNull Context context) {
        this(context, null);
    }

    public PriceButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Integer division drops the remainder, so 25000 gives "2万" and 19999 gives "1万". Only prices
     * of 10000 or more reach the first branch, and 9999 stays "9999".
     */
    private String formatPrice(int price) {
        int w = price / 10000;
        if (w > 0) {
            return w + "万";
        } else {
            return String.valueOf(price);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.preview_button, this);

        leftPriceIcon = (ImageView) findViewById(R.id.left_price_icon);
        rightPriceIcon = (ImageView) findViewById(R.id.right_price_icon);

        originPrice = (TextView) findViewById(R.id.origin_price);
        discountPrice = (TextView) findViewById(R.id.discount_price);

        priceContainer = findViewById(R.id.price_container);
        discountContainer = findViewById(R.id.price_discount_container);

        normalPrice = (TextView) findViewById(R.id.normal_price);
        priceIcon = (ImageView) findViewById(R.id.price_icon);

        buttonText = (TextView) findViewById(R.id.preview_btn_text);
    }

    /**
     * 设置按钮上的价格（按折扣计算促销价）
     *
     * @param price         原价
     * @param discount      折扣
     * @param priceIconUrl  价格类型对应的地址
     */
    public void setPrice(int price, int discount, String priceIconUrl, int type) {
        // Clears any label left by setBtnText so it does not show over the price.
        buttonText.setText("");
        // All three icons are turned on before the branch runs, so icons hidden by an earlier call
        // do not stay hidden.
        leftPriceIcon.setVisibility(VISIBLE);
        rightPriceIcon.setVisibility(VISIBLE);
        priceIcon.setVisibility(VISIBLE);
        // discount is a percentage of the original price, and both 0 and 100 count as no
        // promotion. For example, 80 shows 80% of the price next to the struck-through original.
        if (discount != 0 && discount != 100) {  // 有促销
            discountContainer.setVisibility(VISIBLE);
            priceContainer.setVisibility(GONE);
            // 设置左右图标
            ImageLoader.displayImage(priceIconUrl, leftPriceIcon);
            ImageLoader.displayImage(priceIconUrl, rightPriceIcon);

            // Integer arithmetic truncates: price 999 with discount 80 gives 79920 / 100 = 799.
            int price_1 = price * discount / 100;
            int discountValue = (int) (float) (price_1);
            // With type 3, price 30000 and discount 50, the original shows "3万" and the
            // promotional value 15000 shows "1万".
            if (type == 3) {
                originPrice.setText(formatPrice(price));
                discountPrice.setText(formatPrice(discountValue));
            } else {
                discountPrice.setText(String.valueOf(discountValue));
                originPrice.setText(String.valueOf(price));
            }
            // 给左边的原价加删除线
            originPrice.getPaint().setFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {  // 没有促销
            // 修改图标显示
            discountContainer.setVisibility(GONE);
            // The single-price group takes the place of the two-price group, and the two are never
            // shown together here.
            priceContainer.setVisibility(VISIBLE);
            // 设置单图标
            ImageLoader.displayImage(priceIconUrl, priceIcon);
            // With type 3, 12000 shows as "1万"; any other type shows the full number.
            if (type == 3) {
                normalPrice.setText(formatPrice(price));
            } else {
                normalPrice.setText(String.valueOf(price));
            }
        }
    }
    /**
     * 设置按钮上的价格（原价与最终价格）
     *
     * @param price         简单的原价
     * @param priceIconUrl  价格类型对应的地址
     */
    public void setPriceOrDiscount(int price, int finalPrice, String priceIconUrl, int type) {
        buttonText.setText("");
        leftPriceIcon.setVisibility(VISIBLE);
        rightPriceIcon.setVisibility(VISIBLE);
        priceIcon.setVisibility(VISIBLE);
        // 判断是否有促销
        if (price == finalPrice) {  // 没有促销
            // Only exactly equal prices count as no promotion. Any difference, even a finalPrice
            // above price, takes the two-price layout.
            discountContainer.setVisibility(GONE);
            priceContainer.setVisibility(VISIBLE);
            ImageLoader.displayImage(priceIconUrl, priceIcon);
            normalPrice.setText(String.valueOf(price));
            if (type == 3) {
                normalPrice.setText(formatPrice(price));
            } else {
                normalPrice.setText(String.valueOf(price));
            }
        } else {   // 有促销
            discountContainer.setVisibility(VISIBLE);
            priceContainer.setVisibility(GONE);

            ImageLoader.displayImage(priceIconUrl, leftPriceIcon);
            ImageLoader.displayImage(priceIconUrl, rightPriceIcon);
            // Unlike setPrice, finalPrice is shown exactly as given, with nothing worked out from
            // a percentage.
            if (type == 3) {
                originPrice.setText(formatPrice(price));
                discountPrice.setText(formatPrice(finalPrice));
            } else {
                discountPrice.setText(String.valueOf(finalPrice));
                originPrice.setText(String.valueOf(price));
            }

            // 给左边的原价加删除线
            originPrice.getPaint().setFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
    /**
     * @param backgroundType 1：蓝色，2：黄色
     */
    public void setBackgroundType(int backgroundType) {
        // Any value other than 1 or 2 leaves the current background unchanged.
        if (backgroundType == 1) {  // 蓝色按钮
            buttonText.setBackgroundResource(R.drawable.button_blue_small_selector);
        } else if (backgroundType == 2) {   // 黄色按钮
            buttonText.setBackgroundResource(R.drawable.button_yellow_small_selector);
        }
    }

    // 设置按钮的文字
    public void setBtnText(Spannable text) {
        // Hides both price groups so only the text shows. The text stays until a price setter
        // clears it.
        buttonText.setText(text);
        priceContainer.setVisibility(GONE);
        discountContainer.setVisibility(GONE);
    }

    /**
     * Same as the Spannable version, for plain strings.
     */
    public void setBtnText(String text) {
        buttonText.setText(text);
        priceContainer.setVisibility(GONE);
        discountContainer.setVisibility(GONE);
    }

    /**
     * 设置人民币按钮
     *
     * @param price    原价
     */
    public void setRmbPrice(int price) {
        // Clears leftover button text before showing the amount.
        buttonText.setText("");
        // The icons hidden here are shown again by setPrice and setPriceOrDiscount.
        leftPriceIcon.setVisibility(GONE);
        rightPriceIcon.setVisibility(GONE);
        priceIcon.setVisibility(GONE);
        discountContainer.setVisibility(GONE);
        // Reuses the single-price group but without its icon. For example, 30 shows "¥ 30元", and
        // no 万 shortening applies.
        priceContainer.setVisibility(VISIBLE);
        normalPrice.setText("¥ " + String.valueOf(price) + "元");
    }
}
