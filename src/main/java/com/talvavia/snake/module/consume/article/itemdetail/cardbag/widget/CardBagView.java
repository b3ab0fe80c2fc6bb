/*
 * Card bag screen: a looping vertical pager of cards with arrows, dots, two purchase buttons,
 * captions, bubbles and an ad button, fed by a presenter that owns the card data. When a scroll
 * settles, currentIndex is updated and refresh redraws the dots, buttons, bubbles and ad icon for
 * that card. While a scroll is in progress the controls are hidden and every page shows its static
 * frame. A handler drives the rotating center bubble and the timed left bubble. Clicks go to
 * CardBagViewListener, which reads pager, currentIndex and presenter directly.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.cardbag.CardBagRedDotHelper;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.CardBagContract;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.CardBagHandler;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.CardBagPresenter;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.RewardHolder;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.viewpager.CardBagPagerAdapter;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.viewpager.ViewPagerItem;

import org.greenrobot.eventbus.EventBus;

public class CardBagView extends RelativeLayout implements ViewPager.OnPageChangeListener, CardBagContract.View2 {
	/**
	 * Package-visible so the click listener can move the pager.
	 */
	ViewPager pager;
	private CardBagPagerAdapter pagerAdapter;

	private ImageView upArrow, downArrow;
	private CardBagDotLinearLayout dotContainer;
	private TextView titleText;
	private Button detailButton;
	private CardBagButton button1, button2;
	private TextView bottomText1, bottomText2;
	private ViewGroup centerBubble;
	private TextView centerBubbleText;
	private ViewGroup leftBubble;
	private TextView leftBubbleText;

	private Handler handler = new CardBagHandler();
	/**
	 * ViewPager当前的滚动状态
	 */
	private int pageScrollState;
	private Button adIcon;
	/**
	 * 通过左右切换指向那一张，就赋值给他
	 */
	int currentIndex = 0;

	/**
	 * refreshBubbleText reposts this task each time it runs, so once started the center bubble is
	 * updated every 6 seconds until detach.
	 */
	private Runnable refreshRunnable = RefreshBubbleTask.create(this);

	private Runnable hideBubbleRunnable = new Runnable() {
		@Override
		public void run() {
			leftBubble.setVisibility(View.GONE);
			leftBubbleText.setVisibility(View.GONE);
		}
	};


	private SingleClickListener clickListener = new CardBagViewListener(this);

	CardBagContract.Presenter presenter = new CardBagPresenter(this);


	public CardBagView(Context context) {
		super(context);
		initViews();
	}

	private void bindListeners() {
		pagerAdapter = new CardBagPagerAdapter(presenter.getCardModels());
		pager.setAdapter(pagerAdapter);
		upArrow.setOnClickListener(clickListener);
		downArrow.setOnClickListener(clickListener);
		pager.addOnPageChangeListener(this);
		detailButton.setOnClickListener(clickListener);
		button1.setOnClickListener(clickListener);
		button2.setOnClickListener(clickListener);
		adIcon.setOnClickListener(clickListener);
	}

	final void showAllFrames() {
		// Casts every child without a check, so the pager must hold only ViewPagerItem pages.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewPagerItem viewPagerItem = (ViewPagerItem) pager.getChildAt(i);
			viewPagerItem.showFrame();
		}
	}

	final void refreshPageItems() {
		CardBagModel item = presenter.getCardModel(currentIndex);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View childView = pager.getChildAt(i);
			if (childView instanceof ViewPagerItem) {

				// Compares by identity with the model the adapter stored as the tag. Only the page
				// showing the current card is refreshed and may animate; every other attached page
				// is reset to its frame.
				if (childView.getTag() == item) {
					((ViewPagerItem) childView).refresh();
				} else {
					((ViewPagerItem) childView).showFrame();
				}
			}
		}

	}

	/**
	 * 轮播文字的相关设置
	 */
	final void refreshBubbleText() {
		// 清除延迟更换的任务，延迟一段时间重新开启
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 6000);
		CharSequence cardTitle = presenter.getCardTitle(currentIndex);

		// An empty title hides the bubble, but the 6 second cycle stays scheduled.
		if (!TextUtils.isEmpty(cardTitle)) {
			centerBubble.setVisibility(VISIBLE);
			centerBubbleText.setVisibility(VISIBLE);
			centerBubbleText.setText(cardTitle);
		} else {
			centerBubbleText.setVisibility(GONE);
			centerBubble.setVisibility(GONE);
		}
	}

	/**
	 * Applied during scrolling; the dots, arrows and pager stay visible.
	 */
	private void hideAllViews() {
		titleText.setVisibility(GONE);
		detailButton.setVisibility(GONE);
		button1.setVisibility(GONE);
		button2.setVisibility(GONE);
		bottomText1.setVisibility(GONE);
		bottomText2.setVisibility(GONE);
		centerBubble.setVisibility(GONE);
		leftBubble.setVisibility(GONE);
		adIcon.setVisibility(GONE);
	}

	private void showDetailButton() {
		detailButton.setVisibility(VISIBLE);
	}

	final void refreshDots() {
		// The selected dot is whatever presenter.getCardCount returns for currentIndex, and there
		// is one dot per model in the list.
		dotContainer.setDots(presenter.getCardCount(currentIndex), presenter.getCardModels().size());
		presenter.release();
	}

	public String buildPriceDesc(int cardType, CardBagInfoModel.MultiBuyPriceBean price, int index) {

		String priceTypeDesc = "";
		switch (cardType) {
			case 1:
			case 2:
				priceTypeDesc = "玫瑰";
				break;
			case 3:
			case 4:
				priceTypeDesc = "四叶草";
				break;
			default:
				break;
		}


		// For example, type 1 with count 10 gives "买10朵玫瑰送10次寻宝". A type outside 1 to 4 leaves the
		// flower word empty, and the second button of a type 3 card gets a fixed text instead.
		String buttonDesc = String.format("买%s朵%s送%s次寻宝", price.getCount(), priceTypeDesc, price.getCount());

		if (cardType == 3 && index == 1) {
			buttonDesc = "剩余次数全部买完";
		}

		return buttonDesc;
	}


	@Override
	public void refresh() {
		// The dots are posted to run on a later main-thread pass, while the other parts update
		// immediately.
		post(DotsRefreshTask.create(this));
		showDetailButton();
		updateAdIcon();
		refreshBubbleText();
		// Runs after refreshBubbleText, so for type 3 cards the forced bubble and its used-up
		// message replace the title just set.
		bindButtons();
	}

	@Override
	public void setItemState(int position, boolean isRed) {

		dotContainer.setDotRedVisible(position, isRed);


		// The button badge follows only the dot of the card now shown, matched through the same
		// getCardCount value that selects the dot.
		if (position == presenter.getCardCount(currentIndex)) {
			button1.setRedDotVisible(isRed);
		}
	}

	@Override
	public void playAnimation(AnimatorEndListener callback) {
		// The animation is left to whatever subscribes to RewardHolder on the default EventBus,
		// and the callback travels with the event.
		EventBus.getDefault().post(new RewardHolder(callback));
	}

	@Override
	public void dismiss() {
		final String name = presenter.getCardName(currentIndex);
		if (!TextUtils.isEmpty(name)) {
			leftBubble.setVisibility(VISIBLE);
			leftBubbleText.setVisibility(VISIBLE);
			leftBubbleText.setText(name);
			// Removing first restarts the timeout, so a second call keeps the bubble up for a full
			// 5 seconds.
			handler.removeCallbacks(hideBubbleRunnable);
			handler.postDelayed(hideBubbleRunnable, 5000);
		} else {
			leftBubbleText.setVisibility(GONE);
			leftBubble.setVisibility(GONE);
		}
	}

	/**
	 * 添加view
	 */
	public void initViews() {
		inflate(getContext(), R.layout.card_bag, this);
		pager = (ViewPager) findViewById(R.id.card_pager_pager);
		upArrow = (ImageView) findViewById(R.id.up_arrow);
		downArrow = (ImageView) findViewById(R.id.down_arrow);
		dotContainer = (CardBagDotLinearLayout) findViewById(R.id.dot_container);
		titleText = (TextView) findViewById(R.id.card_bag_title);
		detailButton = (Button) findViewById(R.id.card_bag_detail);
		button1 = (CardBagButton) findViewById(R.id.card_bag_button1);
		button2 = (CardBagButton) findViewById(R.id.card_bag_button2);
		centerBubble = (ViewGroup) findViewById(R.id.center_bubble);
		centerBubbleText = (TextView) findViewById(R.id.center_bubble_text);
		leftBubble = (ViewGroup) findViewById(R.id.left_bubble);
		leftBubbleText = (TextView) findViewById(R.id.left_bubble_text);
		bottomText1 = (TextView) findViewById(R.id.card_bag_bottom_text1);
		bottomText2 = (TextView) findViewById(R.id.card_bag_bottom_text2);
		adIcon = (Button) findViewById(R.id.ad_icon);

		ViewHelper.addClickEffect(upArrow);
		ViewHelper.addClickEffect(downArrow);
		ViewHelper.addClickEffect(detailButton);
		ViewHelper.addClickEffect(button1);
		ViewHelper.addClickEffect(button2);
		// The adapter and listeners are attached before presenter.reset, the first refresh and
		// presenter.load run.
		bindListeners();
		presenter.reset();
		refresh();
		presenter.load();
	}

	public void updateAdIcon() {
		if (presenter.isOwned(currentIndex)) {
			adIcon.setVisibility(VISIBLE);
		} else {
			adIcon.setVisibility(GONE);
		}
	}

	public void bindButtons() {
		int type = presenter.getCardModel(currentIndex).getInfo().getType();
		CardBagInfoModel.MultiBuyPriceBean price1 = presenter.getMultiBuyPrice(0, currentIndex);
		CardBagInfoModel.MultiBuyPriceBean price2 = presenter.getMultiBuyPrice(1, currentIndex);

		if (type == 3) {
			// For type 3 the second button always shows the fixed text and the center bubble is
			// forced visible. It switches to a used-up message when that button's count is 0.
			price2.setButtonDesc("全部买完");
			centerBubbleText.setVisibility(VISIBLE);
			centerBubble.setVisibility(VISIBLE);
			if (price2.getCount() == 0) {
				centerBubbleText.setText("今日次数已全部用完");
			}
		}

		// The beans are stored as tags so CardBagViewListener can pass the clicked one to the
		// presenter.
		button1.setTag(price1);
		button2.setTag(price2);

		button1.setData(price1);
		button2.setData(price2);

		button1.setVisibility(VISIBLE);
		button2.setVisibility(VISIBLE);

		bottomText1.setText(buildPriceDesc(type, price1, 0));
		bottomText2.setText(buildPriceDesc(type, price2, 1));

		bottomText1.setVisibility(VISIBLE);
		bottomText2.setVisibility(VISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the bubble cycle and any pending bubble hide once the view leaves the window.
		handler.removeCallbacks(refreshRunnable);
		handler.removeCallbacks(hideBubbleRunnable);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		Log.e("occc", "onPageScrollStateChanged: " + state);
		pageScrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Offsets within 0.01 of a whole page are snapped, e.g. position 4 with offset 0.996 is
		// treated as settled on page 5.
		if (Math.abs(positionOffset) < 0.01) {
			//滚动的偏移可能不会精准的等于0
			positionOffset = 0;
		} else if (Math.abs(1 - positionOffset) < 0.01) {
			position++;
			positionOffset = 0;
		}
		//滚动结束后刷新当前页
		if (positionOffset == 0 && pageScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
			// currentIndex still holds the old position here, so the card being left is the one
			// marked read.
			final CardBagModel item = presenter.getCardModel(currentIndex);
			CardBagRedDotHelper.getInstance().setCardBagRead(item);

			// An interstitial appears only when the settled page differs from the previous one and
			// that card is owned.
			if (position != currentIndex && presenter.isOwned(position)) {
				AdHelper.showInterstitial(ContextUtil.getActivity(getContext()), 17);
			}
			currentIndex = position;


			//延迟刷新ui
			postDelayed(new Runnable() {
				@Override
				public void run() {
					refresh();
					refreshPageItems();
				}
			}, 100);
		} else {
			// Any movement or drag hides the controls and freezes all pages on their frames until
			// the next settle.
			hideAllViews();
			showAllFrames();
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void setCurrentIndex(int index) {
		// currentIndex changes only later, when onPageScrolled sees the pager settle.
		pager.setCurrentItem(index);
	}
}
