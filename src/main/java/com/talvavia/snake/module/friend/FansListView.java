/*
 * Shows the current user's fans in a vertical RecyclerView inside an inflated layout, with an
 * empty-state view and two invite buttons that hand off to the owning FriendView. The data lives
 * in the FansManager singleton. refresh() first renders the cached list and then fetches fresh
 * data, while the trailing load-more row calls loadFans() to page in more. Both paths end in
 * updateList(), which copies FansManager's list into the adapter and rewrites the fans count on
 * FriendView. setFriendView() must be called before refresh(), any click or any callback, because
 * every one of them uses friendView.
 */
package com.talvavia.snake.module.friend;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.social.concern.FansManager;
import com.talvavia.snake.module.network.handler.follow.FollowerListHandler;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表
 */
public class FansListView extends FrameLayout {
    private RecyclerView recyclerView;
    private View noneView;
    private View wechatView;
    private View qqView;
    /**
     * Text of the most recently created load-more row; it is assigned in FansViewHolder and used
     * by bindHolder rather than the holder's own field.
     */
    private TextView loadMoreView;
    /**
     * Owning screen; it is null until setFriendView() is called, and the click handlers and
     * updateList() use it without a check.
     */
    private FriendView friendView;
    private FansListAdapter adapter;


    public FansListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors go through initViews(), so the layout is inflated and the list is
        // wired once per instance, whichever constructor the inflater picks.
        initViews();
    }

    public FansListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fans_list_view, this);
        noneView = findViewById(R.id.fans_none);
        wechatView = findViewById(R.id.fans_list_wechat);
        qqView = findViewById(R.id.fans_list_qq);
        wechatView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                friendView.openPluginCenter();
            }
        });
        qqView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                friendView.openPluginActivity();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.fans_recycler);
        // Adds a 4dp gap under every row except the last. With 3 items, positions 0 and 1 get a
        // bottom offset and position 2 gets none. The dp value is converted to pixels once, when
        // the decoration is created.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = DensityUtil.dpToPx(4.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = spacing;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new FansListAdapter());
    }

    /**
     * Asks FansManager for the next page. Both outcomes call updateList(), so the load-more row is
     * rebound and gets its prompt text and click listener back after the click set it to loading
     * and unclickable. Setting a click listener makes the view clickable again. A failure also
     * shows the error as a toast.
     */
    private void loadFans() {
        FansManager.getInstance().loadMoreFans(new FollowerListHandler.FollowerListCallback() {
            @Override
            public void onFailure(String error) {
                updateList();
                ToastUtil.show(error);
            }

            @Override
            public void onSuccess(ArrayList<UserInfo> list, int followCount, int myFollowCount, int friendCount) {
                updateList();
            }
        });
    }

    /**
     * A placeholder load-more row counts as an item, so with zero fans but more available the list
     * stays visible and shows only that row.
     */
    private void updateEmptyState() {
        if (adapter == null || adapter.getItemCount() == 0) {
            recyclerView.setVisibility(GONE);
            noneView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            noneView.setVisibility(GONE);
        }
    }


    /**
     * Renders whatever FansManager already holds before the network call returns, so the list is
     * not blank while fetching. On success the new-fans badge is refreshed before the list. On
     * failure only a toast is shown and the cached list stays.
     */
    public void refresh() {
        updateList();
        FansManager.getInstance().fetchFans(new FollowerListHandler.FollowerListCallback() {
            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }

            @Override
            public void onSuccess(ArrayList<UserInfo> list, int followcount, int accessFollowCount, int friendcount) {
                friendView.refreshNewFansBadge();
                updateList();
            }
        });


    }

    /**
     * The header uses the follower count from FansManager, not the adapter size, so the number
     * excludes the load-more placeholder; 12 followers gives the fans_list string followed by "
     * (12)".
     */
    public void updateList() {
        adapter.updateData(FansManager.getInstance().getFans());
        friendView.fansListText.setText(getContext().getString(R.string.fans_list) + " ("
                + FansManager.getInstance().getFollowerCount() + ")");
    }


    public void setFriendView(FriendView friendView) {
        this.friendView = friendView;
    }


    /**
     * Holds views for either row type. For type 1 it only fills loadMoreView and leaves every
     * other field null, so those fields may be read only for type 0 rows.
     */
    class FansViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView genderView;
        TextView focusView;
        View rootView;
        ImageView gradeImageView;
        TextView gradeNameView;
        TextView sourceView;
        /**
         * Original text colors of the source label, saved here so binding can undo the gold color
         * on reused rows.
         */
        ColorStateList sourceColors;
        private HeadIconView iconView;
        private UserShowIconView showIcon;

        FansViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                loadMoreView = (TextView) itemView.findViewById(R.id.fans_load_more);
            } else {
                showIcon = (UserShowIconView) itemView.findViewById(R.id.item_show_icon_imv);
                iconView = (HeadIconView) itemView.findViewById(R.id.item_fans_icon);
                genderView = (ImageView) itemView.findViewById(R.id.item_fans_gender);
                nameView = (TextView) itemView.findViewById(R.id.item_fans_name);
                gradeImageView = (ImageView) itemView.findViewById(R.id.item_fans_grade_image);
                gradeNameView = (TextView) itemView.findViewById(R.id.item_fans_grade_name);
                focusView = (TextView) itemView.findViewById(R.id.item_fans_focus);
                rootView = itemView.findViewById(R.id.item_fans_root);
                sourceView = (TextView) itemView.findViewById(R.id.fans_source);
                sourceColors = sourceView.getTextColors();
            }

        }
    }

    /**
     * Backs the list with its own copy of FansManager's users plus an optional trailing
     * placeholder whose coin is -1. The item type comes from that marker, not from the position.
     */
    class FansListAdapter extends RecyclerView.Adapter {

        private ArrayList<UserInfo> users = new ArrayList<>();

        final void setData(List list) {
            updateData(list);
        }

        UserInfo getUser(int position) {
            return users.get(position);
        }

        /**
         * 加载更多按钮 type==1，普通Item type==0
         */
        public FansViewHolder createHolder(ViewGroup parent, int viewType) {
            int layoutRes = R.layout.item_fans_list_view;
            if (viewType == 1) {
                layoutRes = R.layout.item_load_more_view;
            }
            return new FansViewHolder(LayoutInflater.from(getContext()).inflate(layoutRes, parent, false), viewType);
        }

        public void bindHolder(FansViewHolder holder, int position) {
            // The user is read before the type check; for the load-more row this is the
            // placeholder, and its fields are not used.
            final UserInfo user = getUser(position);
            if (getItemViewType(position) == 1) {
                // The prompt is reset on each bind, which undoes the loading text set by the click
                // below once the list is redrawn.
                loadMoreView.setText(getContext().getResources().getText(R.string.click_load_more));
                loadMoreView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        loadMoreView.setText("加载中...");
                        loadMoreView.setClickable(false);
                        loadFans();
                    }
                });
            } else {
                holder.iconView.showAvatar(user);
                // Visibility is set back to VISIBLE first because a reused row may have been
                // hidden for a user with no gender.
                holder.genderView.setVisibility(VISIBLE);
                if (user.isMale()) {
                    holder.genderView.setImageResource(R.drawable.gender_boy_with_background);
                } else if (user.isFemale()) {
                    holder.genderView.setImageResource(R.drawable.gender_girl_with_background);
                } else {
                    holder.genderView.setVisibility(GONE);
                }
                // The rank comes from QualifyingLevelManager using the user's uid, star count and
                // challenger flag. The badge image is cleared before the async load so a reused
                // row does not show the previous user's badge meanwhile.
                RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(user.uid, user.grade_info.star, user.grade_info.isChallenger());
                holder.gradeNameView.setText(levelInfo.name);
                holder.gradeImageView.setImageDrawable(null);
                holder.showIcon.bindShow(user.show, user.uid);
                ImageLoader.displayImage(levelInfo.url, holder.gradeImageView);
                holder.nameView.setText(user.nickname);
                // An empty label means the user has no displayable source, so the label view stays
                // hidden below.
                String source = FansManager.getSourceLabel(user.source);
                // Hidden by default so a recycled row does not keep a stale label. Source 2 is
                // drawn in gold, and other sources get the layout's original color back.
                holder.sourceView.setVisibility(View.GONE);
                holder.sourceView.setTextColor(holder.sourceColors);
                if (!TextUtils.isEmpty(source)) {
                    holder.sourceView.setVisibility(View.VISIBLE);
                    holder.sourceView.setText(source);
                    if (user.source == 2) {
                        holder.sourceView.setTextColor(Color.parseColor("#EEBE00"));
                    }
                }
                // The listener is replaced on every bind, so a reused row opens the profile of the
                // user it now shows.
                holder.rootView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        UserInfoView.show(getContext(), 3, user.uid);
                    }
                });
                // Already-followed users get INVISIBLE rather than GONE, so the button keeps its
                // layout space and rows line up in both cases.
                if (ConcernManager.getInstance().isConcerned(user.uid)) {
                    holder.focusView.setVisibility(INVISIBLE);
                } else {
                    holder.focusView.setVisibility(VISIBLE);
                    holder.focusView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onClicked(View v) {
                            // A progress dialog stays up until the follow request reports back,
                            // and both callbacks dismiss it.
                            final DialogManager manager = new DialogManager();
                            manager.show(getContext(), null, true);
                            ConcernManager.getInstance().concern(
                                    user.uid,
                                    new FollowingUserHandler.FollowingUserCallback() {
                                        @Override
                                        public void onSuccess(UserInfo user) {
                                            manager.dismiss();
                                            ToastUtil.show("关注成功");
                                            // Hides the button on the holder captured at bind
                                            // time, then reloads FriendView's focus list so the
                                            // new followee appears there.
                                            holder.focusView.setVisibility(INVISIBLE);
                                            //关注列表
                                            friendView.focusList.refresh();
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            manager.dismiss();
                                            ToastUtil.show(error);
                                        }
                                    });
                        }
                    });
                }
            }

        }

        /**
         * Changing data while RecyclerView is computing layout makes notifyDataSetChanged throw.
         * The update is therefore retried through setData after 200 ms, and the same check runs
         * again each time.
         */
        void updateData(List<UserInfo> newUsers) {
            if (recyclerView.isComputingLayout()) {
                postDelayed(() -> setData(newUsers), 200);
            } else {
                // Copies into the adapter's own list, so later changes to the manager's list do
                // not reach the rows until the next update. A null list leaves the adapter empty
                // apart from a possible placeholder.
                if (newUsers != users) {
                    users.clear();
                    if (newUsers != null) {
                        users.addAll(newUsers);
                    }
                }
                // The placeholder is appended after the real users, so when more fans exist it is
                // always the last row.
                if (FansManager.getInstance().hasMore()) {
                    // 占位的“加载更多”条目，以 coin == -1 标记
                    UserInfo moreHolder = new UserInfo();
                    moreHolder.coin = -1;
                    users.add(moreHolder);
                }
                notifyDataSetChanged();
                updateEmptyState();
            }
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any entry whose coin is -1 renders as the load-more row, such as the placeholder
            // built in updateData.
            if (getUser(position).coin == -1) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder this adapter creates is a FansViewHolder, so the cast holds.
            bindHolder((FansViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

}
