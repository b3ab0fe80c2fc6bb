/*
 * Shows a dialog with two tabs, sent gifts and received gifts, backed by one ListView and one
 * adapter. The constructor sets up the views and listeners and then requests the records once
 * through CareRequests, with no user id. The result is kept in giftRecord, and each tab simply
 * re-feeds the adapter from the list it owns, with no further request. The dialog opens on the
 * received tab and returns to it when the request finishes. Tapping a row opens that user's info
 * view and closes the dialog.
 */
package com.talvavia.snake.module.user.detail.care;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.module.network.api.CareRequests;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;

public class GiftRecordView extends DialogContainerView {

    private ImageView closeButton;
    private TextView sendTab;
    private TextView receiveTab;
    private ListView recordListView;
    private TextView emptyView;
    private GiftRecordAdapter adapter;

    /**
     * Stays null until a request succeeds. Both tab methods treat null the same way as an empty
     * list.
     */
    private GiftRecord giftRecord;

    public GiftRecordView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.user_gift_record_view, this);

        closeButton = (ImageView) findViewById(R.id.gift_record_close);
        sendTab = (TextView) findViewById(R.id.send_record_bt);
        receiveTab = (TextView) findViewById(R.id.receive_record_bt);
        recordListView = (ListView) findViewById(R.id.record_list);
        emptyView = (TextView) findViewById(R.id.record_empty);

        adapter = new GiftRecordAdapter();
        recordListView.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        sendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendRecords();
            }
        });

        receiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiveRecords();
            }
        });

        // This runs last, so the adapter and listeners already exist if the callback arrives.
        loadRecords();
    }

    public static void show(Context context) {
        GiftRecordView recordView = new GiftRecordView(context);
        DialogHelper.showDialog(context, recordView, 1);
    }

    /**
     * 更换标签状态
     */
    private void setTabSelected(boolean isSelected) {
        sendTab.setSelected(isSelected);
        receiveTab.setSelected(!isSelected);

        sendTab.setTextColor(Color.parseColor(isSelected ? "#ffffff" : "#999999"));
        receiveTab.setTextColor(Color.parseColor(isSelected ? "#999999" : "#ffffff"));
    }

    /**
     * Selecting the receive tab first highlights it while loading. If the user taps a tab before
     * the response arrives, giftRecord is still null, so that tab shows its empty text.
     */
    private void loadRecords() {
        setTabSelected(false);
        CareRequests.requestGiftRecords(new BaseHandler.ResultCallback<GiftRecord>() {
            @Override
            public void onSuccess(GiftRecord giftRecord, String msg) {
                GiftRecordView.this.giftRecord = giftRecord;
                showReceiveRecords();
            }

            // On error, giftRecord is not changed, so a first failure leaves both tabs showing
            // their empty text.
            @Override
            public void onError(String desc) {
                ToastUtil.show(desc);
                showReceiveRecords();
            }
        });
    }

    private void showSendRecords() {
        setTabSelected(true);
        if (giftRecord == null || giftRecord.sendList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("送人玫瑰，手留余香...");
            // INVISIBLE keeps the list's space in the layout, while CareRankView uses GONE for the
            // same case.
            recordListView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recordListView.setVisibility(VISIBLE);
            adapter.setRecords(giftRecord.sendList);
        }
    }

    private void showReceiveRecords() {
        setTabSelected(false);
        if (giftRecord == null || giftRecord.receiveList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("呃，还没有收到过礼物呀...");
            recordListView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recordListView.setVisibility(VISIBLE);
            adapter.setRecords(giftRecord.receiveList);
        }
    }

    /**
     * Holds its own copy of the rows, so switching tabs replaces the contents without swapping the
     * adapter.
     */
    private class GiftRecordAdapter extends BaseAdapter {

        private ArrayList<GiftRecord.RecordInfo> records = new ArrayList<>();

        public GiftRecord.RecordInfo getRecordAt(int position) {
            return records.get(position);
        }

        /**
         * A non-null list clears the rows and copies the new ones in, so later changes to
         * giftRecord's lists do not show until the next call. A null list keeps the current rows
         * but still calls notifyDataSetChanged.
         */
        protected void setRecords(ArrayList<GiftRecord.RecordInfo> appendRecordList) {
            if (appendRecordList != null) {
                records.clear();
                records.addAll(appendRecordList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecordAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are reused; bindRecord overwrites every field of the row.
            if (view == null) {
                view = new GiftRecordItem(parent.getContext());
            }
            final GiftRecord.RecordInfo info = getRecordAt(position);
            GiftRecordItem recordItem = (GiftRecordItem) view;
            recordItem.bindRecord(info);
            // A new listener is set on every bind, replacing the old one, so a reused row opens
            // the user of its current record.
            recordItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoView.show(getContext(), 10,info.uid);
                    close();
                }
            });
            return view;
        }
    }

}
