/*
 * Shows the player's friends in a vertical list that has two modes. In normal mode there are share
 * buttons and a delete button, and tapping a friend opens their rank dialog. In edit mode, taps
 * toggle friends into a selection that the confirm button deletes. Friend data comes from
 * FriendManager, first from the list it already holds and then from a fetch. It reaches the rows
 * through FriendAdapter.setItems, which sorts newest first, rebinds the rows, updates the empty
 * view and refreshes rank data. editMode and selectedUsers are shared by the click handlers and
 * the row binding. The listener must be set through setFriendView before loadFriends succeeds or a
 * share button is tapped, because it is called without a check.
 */
package com.talvavia.snake.module.home.friend;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.entity.RankConfig;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.rank.RankDataManager;
import com.talvavia.snake.module.net.callback.friend.delete.FriendDeleteCallback;
import com.talvavia.snake.module.net.callback.friend.list.FriendListCallback;
import com.talvavia.snake.module.qualifying.GradeLevelConfig;
import com.talvavia.snake.lib.widget.HeadIconView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendListView extends FrameLayout {

    public FriendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FriendListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 视图控件的一些定义
     */
    private View deleteButton;
    private View rightDeleteSpace;

    private View normalContainer;


    private View wechatButton;
    private View qqButton;

    private RecyclerView recyclerView;
    private View noFriendsView;
    private FriendAdapter friendAdapter;


    /**
     * Holds the friends picked for deletion in edit mode. Membership follows UserInfo's equals and
     * hashCode, and the set is emptied whenever the mode changes.
     */
    private Set<UserInfo> selectedUsers = new HashSet<>();

    public void setFriendView(FriendPanelListener listener) {
        this.listener = listener;
    }

    private FriendPanelListener listener;

    /**
     * Acts only when the mode really changes. It swaps the bottom containers, rebinds every row so
     * the select icons appear or vanish, and drops any selection.
     */
    public void setEditMode(boolean edit) {
        if (editMode != edit) {
            editMode = edit;
            deleteContainer.setVisibility(editMode ? VISIBLE : GONE);
            normalContainer.setVisibility(editMode ? GONE : VISIBLE);

            friendAdapter.notifyDataSetChanged();
            selectedUsers.clear();
        }
    }

    /**
     * The list is first filled from what FriendManager already holds, so the view is not blank
     * while the fetch runs. A successful fetch replaces the rows and tells the listener.
     */
    public void loadFriends() {
        refreshList();
        FriendManager.getInstance().fetchFriends(new FriendListCallback() {
            @Override
            public void onFail(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(ArrayList<UserInfo> userInfoArrayList, int i) {
                friendAdapter.setItems(userInfoArrayList);
                listener.onFriendsLoaded();
            }
        });
    }

    public void refreshList() {
        friendAdapter.setItems(FriendManager.getInstance().getFriendList());
    }


    private boolean editMode = false;

    private View deleteContainer;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.friend_list_view, this);

        noFriendsView = findViewById(R.id.friend_list_no_friends);

        wechatButton = findViewById(R.id.friend_list_wechat);
        qqButton = findViewById(R.id.friend_list_qq);
        deleteButton = findViewById(R.id.friend_list_delete);
        rightDeleteSpace = findViewById(R.id.friend_list_space_right_delete);

        deleteContainer = findViewById(R.id.friend_list_delete_container);
        normalContainer = findViewById(R.id.friend_list_normal_container);


        recyclerView = (RecyclerView) findViewById(R.id.friend_list_recycler);
        // Adds 4 dp below every row except the last, so the spacing falls only between rows.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private int spacing = DensityUtil.dp2px(getContext(), 4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = spacing;
                }
            }

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter's constructor runs updateEmptyState before this assignment completes. At
        // that point friendAdapter is still null, so the empty view is shown until the first
        // setItems.
        recyclerView.setAdapter(friendAdapter = new FriendAdapter());

        wechatButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                listener.onWechatClick();
            }
        });
        qqButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                listener.onQqClick();
            }
        });
        deleteButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                setEditMode(true);
            }
        });

        findViewById(R.id.friend_list_delete_confirm).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                deleteSelectedFriends();
            }
        });

        findViewById(R.id.friend_list_delete_cancel).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                setEditMode(false);
            }
        });

        // editMode is forced to true first so that setEditMode(false) sees a change and sets the
        // initial container visibility. Without this the call would do nothing.
        editMode = true;
        setEditMode(false);

        loadingDialog = new DialogManager();
    }

    private DialogManager loadingDialog;

    private void deleteSelectedFriends() {
        // An empty selection stops here with a toast. This also ensures the id string built below
        // has a leading comma to strip.
        if (selectedUsers.isEmpty()) {
            ToastUtil.show("请选择要删除的好友");
            return;
        }

        ArrayList<UserInfo> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Builds a comma-separated uid string and a list of the same users. Each uid is prefixed
        // with a comma and the first comma is cut off, so uids 7 and 9 give ",7,9" and then "7,9".
        // The order follows the HashSet's iteration.
        for (UserInfo user : selectedUsers) {
            sb.append(",").append(user.uid);
            list.add(user);
        }
        final String friendIds = sb.toString().substring(1);

        // The loading dialog stays up until one of the two callback branches dismisses it.
        loadingDialog.show(getContext(), null, true);
        FriendManager.getInstance().deleteFriends(list, friendIds, new FriendDeleteCallback() {
            @Override
            public void onSuccess() {
                // Leaving edit mode clears the selection and rebinds the rows before the list is
                // reloaded from FriendManager.
                setEditMode(false);

                friendAdapter.setItems(FriendManager.getInstance().getFriendList());

                loadingDialog.dismiss();
            }

            @Override
            public void onFail(@NonNull String message) {
                ToastUtil.show(message);

                loadingDialog.dismiss();
            }
        });
    }

    /**
     * When the list is empty, this also hides the delete button and its spacer, since there is
     * nothing to delete.
     */
    private void updateEmptyState() {
        if (friendAdapter == null || friendAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(GONE);
            noFriendsView.setVisibility(VISIBLE);

            deleteButton.setVisibility(GONE);
            rightDeleteSpace.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            noFriendsView.setVisibility(GONE);

            deleteButton.setVisibility(VISIBLE);
            rightDeleteSpace.setVisibility(VISIBLE);
        }
    }

    class FriendAdapter extends RecyclerView.Adapter {

        private ArrayList<UserInfo> items = new ArrayList<>();

        FriendAdapter() {
            updateEmptyState();
        }

        UserInfo getItem(int position) {
            return items.get(position);
        }

        public FriendViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_list_view, parent, false);
            return new FriendViewHolder(view);
        }

        public void bindItem(FriendViewHolder holder, int position) {
            final UserInfo user = getItem(position);      // 好友UserInfo

            // 使用排行数据中的段位信息
            user.grade_info = RankDataManager.getInstance().getUserRankInfo(user.uid).grade_info;

            holder.headIcon.setAvatar(user.avatar);

            // 性别显示
            holder.genderIcon.setVisibility(View.VISIBLE);
            if (user.isMale()) {
                holder.genderIcon.setImageResource(R.drawable.gender_boy_with_background);
            } else if (user.isFemale()) {
                holder.genderIcon.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                holder.genderIcon.setVisibility(View.GONE);
            }

            holder.nameText.setText(user.nickname);
            RankConfig.LevelInfo levelInfo = GradeLevelConfig.getInstance().getLevelInfo(user.grade_info.star, user.grade_info.isChallenger());
            holder.gradeNameText.setText(levelInfo.name);
            // The old image is cleared first so a recycled row does not show the previous friend's
            // grade while the new one loads.
            holder.gradeIcon.setImageDrawable(null);
            ImageLoader.display(levelInfo.url, holder.gradeIcon);

            // 删除模式
            if (editMode) {
                // In edit mode, the tick shows whether this user is in selectedUsers. In normal
                // mode it is INVISIBLE rather than GONE, so the row keeps its layout.
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setImageResource(selectedUsers.contains(user) ?
                        R.drawable.item_friend_list_selected :
                        R.drawable.item_friend_list_un_selected);

                holder.itemRoot.setBackgroundResource(R.drawable.shape_ebecf4_corners4);
            } else {
                holder.itemRoot.setBackgroundResource(R.drawable.sel_ebecf4_corners4);
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }

            // The listener is rebuilt on each bind so it acts on the user now in this row. In edit
            // mode a tap toggles the selection and rebinds all rows to update the ticks; otherwise
            // it opens the rank dialog.
            holder.itemRoot.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    //判断是否是删除模式
                    if (editMode) {
                        //已选中，删除这个人、取消选中；未选中，添加
                        if (selectedUsers.contains(user)) {
                            selectedUsers.remove(user);
                        } else {
                            selectedUsers.add(user);
                        }
                        notifyDataSetChanged();
                    } else {
                        RankDataManager.getInstance().showRankDialog(getContext(), user.uid);
                    }
                }
            });
        }

        void setItems(List<UserInfo> items) {
            // Notifying the adapter while the RecyclerView is computing layout is not allowed, so
            // the call is retried every 200 ms until layout finishes.
            if (recyclerView.isComputingLayout()) {
                postDelayed(() -> setItems(items), 200);
            } else {
                // 按时间从新到旧排序
                Collections.sort(items, (info, other) -> {
                    // Sorts the given list in place by descending time. With info.time 100 and
                    // other.time 50, diff is 50 and -1 puts info first. Returning only -1, 0 or 1
                    // avoids cutting the long difference down to an int.
                    long diff = info.time - other.time;
                    return diff < 0L ? 1 : diff == 0L ? 0 : -1;
                });
                // When the adapter's own list is passed back, clearing it first would empty it. So
                // the copy is skipped and only the rebind runs.
                if (items != this.items) {
                    this.items.clear();
                    this.items.addAll(items);
                }
                notifyDataSetChanged();

                updateEmptyState();

                // Rank data is refreshed after each list update, and bindItem reads each friend's
                // grade from it.
                RankDataManager.getInstance().refreshRankData();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FriendViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder {

        HeadIconView headIcon;
        ImageView genderIcon;
        TextView nameText;
        ImageView selectIcon;

        ImageView gradeIcon;
        TextView gradeNameText;

        View itemRoot;

        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        FriendViewHolder(View itemView) {
            super(itemView);

            headIcon = (HeadIconView) itemView.findViewById(R.id.item_friend_list_icon);
            genderIcon = (ImageView) itemView.findViewById(R.id.item_friend_list_gender);
            nameText = (TextView) itemView.findViewById(R.id.item_friend_list_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.item_friend_list_select);
            gradeIcon = (ImageView) itemView.findViewById(R.id.item_friend_list_grade_image);
            gradeNameText = (TextView) itemView.findViewById(R.id.item_friend_list_grade_name);

            itemRoot = itemView.findViewById(R.id.friend_list_item_root);
        }
    }



}
