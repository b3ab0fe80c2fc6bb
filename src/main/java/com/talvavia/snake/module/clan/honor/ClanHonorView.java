/*
 * Shows a clan's season honors as a horizontally scrolling row of cards. setClanInfo stores the
 * clan and asks ClanCache for its full ClanInfo. On success, extractHonors copies and reverses the
 * honor list, and showHonorList puts in either the no-honor placeholder or one ClanHonorItemView
 * per record; a failure only toasts the code. One LinearLayout, built once in initLayout, is the
 * scroll view's only child. Each render clears it first, so repeated loads replace the row instead
 * of appending to it.
 */
package com.talvavia.snake.module.clan.honor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.entity.social.clan.ClanHonorInfo;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.module.clan.ClanInfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClanHonorView extends HorizontalScrollView implements ClanInfoView.ClanInfoCallback {
    private ClanInfo clanInfo;
    private ViewGroup container;
    private View noHonorView;

    public ClanHonorView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Fill-viewport lets the inner row stretch to the full visible width, so its centered
        // gravity can center a short list of cards.
        this.setFillViewport(true);
        this.setHorizontalScrollBarEnabled(false);

        LinearLayout honourListView = new LinearLayout(getContext());
        honourListView.setOrientation(LinearLayout.HORIZONTAL);

        int theme15Hor = DensityUtil.dipToPx(5f);
        honourListView.setPadding(theme15Hor, theme15Hor, theme15Hor, theme15Hor);

        honourListView.setGravity(Gravity.CENTER);
        this.addView(honourListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        container = honourListView;
    }

    private void showNoHonorView() {
        if (noHonorView == null) {
            // With a non-null root, inflate attaches the layout to that root and returns the root.
            // noHonorView is therefore the throwaway RelativeLayout wrapping the placeholder
            // content, inflated once and reused on later empty results.
            View noHonor = LayoutInflater.from(getContext()).inflate(R.layout.clan_no_honor, new RelativeLayout(getContext()));
            noHonorView = noHonor;
        }
        // After the first empty result the placeholder is already a child of container; clearing
        // it first avoids adding a view that still has a parent.
        container.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(noHonorView, lp);
    }

    /**
     * 添加荣誉列表
     *
     * @param honorList 荣誉列表
     */
    private void addHonorViews(List<ClanHonorInfo> honorList) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int size = honorList.size();
        // Margins depend on the card count, and one LayoutParams object is shared by every card.
        // One card gets no margins, two cards get 12.5dp on both sides, and three or more get only
        // a 5dp right margin.
        if (size == 1) {

        } else if (size == 2) {
            int dp12_5 = DensityUtil.dipToPx(12.5f);
            lp.leftMargin = dp12_5;
            lp.rightMargin = dp12_5;
        } else {
            lp.rightMargin = DensityUtil.dipToPx(5f);
        }
        // Clearing the container also removes the empty view, while noHonorView keeps its
        // reference. A later empty result clears the cards and adds it back.
        container.removeAllViews();
        // Iterating backwards undoes the reversal in extractHonors. A cached list [A, B, C]
        // becomes [C, B, A], and this loop then adds A, B, C, so cards appear in the cache's
        // original order.
        for (int i = honorList.size() - 1; i >= 0; i--) {
            ClanHonorInfo info = honorList.get(i);
            ClanHonorItemView hornorItemView = new ClanHonorItemView(getContext());
            hornorItemView.setLayoutParams(lp);
            container.addView(hornorItemView);

            hornorItemView.bind(info);
        }
    }

    private void getClanHonor() {
        // Only the id of the stored clanInfo is used; the honors shown come from the ClanInfo the
        // cache returns.
        ClanCache.getInstance().getClanInfo(clanInfo.id, new ClanCache.ClanInfoCallback() {
            @Override
            public void onSuccess(ClanInfo data) {
                List<ClanHonorInfo> honorList = extractHonors(data);
                showHonorList(honorList);
            }

            @Override
            public void onFailure(String code) {
                ToastUtil.showToast(code);
            }
        });
    }

    public void onShow() {

    }

    public void setClanInfo(ClanInfo info) {
        this.clanInfo = info;

        getClanHonor();
    }

    /**
     * 展示荣誉列表
     *
     * @param honorList 荣誉列表
     */
    void showHonorList(List<ClanHonorInfo> honorList) {
        // A null or empty list shows the placeholder and leaves any earlier cards removed.
        if (honorList == null || honorList.isEmpty()) {
            showNoHonorView();
            return;
        }

        addHonorViews(honorList);
    }

    /**
     * 从 ClanInfo 中提取荣誉信息
     */
    List<ClanHonorInfo> extractHonors(ClanInfo data) {
        // The honors are copied before reversing, so the list held by the returned ClanInfo keeps
        // its order.
        List<ClanHonorInfo> honorList = new ArrayList<>();
        honorList.addAll(data.clanHonorInfoList);

        Collections.reverse(honorList);
        return honorList;
    }
}
