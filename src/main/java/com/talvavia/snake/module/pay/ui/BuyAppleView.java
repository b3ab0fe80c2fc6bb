/*
 * Shows a large dialog that lists purchasable apples in a grid, with ad-based free apples placed
 * ahead of the configured paid ones when ad switch 4 is on. The constructor sets the title, shows
 * the service contact, makes the common-questions text open BuyAppleNormalQuestionDialog, fills
 * the grid adapter, and then asks OwnedItemManager for owned ids asynchronously. Each grid cell is
 * an AppleItem bound to its AppleInfo and a free flag, and it is given the current pay callback
 * and a close listener that dismisses this dialog.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.impl.OnCloseListener;
import com.talvavia.snake.helper.dialog.v1.DialogLargeSizeFragment;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.model.goods.OwnedItemManager;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class BuyAppleView extends DialogLargeSizeFragment {

    private GridView appleGridView;
    private TextView helpTextView;
    private TextView normalQuestionTextView;   //常见 apple 充值问题
    private AppleGridAdapter appleAdapter;
    /**
     * Kept so the adapter can build AppleItem cells with it.
     */
    Context context;

    /**
     * Read each time getView binds a cell, so a callback set after construction reaches a cell the
     * next time that cell is bound.
     */
    private ApplePayCallback payCallback;

    /**
     * Replaced as a whole on each successful load. A null result leaves it empty.
     */
    private List<Integer> boughtIds = new ArrayList<Integer>();

    public BuyAppleView(Context context) {
        super(context);
        setOutsideDismiss(false);
        this.context = context;
        init();
    }

    private void init() {
        this.getTitle().setText("购买苹果");
        appleGridView = (GridView) findViewById(R.id.apple_buy_grid_view);
        helpTextView = (TextView) findViewById(R.id.apple_bug_help_tx);
        normalQuestionTextView = (TextView) findViewById(R.id.apple_bug_normal_tx);
        helpTextView.setText(ConfigManager.getInstance().config.orderConfig.service_contact);
        normalQuestionTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
               BuyAppleNormalQuestionDialog.show(getContext());
            }
        });

        appleAdapter = new AppleGridAdapter();
        appleGridView.setAdapter(appleAdapter);
        // The adapter must be assigned before this call, because refreshApples passes the apples
        // straight to appleAdapter.updateApples.
        refreshApples();
        // Runs after the adapter exists, because the success callback calls notifyDataSetChanged
        // on it.
        loadBoughtIds();
    }

    private void loadBoughtIds() {
        OwnedItemManager.getInstance().loadOwnedIds(new BaseHandler.ResultCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> itemList, String msg) {
                boughtIds.clear();
                if (itemList != null) {
                    boughtIds.addAll(itemList);
                }
                appleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Free apples come first so that the adapter can tell them apart by position alone. For
     * example, with the switch on, 2 free and 5 default apples give 7 items with freeCount 2, so
     * positions 0 and 1 are free. With the switch off, freeCount is 0 and the free list is never
     * added.
     */
    private boolean refreshApples() {
        ArrayList<AppleInfo> freeApples = AdManager2.getInstance().getFreeAdAppleInfos();
        ArrayList<AppleInfo> defaultApples = ConfigManager.getInstance().config.orderConfig.appleInfos;
        boolean freeEnable = AdManager2.getInstance().isSwitchOn(4);
        ArrayList<AppleInfo> apples = new ArrayList<>();
        int freeCount = 0;
        if (freeEnable) {
            freeCount = freeApples.size();
            apples.addAll(freeApples);
        }
        apples.addAll(defaultApples);
        // 更新appleAdapter
        appleAdapter.updateApples(apples, freeCount);
        return false;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.buy_apple_view;
    }

    public void setPayCallback(ApplePayCallback payCallback) {
        this.payCallback = payCallback;
    }

    private class AppleGridAdapter extends BaseAdapter {

        private ArrayList<AppleInfo> apples = new ArrayList<>();
        /**
         * Starts at -1, so isFree is false for every position until updateApples sets the real
         * count.
         */
        int freeCount = -1;  // apples 中，前freeCount个是免费广告类型的
        public AppleGridAdapter() {
        }

        private boolean isFree(int position) {
            return position < freeCount;
        }

        /**
         * Copies the given apples into the adapter's own list. A null list empties the grid, and
         * the free count is still stored.
         */
        public void updateApples(ArrayList<AppleInfo> apples, int freeCount) {
            this.freeCount = freeCount;
            this.apples.clear();
            if (apples != null) {
                this.apples.addAll(apples);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return apples.size();
        }

        @Override
        public Object getItem(int position) {
            return apples.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are created as AppleItem views and recycled. Every call rebinds the data, the
            // free flag, the callback and the close listener, so a reused cell never keeps another
            // position's state.
            if (convertView == null) {
                convertView = new AppleItem(context);
            }

            AppleItem item = (AppleItem) convertView;
            item.bind((AppleInfo) getItem(position), isFree(position));
            item.setPayCallback(payCallback);

            // Closing from any cell dismisses the whole purchase dialog.
            item.setCloseListener(new OnCloseListener() {
                @Override
                public void onClose() {
                    dismiss();
                }
            });
            return convertView;
        }

    }


}
