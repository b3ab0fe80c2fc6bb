/*
 * Fills the matchmaking list for the coin game, one row per seat, and feeds the GL preview one
 * animation entry per occupied row. Row 0 is always the local player, and an empty uid marks a
 * seat still waiting, which shows a placeholder instead of the header. Names and avatars come from
 * local data for the logged-in user and for AI players, and from an async fetch for everyone else,
 * with a view tag guarding against recycled rows. tagByPosition records which positions have
 * already queued a preview entry; clearTips and resetPreview empty it and rebind, so entries are
 * queued again.
 */
package com.talvavia.snake.online.robcoin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinTitle;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.data.RobCoinUser;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;
import com.talvavia.snake.preview.gl.robcoin.CoinEntry;
import com.talvavia.snake.preview.gl.robcoin.RobSnakePreview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 吃金币 匹配列表
 */
public class RobCoinMatchAdapter extends BaseRecyclerAdapter<RobCoinUser> {

    /**
     * Uid read once from RobCoinManager's top-wealth value at construction; the row with this uid
     * gets the configured first title instead of a computed one.
     */
    private String selfId;

    private RobCoinTitle title;

    private RobSnakePreview preview;

    public RobCoinMatchAdapter(Context context, List<RobCoinUser> beans, RobSnakePreview preview) {
        super(context, R.layout.robcoin_match_item, beans);
        this.preview = preview;
        tagByPosition = new HashMap<>();
        selfId = RobCoinManager.getInstance().getTopWealthUid();
        // The coin config's title list must be non-empty here, since get(0) throws otherwise.
        title = ConfigManager.getInstance().getRobCoinConfig().robCoinTitleList.get(0);
    }

    @Override
    protected void convert(ViewHolder holder, RobCoinUser data, int position) {
        Log.d("RobCoinMatchAdapter", "convert: " + position);
        FrameLayout flItem = (FrameLayout) holder.getView(R.id.frame_match_item);
        LinearLayout linlayHeader = (LinearLayout) holder.getView(R.id.linlay_header);
        ImageView ivTitleBg = (ImageView) holder.getView(R.id.iv_title_bg);
        TextView tvRankTitle = (TextView) holder.getView(R.id.tv_rank_title);

        //holder 处于 匹配 阶段
        setHeaderVisibility(linlayHeader,
                (ImageView) holder.getView(R.id.iv_waitting_holder),
                TextUtils.isEmpty(data.uid) ? View.GONE : View.VISIBLE);

        //第一个是自己的位置
        flItem.setBackgroundResource(position == 0 ? R.drawable.robcoin_match_self_bg :
                R.drawable.robcoin_match_player_bg);

        bindPlayerInfo(holder, data, position);

        // Rows other than the top-wealth player derive their title name and background from their
        // happyCoin through RobCoinHelper, always passing 1 as the first argument.
        if (selfId.equals(data.uid)) {
            tvRankTitle.setText(title.name);
            ImageLoader.displayImage(title.bgUrl, ivTitleBg);
        } else {
            tvRankTitle.setText(RobCoinHelper.getTitleName(1, data.happyCoin));
            ImageLoader.displayImage(RobCoinHelper.getTitleBgUrl(1, data.happyCoin), ivTitleBg);
        }

        bindTipAnchor(holder, data, position);
    }

    private void setHeaderVisibility(LinearLayout linkLayHeader,
                                     ImageView ivWaitting, int visibility) {
        linkLayHeader.setVisibility(visibility);
        // Header and waiting image are always opposite: a VISIBLE header hides the waiting image,
        // and a GONE header shows it.
        ivWaitting.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void bindPlayerInfo(ViewHolder holder, RobCoinUser data, int position) {
        final HeadIconView iconRankHeader = (HeadIconView) holder.getView(R.id.icon_rank_header);
        final TextView tvName = (TextView) holder.getView(R.id.tv_player_name);

        final String uid = data.uid;
        // The uid is stored as a tag so the async user-info callback can check that the row still
        // shows this player before writing to it.
        tvName.setTag(R.id.tv_player_name, uid);

        // Position 0 is filled from the logged-in user, whatever uid the row carries.
        if (position == 0) {
            UserInfo userInfo = LoginUserStore.getUserInfo();
            iconRankHeader.showSelfAvatar();
            tvName.setText(userInfo.nickname);
        } else if (!TextUtils.isEmpty(uid)) {
            //机器人的数据是本地的
            if (uid.startsWith("robcoin_ai_uioewvzxhucizoawifjakldjflkajflafa_")) {
                iconRankHeader.showDefaultAvatar();
                iconRankHeader.setHeadResource(data.score);
                tvName.setText(data.nickname);
            } else {
                UserInfoManager.getInstance().fetchUserInfo(uid, new UserInfoListener() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // If the view was rebound to another uid in the meantime, the late result
                        // is dropped.
                        if (!uid.equals(tvName.getTag(R.id.tv_player_name))) {
                            return;
                        }
                        iconRankHeader.showAvatar(userInfo);
                        tvName.setText(userInfo.nickname);
                    }

                    @Override
                    public void onFail(String errorMsg) {}
                });
            }
        }
    }

    //已加入预览动画的位置
    private Map<Integer, String> tagByPosition;

    private void bindTipAnchor(ViewHolder holder, final RobCoinUser data, final int position) {
        final FrameLayout flBottom = (FrameLayout) holder.getView(R.id.frame_bottom);
        // No entry is queued for skinId -2, for an empty seat or for a position already recorded,
        // so each position feeds the preview once until the map is cleared.
        if (data.skinId == -2 || TextUtils.isEmpty(data.uid)
                || tagByPosition.containsKey(position)) {
            return;
        }
        flBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the callback run once per bind instead of on
                // every later layout pass.
                flBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //获取元素的坐标
                int[] location = new int[2];
                // Window coordinates are only meaningful after layout, which is why the entry is
                // built inside the layout callback.
                flBottom.getLocationInWindow(location);

                CoinEntry entry = new CoinEntry();
                entry.size = data.skinId;
                entry.iconIndex = location[0] + DensityUtil.dpToPx(80.0F);
                entry.labelIndex = location[1] - DensityUtil.dpToPx(2.0F);
                entry.scale = DensityUtil.dpToPx(6.0F);
                // Integer division: len 120 gives 120 / 50 + 4 = 6, and len 49 gives 4.
                entry.count = data.len / 50 + 4;
                entry.visible = false;
                preview.queueEntry(entry);
                preview.start();
            }
        });

        // The position is recorded right away, before the layout callback fires, so a rebind in
        // between does not add a second listener.
        tagByPosition.put(position, data.uid);
    }

    /**
     * Forgets the queued positions and rebinds every row, so each occupied row queues a new entry;
     * unlike resetPreview, it does not reset the preview.
     */
    public void clearTips() {
        tagByPosition.clear();
        notifyDataSetChanged();
    }

    public void resetPreview() {
        preview.reset();
        tagByPosition.clear();
        notifyDataSetChanged();
    }
}
