/*
 * Dialog that lists care records. The constructor inflates the layout, attaches an empty adapter
 * and starts the record request at once; on success the adapter's list is replaced. Each row is a
 * CareRecordItem, and tapping one opens that user's info view and closes this dialog. The close
 * button also closes it, and show builds a fresh instance and hands it to DialogHelper.
 */
package com.talvavia.snake.module.user.detail.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.CareRecordInfo;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.CareRequests;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;
import java.util.List;

public class CareRecordView extends DialogContainerView {

    private ImageView closeButton;
    private ListView recordList;
    /**
     * Assigned in initViews before loadRecords runs, so the request callback always finds it set.
     */
    RecordAdapter adapter;

    public CareRecordView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.user_care_record_view, this);

        closeButton = (ImageView) findViewById(R.id.care_record_close);
        recordList = (ListView) findViewById(R.id.care_record_list);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        adapter = new RecordAdapter();
        // The adapter is attached before the request starts, because the success callback writes
        // into it.
        recordList.setAdapter(adapter);
        loadRecords();
    }

    public static void show(Context context) {
        CareRecordView view = new CareRecordView(context);
        DialogHelper.showDialog(context, view, 1);
    }

    private void loadRecords() {
        CareRequests.requestCareRecords(false, new BaseHandler.ResultCallback<ArrayList<CareRecordInfo>>() {
            @Override
            public void onError(String errorReason) {
                // On error only a toast is shown, and the list keeps whatever it held, which is
                // empty on first load.
                ToastUtil.show(errorReason);
            }

            @Override
            public void onSuccess(ArrayList<CareRecordInfo> recordInfoArrayList, String errorReason) {
                // If the list is null, the current rows stay, because setRecords ignores null.
                adapter.setRecords(recordInfoArrayList);
            }

        });
    }

    private class RecordAdapter extends BaseAdapter {

        /**
         * Owned list. setRecords copies entries into it instead of keeping the caller's list, so
         * later changes to that list do not reach the adapter.
         */
        private ArrayList<CareRecordInfo> records = new ArrayList<>();

        public CareRecordInfo getRecord(int index) {
            return records.get(index);
        }

        /**
         * Replaces all rows and notifies the ListView. An empty list clears the rows, while null
         * changes nothing.
         */
        public void setRecords(List<CareRecordInfo> records) {
            if (records != null) {
                this.records.clear();
                this.records.addAll(records);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Reused views are cast back below; the cast holds because this adapter only ever
            // creates CareRecordItem rows.
            if (convertView == null) {
                view = new CareRecordItem(parent.getContext());
            } else {
                view = convertView;
            }

            final CareRecordInfo info = getRecord(position);
            CareRecordItem item = (CareRecordItem) view;
            item.setData(info);
            // The listener is set again on every bind, so a reused row opens the user of its
            // current record, not of an earlier one.
            item.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // Opens the tapped user's info by uid, then closes this list dialog.
                    UserInfoView.show(getContext(), 1, info.uid);
                    close();
                }
            });
            return view;
        }
    }
}
