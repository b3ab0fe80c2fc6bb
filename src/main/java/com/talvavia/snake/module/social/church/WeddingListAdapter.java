/*
 * Adapts a list of weddings to RecyclerView rows. Each row shows both avatars, a
 * "nickname&nickname" title, the start–end time, a state badge and the ring. Tapping a row opens
 * that wedding's invite card. WeddingItemHolder looks up the row's views once, so onBindViewHolder
 * only fills in data.
 */
package com.talvavia.snake.module.social.church;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.module.social.church.conduct.WeddingInviteCardFragment;

import java.util.ArrayList;

public class WeddingListAdapter extends RecyclerView.Adapter {
    /**
     * The empty initial list is always replaced by the constructor argument; a null argument would
     * make getItemCount throw.
     */
    ArrayList<MarryWeddingInfo> weddings = new ArrayList<>();
    Context context;

    public WeddingListAdapter(Context context, ArrayList<MarryWeddingInfo> weldingInfoList) {
        this.context = context;
        // Keeps the caller's list object itself, so the caller's later edits show up once the
        // adapter is notified.
        this.weddings = weldingInfoList;
    }

    @Override
    public WeddingItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.church_wedding_list_item, parent, false);
        return new WeddingItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WeddingItemHolder holder = (WeddingItemHolder) viewHolder;

        final MarryWeddingInfo itemData = weddings.get(position);
        // proposeUser goes on the left avatar and cpUser on the right; both must be non-null
        // because their nicknames are read.
        Person husband = itemData.proposeUser;
        Person wife = itemData.cpUser;
        holder.husbandHeader.showAvatar(husband);
        holder.wifeHeader.showAvatar(wife);
        holder.titleTv.setText(husband.nickname + "&" + wife.nickname);
        // startTime and endTime are in seconds; the long 1000L keeps the millisecond value from
        // overflowing int, e.g. 1,500,000,000 × 1000 is far past Integer.MAX_VALUE.
        String timeText = DateUtil.formatHourMinute(itemData.startTime * 1000L) + "-" + DateUtil.formatHourMinute(itemData.endTime * 1000L);
        holder.timeTv.setText(timeText);
        // Every branch sets the badge's visibility, so a recycled row never keeps the badge of an
        // earlier wedding.
        if (itemData.getWeddingState() == MarryWeddingInfo.WEDDING_UNDERWAY) {
            holder.badgeIv.setVisibility(View.VISIBLE);
            holder.badgeIv.setBackgroundResource(R.drawable.wedding_underway_ic);
        } else if (itemData.getWeddingState() == MarryWeddingInfo.WEDDING_FINISH) {
            holder.badgeIv.setVisibility(View.VISIBLE);
            holder.badgeIv.setBackgroundResource(R.drawable.wedding_finish_ic);
        } else {
            holder.badgeIv.setVisibility(View.GONE);
        }
        RingModel ringModel = RingManager.getInstance().getRingModel(itemData.ringId);
        // With no ring model the ring view is hidden, so a recycled holder does not show the
        // previous row's ring.
        if (ringModel != null) {
            holder.ringView.setVisibility(View.VISIBLE);
            holder.ringView.bindRing(ringModel);
        } else {
            holder.ringView.setVisibility(View.GONE);
        }

        // Copying the id to a local lets the lambda capture the value instead of itemData.
        int weddingId = itemData.weddingId;
        holder.rootLayout.setOnClickListener(v -> openInviteCard(weddingId, v));
    }

    /**
     * Uses the clicked view's context rather than the adapter's stored one.
     */
    static void openInviteCard(int weddingId, View v) {
        WeddingInviteCardFragment.showById(v.getContext(), weddingId);
    }

    @Override
    public int getItemCount() {
        return weddings.size();
    }

    /**
     * Caches the row's child views so that binding does no findViewById lookups.
     */
    public static class WeddingItemHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private HeadIconView husbandHeader;
        private HeadIconView wifeHeader;
        private RingView ringView;
        private TextView timeTv;
        private FrameLayout rootLayout;
        private ImageView badgeIv;

        public WeddingItemHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.wedding_item_title);
            husbandHeader = (HeadIconView) itemView.findViewById(R.id.wedding_item_headview_left);
            ringView = (RingView) itemView.findViewById(R.id.wedding_item_icon);
            timeTv = (TextView) itemView.findViewById(R.id.wedding_item_time);
            wifeHeader = (HeadIconView) itemView.findViewById(R.id.wedding_item_headview_right);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.wedding_item_root);
            badgeIv = (ImageView) itemView.findViewById(R.id.wedding_item_badge_iv);
        }
    }
}
