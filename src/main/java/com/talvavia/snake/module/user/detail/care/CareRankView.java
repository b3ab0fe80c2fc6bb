/*
 * Shows a dialog that lists carers in ranked order. show displays the list it is given at once,
 * then asks CareGiftCache for a fresh list for the uid and replaces the rows when that succeeds.
 * Each row is a CareRankItem bound with its 1-based position. Tapping a row opens that user's info
 * view and closes the dialog. The empty text and the list are never visible together.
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
import com.talvavia.snake.lib.widget.ListItemAdapter;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.social.CareGiftCache;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;
import java.util.List;

public class CareRankView extends DialogContainerView {

    private ListView careListView;
    private ImageView closeButton;
    private TextView emptyView;

    public CareRankView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.care_rank_view, this);
        careListView = (ListView) findViewById(R.id.care_rank_list);
        closeButton = (ImageView) findViewById(R.id.care_rank_close);
        emptyView = (TextView) findViewById(R.id.care_empty);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // rankAdapter is a field initializer, so it has already been built when initViews runs
        // from the constructor body.
        careListView.setAdapter(rankAdapter);
    }

    /**
     * A null list returns without opening any dialog. uid is used only to reload the list after
     * the dialog is already shown.
     */
    public static void show(Context context, String uid, List<UserScoreInfo.SocialInfo.CareInfo> careInfos) {
        if (careInfos == null ){
            return;
        }
        final CareRankView rankView = new CareRankView(context);
        rankView.setCareInfos(careInfos);
        DialogHelper.showDialog(context, rankView, 1);

        // If the reload fails, the dialog keeps the list that was passed to show.
        CareGiftCache.getInstance().loadCareList(uid, new BaseHandler.ResultCallback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>>() {
            @Override
            public void onSuccess(ArrayList<UserScoreInfo.SocialInfo.CareInfo> careInfos, String msg) {
                rankView.setCareInfos(careInfos);
            }

            @Override
            public void onError(String desc) {

            }
        });
    }


    private ListItemAdapter<UserScoreInfo.SocialInfo.CareInfo> rankAdapter = new ListItemAdapter<UserScoreInfo.SocialInfo.CareInfo>() {
        @Override
        protected View createItemView(ViewGroup parent, UserScoreInfo.SocialInfo.CareInfo itemData) {
            return new CareRankItem(parent.getContext());
        }

        @Override
        protected void bindItemView(View convertView, final UserScoreInfo.SocialInfo.CareInfo itemData, int position) {
            CareRankItem rankItem = (CareRankItem) convertView;
            // Positions are 0-based, so the first row gets rank 1 and a gold medal.
            rankItem.bindCareInfo(itemData, position + 1);
            convertView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    UserInfoView.show(getContext(), 9,itemData.uid);
                    close();
                }
            });
        }
    };
    /**
     * The list must not be null, because size() is called on it directly. An empty list hides the
     * list view and leaves the adapter's earlier items in place.
     */
    public void setCareInfos(List<UserScoreInfo.SocialInfo.CareInfo> careInfos) {
        if (careInfos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            careListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            careListView.setVisibility(View.VISIBLE);
            rankAdapter.setItems(careInfos);
        }
    }
}
