/*
 * Shows the ring-choice step of the proposal flow: a horizontal list of the user's owned rings
 * with one ring preselected. refresh loads and sorts the rings from LoginUserStore, marks the
 * first as selected, and either creates the adapter or hands it the new list. Taps move the single
 * selection. The confirm button calls onResult(true) only when a ring is selected, and the owner
 * then reads getSelectedRingId. refresh must be called before the list shows anything, since the
 * constructor only builds the empty list.
 */
package com.talvavia.snake.module.social.church.propose;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.church.adapter.RingAdapter;

import java.util.Collections;
import java.util.List;

public class ProposeRingView extends RelativeLayout {

    private WeddingOperator callback;
    private RecyclerView recyclerView;
    private RingAdapter adapter;
    /**
     * Reset to null and then to the first ring on every refresh; taps change it afterwards.
     */
    private MyRingInfo selectedRing;

    public ProposeRingView(Context context, WeddingOperator callback) {
        super(context);
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.propose_ring_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.ring_rv);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ListDividerDecoration(0, DensityUtil.dp(10), 0, 0));

        findViewById(R.id.ring_cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss();
            }
        });

        findViewById(R.id.ring_ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is blocked with a toast only while nothing is selected. Taps never clear
                // the selection, so after a refresh that finds at least one ring this branch is
                // not taken.
                if (selectedRing == null) {
                    ToastUtil.show("请选择一个戒指");
                } else {
                    callback.onResult(true);
                }
            }
        });
    }


    @NonNull
    private List<MyRingInfo> getSortRingData() {
        List<MyRingInfo> ringList = LoginUserStore.getOwnedRings();
        Collections.sort(ringList);

        selectedRing = null;
        if (!ringList.isEmpty() && ringList.size() > 0) {
            MyRingInfo marryRing = ringList.get(0);
            marryRing.isSelected = true;
            selectedRing = marryRing;
        }
        return ringList;
    }

    public void refresh() {
        // Recomputes the list and the selection before deciding whether to build or update the
        // adapter.
        final List<MyRingInfo> rings = getSortRingData();

        // The first call builds the adapter and its click handler; later calls swap the data in
        // place.
        if (adapter == null) {
            adapter = new RingAdapter(getContext(), rings);
            adapter.setItemClickCallback(new OnItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    if (position >= 0) {
                        // Reads the adapter's current list instead of the one captured at
                        // creation, so taps after a later refresh act on the new rings.
                        List<MyRingInfo> ringList = adapter.getData();
                        // Single choice: tapping position 2 of three rings selects index 2 and
                        // clears indexes 0 and 1.
                        for (int i = 0; i < ringList.size(); i++) {
                            MyRingInfo ringInfo = ringList.get(i);
                            if (i == position) {
                                selectedRing = ringInfo;
                                ringInfo.isSelected = true;
                            } else {
                                ringInfo.isSelected = false;
                            }
                        }
                    }
                    // Runs even for a negative position, where it only redraws.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(rings);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns the ringID of the current selection. It needs a selection, which refresh provides
     * whenever at least one ring is owned.
     */
    public int getSelectedRingId(){
        return selectedRing.ringID;
    }
}
