/*
 * Supplies pages for a looping card pager. The reported count is effectively unbounded and each
 * position wraps onto the model list, so the pager can be swiped either way without reaching an
 * end. Pages removed by destroyItem are kept per model, and instantiateItem hands one back when
 * the same model comes up again and that view has no parent.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardBagPagerAdapter extends PagerAdapter {

	private List<CardBagModel> models;
	/**
	 * Holds at most one detached page per model; a later destroyed page for the same model
	 * replaces the earlier entry.
	 */
	private Map<CardBagModel, ViewPagerItem> recycledItems = new HashMap<>();

	public CardBagPagerAdapter(List<CardBagModel> models) {
		this.models = models;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull final Object object) {
		View view = (View) object;
		container.removeView(view);
		if (view instanceof ViewPagerItem && view.getTag() instanceof CardBagModel) {
			recycledItems.put((CardBagModel) view.getTag(), (ViewPagerItem) view);
		}

	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {

		// With no models there is nothing to wrap onto, so no page is created and null is
		// returned.
		if (CollectionUtil.isEmpty((Collection<?>) models)) {
			return null;
		}
		// Wraps the position onto the list, e.g. position 7 with 3 models shows model 1.
		CardBagModel model = models.get(position % models.size());
		ViewPagerItem pagerItem;
		if (recycledItems.containsKey(model) && recycledItems.get(model).getParent() == null) {
			pagerItem = recycledItems.get(model);
			pagerItem.bindModel(model);
		} else {
			pagerItem = new ViewPagerItem(container.getContext(), model);
		}
		container.addView(pagerItem);
		pagerItem.setTag(model);
		return pagerItem;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}
}
