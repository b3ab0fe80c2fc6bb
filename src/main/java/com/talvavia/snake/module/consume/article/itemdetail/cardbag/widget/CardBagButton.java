/*
 * Purchase button with a title, an optional price with a currency icon, and a red dot badge.
 * setData picks one of three layouts from a price bean: custom text with or without a price, a
 * free-use text with no price, or a use count with a price. Hiding the price gives the title a 5dp
 * bottom margin, and showing it resets that margin to 0.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.goods.CurrencyHelper;

public class CardBagButton extends LinearLayout {

	private TextView title;
	private TextView currencyNum;
	private ImageView currencyIcon;
	private ImageView redDot;

	public CardBagButton(Context context) {
		super(context);
		initViews();
	}

	public CardBagButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.card_bag_button, this);
		title = (TextView) findViewById(R.id.card_bag_button_text);
		currencyNum = (TextView) findViewById(R.id.card_bag_button_currency_num);
		currencyIcon = (ImageView) findViewById(R.id.card_bag_button_currency);
		redDot = (ImageView) findViewById(R.id.card_bag_button_red_dot);
	}

	/**
	 * 红点是否显示
	 */
	public void setRedDotVisible(boolean isVisible) {
		redDot.setVisibility(isVisible ? VISIBLE : GONE);
	}

	/**
	 * 设置title和currency的数据
	 */
	public void setData(CardBagInfoModel.MultiBuyPriceBean buyButton) {

		// A null bean leaves the button exactly as it was.
		if (buyButton != null) {

			String buttonText = "";

			// 可以自己定义按钮文字
			if (!TextUtils.isEmpty(buyButton.getButtonDesc())) {
				buttonText = buyButton.getButtonDesc();
				// With custom text, a count of 0 hides the price and currency, leaving the title
				// alone with the extra margin.
				if (buyButton.getCount() == 0) {
					currencyNum.setVisibility(GONE);
					currencyIcon.setVisibility(GONE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
					params.bottomMargin = DensityUtil.dp2px(5);
					title.setLayoutParams(params);
				} else {
					currencyNum.setText(buyButton.getPrice() + "");
					currencyNum.setVisibility(VISIBLE);
					currencyIcon.setVisibility(VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
					params.bottomMargin = 0;
					title.setLayoutParams(params);
					ImageLoader.displayImage(CurrencyHelper.getInstance().getCurrencyImageUrl(buyButton.getMoney_type()), currencyIcon);
				}
			} else {

				//试图采用免费次数，不然就用付费次数
				if (buyButton.isUseFreeTime()) {
					currencyNum.setVisibility(GONE);
					currencyIcon.setVisibility(GONE);
					buttonText = "免费1次";
				} else {
					currencyNum.setText(buyButton.getPrice() + "");
					currencyNum.setVisibility(VISIBLE);
					currencyIcon.setVisibility(VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
					params.bottomMargin = 0;
					title.setLayoutParams(params);
					ImageLoader.displayImage(CurrencyHelper.getInstance().getCurrencyImageUrl(buyButton.getMoney_type()), currencyIcon);
					// For count 5 with half price the title becomes "5次(半价)"; the currency image
					// comes from the bean's money type.
					buttonText = String.format("%s次", buyButton.getCount()) + (buyButton.isHalfPrice() ? "(半价)" : "");
				}

			}


			this.title.setText(buttonText);
		}

	}



}
