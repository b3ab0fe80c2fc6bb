/*
 * Pages a flat gift list into groups of columnCount for a ViewPager, reading the mode, the lists
 * and the selected ids from the shared SendGiftState. instantiateItem reuses a page that
 * destroyItem has released, or creates a new one, then binds that page's part of the current list.
 * Attached pages are tracked so that a new selection can be repainted on them without rebuilding
 * them.
 */
package com.talvavia.snake.module.gift.sendGift.pagerAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.app.config.gift.GiftModelImpl;
import com.talvavia.snake.module.gift.sendGift.SendGiftState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SendGiftPagerAdapter extends PagerAdapter{

    /**
     * Pages released by destroyItem are held only weakly, so the garbage collector may reclaim
     * them before obtainView reuses them.
     */
    private List<WeakReference<SendGiftPagerView>> recycledViews;
    /**
     * Pages attached to the pager right now; notifyPagesChanged walks only these.
     */
    private List<SendGiftPagerView> activeViews;

    public Context context;
    private SendGiftItemView.OnGiftClickListener clickListener;
    private SendGiftState giftState;

    public SendGiftPagerAdapter(Context context, SendGiftItemView.OnGiftClickListener clickListener, SendGiftState giftState) {
        this.context = context;
        this.clickListener = clickListener;
        this.giftState = giftState;
        recycledViews = new ArrayList<>();
        activeViews = new ArrayList<>();
    }

    /**
     * Page position p covers gifts from p*columnCount up to (p+1)*columnCount, cut at the list
     * end. For example, with 10 gifts and 4 columns, page 2 gets subList(8, 10), which is 2 gifts.
     */
    private void bindPage(@NonNull SendGiftPagerView view, int position) {
        List<? extends GiftModelImpl> gifts = currentGifts();
        List<? extends GiftModelImpl> ret = gifts != null ? gifts.subList(giftState.columnCount * position, Math.min((position + 1) * giftState.columnCount, gifts.size())) : null;
        view.setFrom(giftState.mode);
        view.setData(ret, giftState.inPack, giftState.columnCount, currentSelectedId());
    }

    private List<? extends GiftModelImpl> currentGifts() {
        return giftState.inPack ? giftState.packGifts : giftState.shopGifts;
    }

    private AtomicInteger currentSelectedId() {
        return giftState.inPack ? giftState.packGiftId : giftState.shopGiftId;
    }

    // Takes recycled references off the list until one still holds a live view
    private SendGiftPagerView obtainView() {
        SendGiftPagerView pagerView = null;
        if(recycledViews.size() > 0) {
            while (recycledViews.size() > 0) {
                WeakReference<SendGiftPagerView> weakReference = recycledViews.remove(0);
                if(weakReference != null) {
                    pagerView = weakReference.get();
                    if(pagerView != null) {
                        break;
                    }
                }
            }
        }
        return pagerView;
    }

    /**
     * Repaints only the selection marks on attached pages; gift data is not rebound.
     */
    public void notifyPagesChanged() {
        for (SendGiftPagerView pagerView : activeViews) {
            pagerView.updateSelection();
        }
    }
    /**
     * The listener is cleared so a detached page no longer forwards clicks, and the page is kept
     * for reuse by instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SendGiftPagerView pagerView =  (SendGiftPagerView) object;
        pagerView.clearListener();
        activeViews.remove(pagerView);
        recycledViews.add(new WeakReference<>(pagerView));
        container.removeView(pagerView);
    }

    @Override
    public int getCount() {
        List<? extends GiftModelImpl> gifts = currentGifts();
        // Ceiling division over columnCount, which must be above zero. For example, 10 gifts with
        // 4 columns gives (10 + 3) / 4 = 3 pages, and an empty list gives 0.
        return gifts != null ? ((gifts.size() + giftState.columnCount -1) / giftState.columnCount) : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SendGiftPagerView pagerView = obtainView();
        if(pagerView == null) {
            pagerView = new SendGiftPagerView(context, null);
        }
        // Set on every bind, because destroyItem cleared the listener on any reused page.
        pagerView.setOnGiftClickListener(clickListener);
        container.addView(pagerView);
        bindPage(pagerView, position);
        activeViews.add(pagerView);
        return pagerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
