/*
 * Shows a task's reward items as a horizontal row in a popup, optionally under a one-line intro,
 * positioned above an anchor view. The base constructor calls applyPopupDefaults to pick the
 * layout by whether the intro is empty, then updateSize to derive the size from the item count and
 * the measured intro, then bindData to give at most six items to the adapter. When items were cut,
 * the adapter's last cell becomes a "more" cell.
 */
package com.talvavia.snake.module.activity.popup;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.activity.activity.TaskDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity主页面活动任务，部件奖励弹框
 *
 */
public class TaskRewardDialog extends ActivityDialog<TaskDetails> {

    private RecyclerView rewardList;
    private TextView introView;
    /**
     * Set by bindData while the super constructor runs; an initializer here would reset it to
     * false after that call returns.
     */
    private boolean hasMoreItems;

    public TaskRewardDialog(Context context,TaskDetails reward){
        super(context,reward);
    }

    /**
     * Below 10,000 the count is plain digits. Below 100 million it is in units of 10,000 marked 万,
     * and above that in units of 100 million marked 亿. Values are truncated, not rounded, with up
     * to three decimals kept only up to the maxLen-th digit and trailing zeros dropped.
     */
    private String formatCount(long raw, int maxLen) {
        boolean neg =raw < 0;
        long v =Math.abs(raw);
        String base;

        if (v<10_000){
            base = "" + v;
        } else if (v < 100_000_000) {
            // v/10 has three digits past the 万 unit, so f marks the integer part: 123,456 gives s
            // "12345", f 2, keepLen 4 and "12.34万".
            double wan =v/ 10d;
            int wanInt=(int)wan;
            String s= String.valueOf(wanInt);
            int keepLen =Math.min(maxLen,s.length());
            // If maxLen is below f no decimals are kept: 99,999,999 gives s "9999999", f 4,
            // keepLen 4 and "9999万".
            int f =s.length()-3;
            /* 去除小数位末尾多余的0 */
            while (keepLen > f) {
                int end =keepLen-1;
                char ch =s.charAt(end);
                if (ch != '0') break;
                keepLen--;
            }
            String head = s.substring(0, f);
            if (keepLen > f) {
                String tail = s.substring(f, keepLen);
                base = head+"."+tail+ "万";
            } else {
                base = head+"万";
            }
        } else {
            // Same scheme with v/100,000: 123,456,789 gives s "1234" and "1.234亿".
            double yi = v / 100_000d;
            int yiInt =(int)yi;
            String s =String.valueOf(yiInt);
            int keepLen =Math.min(maxLen,s.length());
            int f =s.length()-3;
            while (keepLen > f) {
                int end =keepLen-1;
                char ch =s.charAt(end);
                if (ch != '0') break;
                keepLen--;
            }
            String head = s.substring(0, f);
            if (keepLen > f) {
                String tail =s.substring(f, keepLen);
                base=head+"."+tail+ "亿";
            } else {
                base=head+"亿";
            }
        }
        return neg?"-"+base:base;
    }

    @Override
    public View applyPopupDefaults() {
        View rootView;
        int paddingPx =DensityUtil.dpToPx(6);
        Context context = getHostContext();
        // With no intro the list itself is the root and carries the background and padding.
        // Otherwise a vertical container holds the intro above the list. introView stays null in
        // the first case.
        if (TextUtils.isEmpty(getData().rewardIntro)) {
                rewardList =new RecyclerView(context);
                rewardList.setBackgroundResource(R.drawable.act_part_popup_bg);
                rewardList.setPadding(paddingPx,paddingPx,paddingPx,paddingPx);
                rewardList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
                rewardList.setOverScrollMode(View.OVER_SCROLL_NEVER);
                rewardList.setHorizontalFadingEdgeEnabled(false);
                rootView=rewardList;
        } else {
            LinearLayout container =new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(R.drawable.act_part_popup_bg);
            container.setPadding(paddingPx,paddingPx,paddingPx,paddingPx);
            int padHorz =DensityUtil.dpToPx(5);
            int padVert =DensityUtil.dpToPx(5);
            introView =new TextView(context);
            introView.setTextSize(12);
            introView.setPadding(padHorz,padVert,padHorz,padVert);
            introView.setGravity(Gravity.CENTER_VERTICAL);
            introView.setTextColor(ResourceUtil.getColorRes(R.color.blue_606bbf));
            introView.setMaxEms(30);
            introView.setMaxLines(1);
            introView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            introView.setLayoutParams(textLP);
            rewardList =new RecyclerView(context);
            rewardList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rewardList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rewardList.setHorizontalFadingEdgeEnabled(false);
            rewardList.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            container.addView(introView);
            container.addView(rewardList);
            rootView=container;
        }
        return rootView;
    }

