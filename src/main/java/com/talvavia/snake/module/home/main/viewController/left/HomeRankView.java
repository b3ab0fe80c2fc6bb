/*
 * Shows the player's province ranking on the home screen as a short list of at most three avatars,
 * each with a medal icon. loadRankData asks RankCache for the province rank and then, on success
 * or error alike, reads the cached qualifying list and passes it to the adapter. The view reloads
 * when a HomeRankRefreshEvent or BoolValue event arrives on the EventBus. It is registered on the
 * bus only while attached to a window. Clicking the list or the view itself opens the full
 * RankView.
 */
package com.talvavia.snake.module.home.main.viewController.left;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.ListViewWithOnClick;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.cache.user.RankCache;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.module.home.main.event.rank.HomeRankRefreshEvent;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.rank.rankAll.RankDataLoader;
import com.talvavia.snake.module.rank.rankAll.RankView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeRankView extends LinearLayout {

    /**
     * Kept from the constructor because initView runs inside the constructor and inflates with it.
     */
    private Context context;

    private RankAdapter adapter;

    private ListViewWithOnClick listView;

    public HomeRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout's children directly, so
        // rank_head_lv can be found right after.
        LayoutInflater.from(context).inflate(R.layout.rank_head_list_view, this);
        listView = (ListViewWithOnClick) findViewById(R.id.rank_head_lv);
        adapter = new RankAdapter(context);
        listView.setAdapter(adapter);
        // The same single-click listener goes on both the list and this container, so a tap
        // anywhere opens the full ranking.
        listView.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }

    /**
     * The adapter is created in initView, so this null check only matters if a score update
     * arrives before construction has finished.
     */
    private void applyScores(List<ScoreInfo> scores) {
        if (adapter != null) {
            adapter.setItems(scores);
        }
    }

    /**
     * Replaces a null or empty list with one entry built by ScoreInfo.createForMe(), so the panel
     * still shows the player's own avatar when there is no rank data.
     */
    private void updateScores(List<ScoreInfo> scores) {
        if (scores == null || scores.size() == 0) {
            scores = new ArrayList<>();
            scores.add(ScoreInfo.createForMe());
        }
        applyScores(scores);
    }

    /**
     * Both callbacks read RankCache's province qualifying list instead of the returned RankInfo,
     * so an error still shows whatever list the cache holds, or the single fallback entry.
     */
    public void loadRankData() {
        RankCache.getInstance().requestRankInfo(false, RankDataLoader.getCurrentProvince(), new BaseHandler.ResultCallback<RankInfo>() {
            @Override
            public void onSuccess(RankInfo data, String msg) {
                updateScores(RankCache.getInstance().getProvinceQualifyingList());
            }

            @Override
            public void onError(String msg) {
                updateScores(RankCache.getInstance().getProvinceQualifyingList());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRankRefresh(HomeRankRefreshEvent evt) {
        loadRankData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangerEvent(BoolValue evt) {
        loadRankData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // greenrobot EventBus throws if an object registers twice, so re-attaching without a
        // detach in between must skip the second register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // 点击排行列表
            RankView.open(getContext());
        }
    };

    /**
     * Backs the rank list with the first three scores and gives each row the medal drawable
     * matching its position.
     */
    private static class RankAdapter extends BaseAdapter {
        private Context context;
        private List<ScoreInfo> items = new ArrayList<>();
        /**
         * Holds one medal drawable for each of the first three positions. getView indexes it by
         * position, which stays valid because setItems keeps at most three items.
         */
        private static final int[] rankIcons = new int[]{R.drawable.home_rank1,
                R.drawable.home_rank2, R.drawable.home_rank3};

        public RankAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<ScoreInfo> scores) {
            items.clear();
            // Copies at most the first three entries, so later changes to the caller's list do not
            // reach the adapter. For example, five scores keep indexes 0 to 2, and one score keeps
            // only index 0.
            items.addAll(scores.subList(0, Math.min(3, scores.size())));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view and the ViewHolder stored in its tag when a recycled convertView
            // is passed in, so findViewById runs only once per inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.rank_head_item_view, null);
                holder = new ViewHolder();
                holder.headIcon = (HeadIconView) convertView.findViewById(R.id.home_rank_head1);
                holder.iconView = (ImageView) convertView.findViewById(R.id.home_rank_head1_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ScoreInfo info = items.get(position);
            // Position is always 0 to 2 here because of the cap in setItems, so every row gets a
            // visible medal. The INVISIBLE branch would keep the icon's space in the layout.
            if (position <= 2) {
                holder.iconView.setImageResource(rankIcons[position]);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
            }

            holder.headIcon.showAvatar(info);

            return convertView;
        }

        class ViewHolder {
            HeadIconView headIcon;
            ImageView iconView;
        }
    }
}
