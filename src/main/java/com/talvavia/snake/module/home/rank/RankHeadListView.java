/*
 * Shows a vertical list of friends' avatars, with rank badges on the first three rows. A short,
 * still tap on the list, or a click on the container, opens the rank view on the hosting
 * HomeActivity. The list's touch listener records where and when a press starts, drops the tap
 * once the finger moves past the paging touch slop, and fires only if the press is released within
 * 300 ms. setData copies the list into the adapter and redraws it.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.lib.widget.HeadIconView;

import java.util.ArrayList;
import java.util.List;

public class RankHeadListView extends LinearLayout {
    private Context context;
    private ListView listView;
    private HeadAdapter adapter;

    public RankHeadListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RankHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.rank_head_list_view, this);
        listView = (ListView) findViewById(R.id.rank_head_lv);
        adapter = new HeadAdapter(context);
        listView.setAdapter(adapter);

        // Paging touch slop, scaled for the screen density; the move test below compares squared
        // distances against it.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));

        // 点击事件使用setOnTouchListener 监听，在上一层View监听OnClick没用
        // 短按弹出排行，滑动列表时不弹出
        setOnClickListener(new OnViewClickListener() {
            // The cast assumes this view sits inside a HomeActivity; any other host throws a
            // ClassCastException on click.
            @Override
            public void onViewClick(View v) {
                ((HomeActivity)context).showRankView();
            }
        });

        // Handles taps that land on the list itself; the container's click listener above covers
        // the rest of the view.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each press resets canShow and the start point, so one swipe cannot block the
                // next tap.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    downTime = System.currentTimeMillis();
                    canShow = true;
                    downX = event.getX();
                    downY = event.getY();
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    float x = event.getX();
                    float y = event.getY();
                    float dx = x - downX;
                    float dy = y - downY;
                    float length = dx*dx + dy*dy;
                    // Squares both sides to avoid a square root. With a slop of 16, the limit is
                    // 256: a move of dx 10, dy 13 gives 100 + 169 = 269, which cancels the tap.
                    if(length >= (touchSlop * touchSlop)){
                        canShow = false;
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    long time = System.currentTimeMillis() - downTime;
                    // Both conditions must hold: a 250 ms press that stayed within slop opens the
                    // rank view, while a 400 ms press or any drag does not.
                    if(time < 300 && canShow){
                        ((HomeActivity)context).showRankView();
                    }
                }


                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // handles its own touches.
                return false;
            }
        });
    }


    private static class HeadAdapter extends BaseAdapter {
        /**
         * Badges for rows 0, 1 and 2, in order; getView only indexes this array for positions up
         * to 2.
         */
        private final static int[] rankIcons = {R.drawable.home_rank1, R.drawable.home_rank2, R.drawable.home_rank3};

        private Context context;
        private List<RankFriendInfo> items = new ArrayList<>();

        public HeadAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies into the adapter's own list rather than keeping the caller's reference; a null
         * argument throws in addAll.
         */
        public void setItems(List<RankFriendInfo> items) {
            this.items.clear();
            this.items.addAll(items);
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
            // Rows are recycled through a ViewHolder stored as the view tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.rank_head_item_view, null);
                holder = new ViewHolder();
                holder.headIcon = (HeadIconView) convertView.findViewById(R.id.home_rank_head1);
                holder.rankIcon = (ImageView) convertView.findViewById(R.id.home_rank_head1_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RankFriendInfo info = items.get(position);

            // Recycled rows may still hold another row's badge state, so every branch sets
            // visibility explicitly. For example, position 1 with a nonzero tw_end shows
            // home_rank2, and position 3 is always hidden.
            if(position <= 2){
                holder.rankIcon.setImageResource(rankIcons[position]);

                // A zero tw_end hides the badge even in the top three.
                if(info.tw_end == 0){
                    holder.rankIcon.setVisibility(View.INVISIBLE);
                }else{
                    holder.rankIcon.setVisibility(View.VISIBLE);
                }
            }else{
                // INVISIBLE rather than GONE keeps the badge's space, so avatars line up in every
                // row.
                holder.rankIcon.setVisibility(View.INVISIBLE);
            }

            holder.headIcon.setBorder(20, 1, Color.parseColor("#ffffff"));
            holder.headIcon.setAvatar(info.avatar);

            return convertView;
        }

        class ViewHolder {
            HeadIconView headIcon;
            ImageView rankIcon;
        }
    }

    /**
     * Calls made before the adapter exists are dropped.
     */
    public void setData(List<RankFriendInfo> items){
        if(adapter != null){
            adapter.setItems(items);
        }
    }

    /**
     * Start point and start time of the current press, set on ACTION_DOWN and read on move and up.
     */
    private float downX;
    private float downY;
    private long downTime = 0;

    private int touchSlop;
    /**
     * Cleared once a move exceeds the slop, so the release does not open the rank view.
     */
    private boolean canShow = true;

}
