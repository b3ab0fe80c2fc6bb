/*
 * Lays out one pager page as a row of columnCount gift slots separated by one-pixel-wide dividers,
 * filled from a slice of the gift list. setData rebuilds the whole row, binds each slot to its
 * gift or to null, and then marks the selection. The selected-id holder and the click listener
 * come from the adapter; a slot click goes through this view's listener, which the adapter can
 * clear.
 */
package com.talvavia.snake.module.gift.sendGift.pagerAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.gift.GiftModelImpl;
import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SendGiftPagerView extends FrameLayout {

    private List<SendGiftItemView> itemViews;
    private List<View> dividers;
    public boolean ownedMode;
    private List<? extends GiftModelImpl> gifts;
    public int columnCount;
    private LinearLayout container;
    @NonNull
    private AtomicInteger selectedId;
    public int from;

    public SendGiftPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        itemViews = new ArrayList<>();
        dividers = new ArrayList<>();
        LayoutInflater.from(getContext()).inflate(R.layout.send_gift_pager_view, this);
        container = (LinearLayout) findViewById(R.id.container_layout);
    }

    private boolean isEmpty() {
        return gifts == null || gifts.size() == 0;
    }

    /**
     * Rebuilt from scratch on each setData. Slots and dividers alternate, so divider i sits
     * between slot i and slot i + 1; 4 columns give 4 slots and 3 dividers.
     */
    private void buildItems() {
        itemViews.clear();
        dividers.clear();
        container.removeAllViews();

        container.setWeightSum(columnCount);

        for (int i = 0; i < columnCount; i++) {
            SendGiftItemView view = createItemView();
            itemViews.add(view);

            if(i < columnCount - 1) {
                View divider = createDivider();
                dividers.add(divider);
            }
        }
    }

    private SendGiftItemView createItemView() {

        SendGiftItemView view = new SendGiftItemView(getContext(), null);
        // Width 0 with weight 1 against a weight sum of columnCount splits the row evenly; -2 is
        // WRAP_CONTENT for the height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
        container.addView(view, params);
        view.setOnGiftClickListener(itemClickListener);
        return view;
    }

    private View createDivider() {
        View divider = new View(getContext(), null);
        // One dp wide, and -1 is MATCH_PARENT, so the divider runs the full row height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(1.0f), -1);
        container.addView(divider, params);
        divider.setBackgroundResource(R.drawable.bg_ff7800_ebecf4_color);
        return divider;
    }

    /**
     * A null or empty slice hides the whole page. Otherwise the loop runs to the longer of the two
     * lists: slots past the last gift are bound to null and turn invisible, and gifts beyond the
     * slot count are not shown. For example, 4 columns with 2 gifts fills slots 0 and 1 and blanks
     * slots 2 and 3.
     */
    public void refresh() {
        if(isEmpty()) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        for (int i = 0; i < gifts.size() || i < itemViews.size(); i++) {
            if(i < itemViews.size() && i < gifts.size()) {
                SendGiftItemView view = itemViews.get(i);
                GiftModelImpl gift = gifts.get(i);
                view.bind(gift, ownedMode, from, columnCount, i, selectedId);
            }else if(i < itemViews.size()) {
                SendGiftItemView view = itemViews.get(i);
                view.bind(null, ownedMode, from, columnCount, i, selectedId);
            }
        }
    }

    /**
     * emptySpaceCount is used as the column count. Slots are built first, then bound, then marked,
     * because updateSelection needs the slots and dividers that buildItems creates.
     */
    public void setData(List<? extends GiftModelImpl> gifts, boolean inPack, int emptySpaceCount, @NonNull AtomicInteger selectedId) {
        this.gifts = gifts;
        this.ownedMode = inPack;
        this.columnCount = emptySpaceCount;
        this.selectedId = selectedId;

        buildItems();
        refresh();
        updateSelection();
    }

    /**
     * If more than one slot matches, the last one wins. All dividers are cleared first, then the
     * ones on either side of the selected slot are marked. With 4 slots, selecting slot 2 marks
     * dividers 1 and 2, slot 0 marks only divider 0, and slot 3 marks only divider 2.
     */
    public void updateSelection() {
        int selectedIndex = -1;
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i).updateSelection()) {
                selectedIndex = i;
            }
        }
        for (int i = 0; i < dividers.size(); i++) {
            dividers.get(i).setSelected(false);
        }
        if(selectedIndex >= 0) {
            if (selectedIndex-1 >= 0) {
                dividers.get(selectedIndex - 1).setSelected(true);
            }
            if (selectedIndex < dividers.size()) {
                dividers.get(selectedIndex).setSelected(true);
            }
        }
    }

    /**
     * Every slot reports through this one forwarder, so clearListener silences the whole page
     * without touching the slots.
     */
    SendGiftItemView.OnGiftClickListener itemClickListener = new SendGiftItemView.OnGiftClickListener() {
        @Override
        public void onGiftClick(GiftModelImpl gift) {
            if(clickListener != null) {
                clickListener.onGiftClick(gift);
            }
        }
    };

    private SendGiftItemView.OnGiftClickListener clickListener;

    public void clearListener() {
        this.clickListener = null;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setOnGiftClickListener(SendGiftItemView.OnGiftClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