    /**
     * Centers the popup on the anchor, shifts it left so its right edge stays within bounds.right,
     * then pins it to bounds.left, so the left edge wins. Example: an anchor at x 100 that is 40
     * wide, a popup 200 wide and bounds 0 to 300 give targetX 20 with no shift.
     */
    public void showAnchored(View anchor,Rect bounds){
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int anchorCenterX=loc[0]+ anchor.getWidth()/2;
        int popupWpx =getWidth();
        int gapPx =DensityUtil.dpToPx(6);

        int targetX =anchorCenterX-popupWpx/2;
        int maxX =bounds.right;
        int minX =bounds.left;
        int overflow = targetX+popupWpx-maxX;
        if (overflow > 0) targetX -= overflow;
        if (targetX < minX) targetX =minX;

        // The popup's bottom ends gapPx below the anchor's top, and the popup is moved down if its
        // top would be above bounds.top.
        int targetY =loc[1]-getHeight()+gapPx;
        int y =bounds.top;
        int deltaY=targetY-y;
        if (deltaY < 0) targetY-=deltaY;

        if (getWidth() > bounds.width()){
            setWidth(bounds.width());
        }
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, targetX, targetY);
    }

    @Override
    public void bindData(TaskDetails data) {
        // Longer lists are cut to their first six and flagged, and the adapter shows the sixth as
        // a "more" cell, so five real items appear; a null list is passed on as is.
        List<TaskDetails.RewardItem> items = data.rewardItemList;
        if (items == null || items.size() <= 6) {
            rewardList.setAdapter(new RewardAdapter(getHostContext(),items));
        } else {
            List<TaskDetails.RewardItem> copy =new ArrayList<>();
            for (int i = 0; i < items.size() && i < 6; i++) {
                copy.add(items.get(i));
                hasMoreItems=true;
            }
            rewardList.setAdapter(new RewardAdapter(getHostContext(),copy));
        }
        if (introView !=null) {
            introView.setText(data.rewardIntro);
        }
    }

    @Override
    public void updateSize() {
        int displayCount = getData().rewardItemList == null ? 0
                : (getData().rewardItemList.size() <= 6 ? getData().rewardItemList.size() : 6);
        String content =getData().rewardIntro;
        int itemPaddingPx =DensityUtil.dpToPx(12);
        int w;
        int h;
        if (TextUtils.isEmpty(content)) {
            // Each item takes 62dp: 3 items with no intro give 186dp by 56dp, about 198dp by 68dp
            // after the 12dp added below.
            w=DensityUtil.dpToPx(62 * displayCount);
            h=DensityUtil.dpToPx(56);
        } else {
            Rect bounds = new Rect();
            int maxWpx =DensityUtil.dpToPx(372);
            w =DensityUtil.dpToPx(62 * displayCount);
            int padXpx=DensityUtil.dpToPx(5);
            int padYpx=DensityUtil.dpToPx(5);
            // introView's paint already has its 12sp size; getTextBounds gives the glyphs' tight
            // box, not the line height.
            introView.getPaint().getTextBounds(content, 0, content.length(), bounds);
            // The intro text widens the popup only when it and its padding are wider than the
            // item row, and is capped at 372dp.
            int need = bounds.width() + padXpx * 2;
            if (w < need) {
                w = need > maxWpx ? maxWpx :need;
            }
            int headerHpx=DensityUtil.dpToPx(56);
            h=headerHpx+bounds.height()+padYpx*2;
        }
        // The 12dp added to each size equals the 6dp root padding on both sides.
        setWidth(w + itemPaddingPx);
        setHeight(h + itemPaddingPx);
    }

    private class RewardAdapter extends BaseRecyclerAdapter<TaskDetails.RewardItem> {

        RewardAdapter(Context context, List<TaskDetails.RewardItem> list) {
            super(context, R.layout.act_partlist_item, list);
        }

        @Override
        protected void convert(ViewHolder holder, TaskDetails.RewardItem item, int position) {
            TextView moreText = (TextView) holder.getView(R.id.tv_more);
            TextView partNameText=(TextView) holder.getView(R.id.tv_part_name);
            TextView countText=(TextView) holder.getView(R.id.tv_part_num);
            TextView badgeText =(TextView) holder.getView(R.id.tv_badge);
            ImageView iconView=(ImageView) holder.getView(R.id.iv_part_icon);
            if (TextUtils.isEmpty(item.badge)) {
                badgeText.setVisibility(View.GONE);
            } else {
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(item.badge);
            }
            // With a cut list the last position holds the sixth item, which is shown as the "more"
            // text instead. Every view's visibility is set either way because cells are reused.
            if (hasMoreItems && position == getDataList().size() - 1) {
                moreText.setVisibility(View.VISIBLE);
                partNameText.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
            } else {
                moreText.setVisibility(View.GONE);
                partNameText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                partNameText.setText(item.name);
                // maxLen 4 keeps decimals only up to the fourth digit, as in 12.34万 for 123,456.
                countText.setText(formatCount(item.num, 4));
                ImageLoader.displayImage(item.imgUrl, iconView);
            }
        }
    }
}
