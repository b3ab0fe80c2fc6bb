/*
 * Shows a dialog listing gift records for one uid, loaded through CareGiftCache after the dialog
 * is already on screen. Rows are GiftRecordItems. A load error shows a toast, and both an error
 * and an empty result show the empty text in place of the list. Tapping a row opens that user's
 * info view and closes the dialog.
 */
package com.talvavia.snake.module.user.detail.care;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.ListItemAdapter;
import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.model.social.CareGiftCache;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;

public class RecentGiftRecordView extends DialogContainerView {

    private ListView recordListView;
    private TextView emptyView;
    private ImageView closeButton;


    public RecentGiftRecordView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.user_recent_gift_record_view, this);

        recordListView = (ListView) findViewById(R.id.recent_gift_list);
        emptyView = (TextView) findViewById(R.id.gift_empty);
        closeButton = (ImageView) findViewById(R.id.recent_gift_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // recentAdapter is a field initializer, so it has already been built when the constructor
        // body calls initViews.
        recordListView.setAdapter(recentAdapter);
    }

    public static void show(Context context, String uid) {
        final RecentGiftRecordView recentView = new RecentGiftRecordView(context);
        // Until the callback arrives, the list and the empty text keep whatever visibility the
        // layout gives them.
        DialogHelper.showDialog(context, recentView, 1);

        // On error the dialog shows the error and the empty text.
        CareGiftCache.getInstance().loadGiftRecords(uid, new BaseHandler.ResultCallback<ArrayList<GiftRecord.RecordInfo>>() {
            @Override
            public void onSuccess(ArrayList<GiftRecord.RecordInfo> records, String msg) {
                recentView.setRecords(records);
            }

            @Override
            public void onError(String desc) {
                ToastUtil.show(desc);
                recentView.setRecords(null);
            }
        });
    }
    /**
     * createItemView ignores itemData, because each row is built the same way and filled later in
     * bindItemView.
     */
    ListItemAdapter<GiftRecord.RecordInfo> recentAdapter = new ListItemAdapter<GiftRecord.RecordInfo>() {
        @Override
        protected View createItemView(ViewGroup parent, GiftRecord.RecordInfo itemData) {
            return new GiftRecordItem(parent.getContext());
        }

        @Override
        protected void bindItemView(View convertView, final GiftRecord.RecordInfo itemData, int position) {
            final GiftRecordItem recordItem = (GiftRecordItem) convertView;
            recordItem.bindRecord(itemData);
            // A new listener is set on every bind, so the tap follows the record that is bound
            // now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoView.show(getContext(), 9,itemData.uid);
                    close();
                }
            });
        }

    };

    /**
     * Null and empty lists are treated alike. In that case the adapter is not updated, so it keeps
     * any earlier items behind the hidden list.
     */
    private void setRecords(ArrayList<GiftRecord.RecordInfo> records) {
        if (records == null || records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recordListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recordListView.setVisibility(View.VISIBLE);
            recentAdapter.setItems(records);
        }

    }
}
