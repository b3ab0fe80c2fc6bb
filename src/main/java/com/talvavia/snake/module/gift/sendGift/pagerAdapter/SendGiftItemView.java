/*
 * Shows one gift slot on a gift page: picture, name, charm label, an optional corner badge, and
 * either the owned count or the price with a currency icon. bind stores the gift, the column
 * position and the shared selected-id holder, then fills the views. updateSelection compares this
 * gift with that holder, so any later change to the shared id shows up after updateSelection runs
 * again. A click passes the bound gift to the listener that the page sets.
 */
package com.talvavia.snake.module.gift.sendGift.pagerAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.gift.GiftModelImpl;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class SendGiftItemView extends FrameLayout {

    // UI------
    private ImageView giftImg;
    private TextView currencyCountText;
    private ImageView currencyImg;
    private TextView giftNameText;
    private TextView charmText;
    private ImageView cornerImg;
    private ImageView selectCornerImg;

    private View dividerRight;
    private View dividerLeft;
    private View dividerTop;
    private View dividerBottom;

    // DATA------

    public boolean ownedMode;
    private GiftModelImpl gift;
    /**
     * Number of columns on the page, set through bind; together with position it decides which
     * edge dividers appear when the slot is selected.
     */
    public int count;
    public int position;
    @NonNull
    private AtomicInteger selectedGiftId;
    OnGiftClickListener giftListener;

    public SendGiftItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.send_gift_item_view, this);
        giftImg = (ImageView) findViewById(R.id.gift_img);
        currencyCountText = (TextView) findViewById(R.id.currency_count_tx);
        currencyImg = (ImageView) findViewById(R.id.currency_img);
        giftNameText = (TextView) findViewById(R.id.gift_name_tv);
        charmText = (TextView) findViewById(R.id.gift_charm_tv);
        cornerImg = (ImageView) findViewById(R.id.corner_img);
        selectCornerImg = (ImageView) findViewById(R.id.select_corner_img);

        dividerRight = findViewById(R.id.mask_divider_right);
        dividerLeft = findViewById(R.id.mask_divider_left);
        dividerTop = findViewById(R.id.mask_divider_top);
        dividerBottom = findViewById(R.id.mask_divider_bottom);

        setOnClickListener(itemClickListener);
    }

    /**
     * In owned mode the gift is cast to GiftModel to read its owned count, which is shown followed
     * by the unit, and the currency icon is hidden. Otherwise the icon comes from the cost type;
     * cost type 3 is formatted by RobCoinHelper, and any other type shows the raw cost.
     */
    private void refreshCurrency() {
        if(gift != null && gift.get() != null) {
            if (ownedMode) {
                String unit = ((GiftModel) gift).getBelongInfo().getCount() + gift.get().getUnit();
                currencyCountText.setText(unit);

                ImageLoader.setImageResourceSafely(0, currencyImg);
                currencyImg.setVisibility(View.GONE);
            } else {
                currencyImg.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(CurrencyHelper.getInstance().getCurrencyImageUrl(gift.get().getCostType()), currencyImg);
                if(gift.get().getCostType() == 3) {
                    currencyCountText.setText(RobCoinHelper.formatCoinNum(gift.get().getCost()));
                }else {
                    currencyCountText.setText(String.valueOf(gift.get().getCost()));
                }
            }
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A slot that was bound to null keeps gift null, so clicks on empty slots do nothing.
            if (giftListener != null && gift != null) {
                giftListener.onGiftClick(gift);
            }
        }
    };

    /**
     * Every field is stored before the null check, so an empty slot still has its current position
     * and selected-id holder when updateSelection runs. A missing gift makes the slot INVISIBLE
     * rather than GONE, so it keeps its weighted width in the row.
     */
    public void bind(GiftModelImpl gift, boolean ownedMode, int from, int count, int position, @NonNull AtomicInteger selectedId) {
        this.gift = gift;
        this.ownedMode = ownedMode;
        this.count = count;
        this.position = position;
        this.selectedGiftId = selectedId;

        if(this.gift == null || this.gift.get() == null) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);

        ImageLoader.displayImage(gift.get().getImgUrl(), giftImg);
        giftNameText.setText(gift.get().getName());
        // With from equal to 10, the same getCharmValue(1) number is shown under a different
        // label. In every other case a value above zero is shown with a plus, and zero or less
        // shows the no-increase text.
        if(from == 10) {
            charmText.setText("祝福值+" + gift.get().getCharmValue(1));
        }else {
            int charmCount = gift.get().getCharmValue(1);
            charmText.setText(charmCount > 0 ? "魅力值+" + charmCount : "不增加魅力值");
        }

        // An empty or null corner URL hides the badge, so a reused view does not keep a badge from
        // an earlier gift.
        if(!TextUtils.isEmpty(gift.get().getCornerUrl())) {
            cornerImg.setVisibility(VISIBLE);
            ImageLoader.displayImage(gift.get().getCornerUrl(), cornerImg);
        }else {
            cornerImg.setVisibility(GONE);
        }

        refreshCurrency();
        updateSelection();
    }

    /**
     * Selected means the bound gift's id equals the shared id. Top and bottom dividers show on any
     * selected slot, the left one only in column 0, and the right one only when position is count
     * - 1. For example, with count 4, position 3 shows right but not left. The result lets the
     * page mark its own dividers.
     */
    public boolean updateSelection() {
        boolean isSelected = gift != null && gift.equalWithId(selectedGiftId.get());
        if (isSelected) {
            selectCornerImg.setVisibility(View.VISIBLE);

            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);
            if (position == 0) {
                dividerLeft.setVisibility(View.VISIBLE);
            } else {
                dividerLeft.setVisibility(View.GONE);
            }
            if (count - 1 == position) {
                dividerRight.setVisibility(View.VISIBLE);
            } else {
                dividerRight.setVisibility(View.GONE);
            }
        }else {
            selectCornerImg.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);

            dividerLeft.setVisibility(View.GONE);
            dividerRight.setVisibility(View.GONE);
        }
        return isSelected;
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.giftListener = listener;
    }

    public interface OnGiftClickListener {
        void onGiftClick(GiftModelImpl gift);
    }
}
