/*
 * A view that lists wedding dates and lets the user check one free date; on confirm, it books a
 * wedding room for that date. setDateList must be called to fill the list. The submit path first
 * loads the logged-in user's score record to read the marry ID, then calls grabRoom with the
 * chosen date's start time. On success, the returned wedding ID is stored in MarryManager and
 * onResult(true) is reported. Every failure reports onDismiss instead. A loading dialog covers the
 * whole chain and is dismissed on each of its four exits.
 */
package com.talvavia.snake.module.social.church.conduct;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.social.marry.MarryConductInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.church.adapter.TimeChooseAdapter;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import java.util.List;

/**
 * 婚礼举办日期、时间选择界面
 */
public class WeddingTimeChooseView extends LinearLayout {

    /**
     * Set once in the constructor and called without null checks in the submit callbacks, so it
     * must not be null.
     */
    private WeddingOperator operator;

    private RecyclerView recyclerView;

    /**
     * Stays null until the user taps a date that is not booked; the submit button will not proceed
     * while it is null.
     */
    private MarryConductInfo.DateDetails selectedDate;


    public WeddingTimeChooseView(Context context, WeddingOperator listener) {
        super(context);
        this.operator = listener;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.wedding_time_choose_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.time_choose_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is 1 dp high, turned into pixels.
        recyclerView.addItemDecoration(new ListDividerDecoration(Color.parseColor("#FBECED"), 0, DensityUtil.dp2px(1.0F), 1));
        findViewById(R.id.time_choose_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDate == null) {
                    // Shows a toast asking the user to pick a wedding time, and nothing is sent.
                    ToastUtil.show("请选择婚礼时间");
                } else {
                    submitWedding();
                }
            }
        });
    }

    void submitWedding() {
        final DialogManager dialogManager = new DialogManager();
        // The loading dialog is shown before any request, and each callback branch below dismisses
        // it.
        dialogManager.show(getContext(), null, false);
        FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(@Nullable UserScoreInfo target, JsonObject response) {
                int marryId;
                try {
                    // A missing record and missing marriage info are sent into the same catch as
                    // an unparseable ID. A null marryID also makes parseInt throw
                    // NumberFormatException, so all of these cases end in onDismiss without a
                    // request.
                    if (target == null || target.marryInfo == null) {
                        throw new NumberFormatException();
                    }
                    marryId = Integer.parseInt(target.marryInfo.marryID);
                } catch (NumberFormatException e) {
                    operator.onDismiss();
                    dialogManager.dismiss();
                    return;
                }
                // The start time of the checked date is sent along with the marry ID. On success,
                // the Integer passed back is stored as the wedding ID.
                MarryManager.getInstance().grabRoom(marryId, selectedDate.startTime, new PidCallbackManager.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The wedding ID is stored before onResult, so the operator can already
                        // read it from MarryManager.
                        MarryManager.getInstance().setWeddingId(integer);
                        operator.onResult(true);
                        dialogManager.dismiss();
                    }

                    @Override
                    public void onFail(TCPError e) {
                        // Shows the server's error description, then closes through onDismiss.
                        ToastUtil.show(e.desc);
                        operator.onDismiss();
                        dialogManager.dismiss();
                    }
                });
            }

            @Override
            public void onError(String error_msg) {
                ToastUtil.show(error_msg);
                operator.onDismiss();
                dialogManager.dismiss();
            }
        });
    }


    /**
     * Each call makes a new adapter over the given list and sets isCheck in place on its items. It
     * does not clear a selectedDate left from an earlier list.
     */
    public void setDateList(final List<MarryConductInfo.DateDetails> dateList) {
        final TimeChooseAdapter adapter = new TimeChooseAdapter(getContext(), dateList);
        adapter.setItemClickCallback(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // booked dates cannot be selected
                if (position < 0 || dateList.get(position).state) {
                    // A booked or negative position changes nothing, so the earlier selection and
                    // its flags stay as they were.
                    return;
                }
                // Only the tapped date keeps isCheck. Tapping position 1 of three dates gives
                // [false, true, false] and stores that date as selectedDate.
                for (int i = 0; i < dateList.size(); ++i) {
                    MarryConductInfo.DateDetails date = dateList.get(i);
                    if (i == position) {
                        selectedDate = date;
                        date.isCheck = true;
                    } else {
                        date.isCheck = false;
                    }
                }
                // The whole list is rebound, because the previously checked row changes too.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Returns null until a free date has been tapped.
     */
    public MarryConductInfo.DateDetails getSelectedDateDetails() {
        return selectedDate;
    }


}
