/*
 * Drives one gift ViewPager for two modes, shop and pack, with the shared SendGiftState as the
 * record of which mode is active and what is selected. switchTab flips giftState.inPack, refreshes
 * the lists and re-attaches the single SendGiftPagerAdapter so the pager rebuilds its pages, then
 * returns to the page last seen in that mode. Page changes write the page back into that mode's
 * remembered index and move the dot strip, while adapter changes resize the strip. Gift clicks
 * from the pages store a selected id per mode, repaint the selection on live pages and are passed
 * on to an outside listener.
 */
package com.talvavia.snake.module.gift.sendGift.controller;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.gift.GiftModelImpl;
import com.talvavia.snake.lib.widget.ViewPagerDotStrip;
import com.talvavia.snake.module.gift.sendGift.SendGiftState;
import com.talvavia.snake.module.gift.sendGift.pagerAdapter.SendGiftItemView;
import com.talvavia.snake.module.gift.sendGift.pagerAdapter.SendGiftPagerAdapter;

public class GiftPagerController {

    private ViewPagerDotStrip dotStrip;
    private ViewPager pager;
    private TextView emptyText;
    private SendGiftState giftState;

    SendGiftItemView.OnGiftClickListener giftClickListener;
    /**
     * Each mode keeps its own remembered page: in pack mode it goes to scrollOffset, in shop mode
     * to tabIndex, and switchTab reads the same field back.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if(giftState.inPack) {
                giftState.scrollOffset = position;
            }else {
                giftState.tabIndex = position;
            }
            dotStrip.setSelectedIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Fires when switchTab calls setAdapter, so the dot count follows the page count of the newly
     * active list.
     */
    ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            dotStrip.setCount(newAdapter.getCount());
        }
    };

    SendGiftPagerAdapter adapter;

    public GiftPagerController(Context context, SendGiftState giftState, View rootView) {
        this.giftState = giftState;
        pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        dotStrip = (ViewPagerDotStrip) rootView.findViewById(R.id.view_pager_dot_strip);
        emptyText = (TextView) rootView.findViewById(R.id.pack_empty_tv);

        pager.addOnPageChangeListener(pageChangeListener);
        pager.addOnAdapterChangeListener(adapterChangeListener);

        // Field initializers run before the constructor body, so itemClickListener is already set
        // here even though it is declared further down.
        adapter = new SendGiftPagerAdapter(context, itemClickListener, giftState);
    }

    private void syncIndicator() {
        if(giftState.inPack) {
            dotStrip.setSelectedIndex(giftState.scrollOffset);
        }else {
            dotStrip.setSelectedIndex(giftState.tabIndex);
        }
    }

    private void refreshPages() {
        adapter.notifyPagesChanged();
    }

    /**
     * The shop tab never shows the empty text; the pack tab shows it only when the adapter reports
     * zero pages. Any other index leaves the visibility unchanged.
     */
    private void updateEmptyView(int tabIndex) {
        switch (tabIndex) {
            case 0:
                emptyText.setVisibility(View.GONE);
                break;
            case 1:
                emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * inPack must be set before refreshGiftLists and setAdapter, because the adapter chooses its
     * list and page count from inPack. Calling setAdapter again with the same adapter makes the
     * pager drop its pages and rebuild them for the new mode. An index other than 0 or 1 changes
     * no mode but still updates the empty text and the dot strip.
     */
    public void switchTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                giftState.inPack = false;
                giftState.refreshGiftLists();
                pager.setAdapter(adapter);
                pager.setCurrentItem(giftState.tabIndex);
                break;
            case 1:
                giftState.inPack = true;
                giftState.refreshGiftLists();
                pager.setAdapter(adapter);
                pager.setCurrentItem(giftState.scrollOffset);
                break;
        }
        updateEmptyView(tabIndex);
        syncIndicator();
    }

    public void setGiftClickListener(SendGiftItemView.OnGiftClickListener listener) {
        this.giftClickListener = listener;
    }

    /**
     * Ignores clicks on empty slots. Otherwise it records the clicked id in the active mode's
     * AtomicInteger, which every item view holds, and repaints the selection on the pages that are
     * still attached. It then hands the wrapped gift, not the GiftModelImpl wrapper, to the
     * outside listener.
     */
    SendGiftItemView.OnGiftClickListener itemClickListener = new SendGiftItemView.OnGiftClickListener() {
        @Override
        public void onGiftClick(GiftModelImpl gift) {
            if(gift == null || gift.get() == null) {
                return;
            }

            if(giftState.inPack) {
                giftState.packGiftId.set(gift.getId());
                refreshPages();
            }else {
                giftState.shopGiftId.set(gift.getId());
                refreshPages();
            }

            if(giftClickListener != null) {
                giftClickListener.onGiftClick(gift.get());
            }
        }
    };

}
