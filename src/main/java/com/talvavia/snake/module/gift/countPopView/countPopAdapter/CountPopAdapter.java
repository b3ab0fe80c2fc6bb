/*
 * Turns one number type's list from a gift model into rows of count item views. Each row reports
 * its clicks to this adapter, which forwards the count, together with its gift model, to a
 * GiftCountListener.
 */
package com.talvavia.snake.module.gift.countPopView.countPopAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.gift.countPopView.GiftCountListener;

public class CountPopAdapter extends BaseAdapter implements GiftCountItemView.OnCountSelectedListener {
    Context context;
    GiftModel giftModel;
    int numberType;
    GiftCountListener countListener;
    public CountPopAdapter(Context context, int numberType, GiftModel model) {
        this.context = context;
        this.giftModel = model;
        this.numberType = numberType;
    }

    /**
     * Reads the list from the model on every call, with no cached copy. The position must lie
     * within the list's current size.
     */
    public Integer getNumberAt(int position) {
        return giftModel.getNumberList(numberType).get(position);
    }

    public void setCountListener(GiftCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onCountSelected(int count) {
        if (countListener != null) {
            countListener.onCountChanged(giftModel, count);
        }
    }

    @Override
    public int getCount() {
        return giftModel.getNumberList(numberType).size();
    }

    @Override
    public Object getItem(int i) {
        return getNumberAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GiftCountItemView itemView;
        // Only a newly created row needs this adapter set as its listener. A recycled row already
        // has it and just gets a new count from setData.
        if (convertView == null) {
            itemView = new GiftCountItemView(context, null);
            itemView.setOnCountSelectedListener(this);
        } else {
            itemView = (GiftCountItemView) convertView;
        }
        itemView.setData(getNumberAt(i));
        return itemView;
    }

}
