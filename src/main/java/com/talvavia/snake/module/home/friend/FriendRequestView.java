/*
 * Lists incoming friend requests, each with ignore and approve buttons and a tap that opens the
 * sender's rank dialog. Requests come from FriendRequestManager, first from the list it already
 * holds and then from a fetch. They reach the screen through RequestAdapter.setItems, which copies
 * them, rebinds the rows and toggles the empty view. Ignore and approve both go through
 * processRequest with different callback types, keep a loading dialog open until the reply, and on
 * success reload the rows from the manager's request list. The listener must be set with
 * setFriendView before a fetch succeeds, because it is called without a check.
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
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.rank.RankDataManager;
import com.talvavia.snake.module.net.callback.friend.approve.FriendApproveCallback;
import com.talvavia.snake.module.net.callback.friend.ignore.FriendIgnoreCallback;
import com.talvavia.snake.module.net.callback.friend.request.FriendRequestCallback;
import com.talvavia.snake.lib.widget.HeadIconView;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestView extends FrameLayout {

    private View noRequestsView;
    private RecyclerView recyclerView;
    private RequestAdapter requestAdapter;

    private FriendPanelListener listener;


    public FriendRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FriendRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shows the loading dialog, which either callback dismisses. On success, refreshList reloads
     * the rows from FriendRequestManager so they match its list after the request is handled.
     */
    private void ignoreRequest(UserInfo user) {
        loadingDialog.show(getContext(), null, true);
        com.talvavia.snake.module.home.friend.FriendRequestManager.getInstance().processRequest(user, new FriendIgnoreCallback() {
            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                refreshList();      // 处理好友申请之后更新一下界面
            }

            @Override
            public void onFail(@NonNull String error_s) {
                ToastUtil.show(error_s);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Follows the same flow as ignoreRequest but with an approve callback. On success it sets the
     * manager's request list directly and confirms with a toast.
     */
    private void approveRequest(UserInfo user) {
        loadingDialog.show(getContext(), null, true);
        FriendRequestManager.getInstance().processRequest(user, new FriendApproveCallback() {
            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                requestAdapter.setItems(FriendRequestManager.getInstance().getRequestList());
                ToastUtil.show("恭喜，添加成功！");
            }

            @Override
            public void onFail(@NonNull String error_s) {
                loadingDialog.dismiss();
                ToastUtil.show(error_s);
            }
        });
    }



    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.friend_request_view, this);
        noRequestsView = findViewById(R.id.friend_request_none);

        recyclerView = (RecyclerView) findViewById(R.id.friend_request_recycler);
        // Adds 4 dp below each row except the last, so the spacing falls only between rows.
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
        // The adapter's constructor does not touch visibility here, so the empty view starts as
        // the layout defines it and is first set by the first setItems.
        recyclerView.setAdapter(requestAdapter = new RequestAdapter());
    }

    private void updateEmptyState() {
        if (requestAdapter == null || requestAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(GONE);
            noRequestsView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            noRequestsView.setVisibility(GONE);
        }
    }



    /**
     * Created with the field declaration, which runs before the constructor body, so it exists
     * before any row can be clicked.
     */
    DialogManager loadingDialog = new DialogManager();

    /**
     * Fills the rows from the held list at once so the view is not blank during the fetch. A
     * successful fetch replaces the rows and notifies the listener.
     */
    public void loadRequests() {
        refreshList();
        FriendRequestManager.getInstance().fetchRequests(new FriendRequestCallback() {
            @Override
            public void onFail(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(ArrayList<UserInfo> userInfoArrayList) {
                requestAdapter.setItems(userInfoArrayList);
                listener.onFriendsLoaded();
            }
        });
    }

    public void refreshList() {
        requestAdapter.setItems(FriendRequestManager.getInstance().getRequestList());
    }


    public void setFriendView(FriendPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Holds each row's child views, looked up once when the holder is created.
     */
    static class RequestViewHolder extends RecyclerView.ViewHolder {

        HeadIconView headIcon;
        ImageView genderIcon;
        TextView nameText;
        View ignoreButton;
        View approveButton;

        ImageView gradeIcon;
        TextView gradeNameText;

        View itemRoot;

        RequestViewHolder(View itemView) {
            super(itemView);
            headIcon = (HeadIconView) itemView.findViewById(R.id.item_friend_request_icon);
            genderIcon = (ImageView) itemView.findViewById(R.id.item_friend_request_gender);
            nameText = (TextView) itemView.findViewById(R.id.item_friend_request_name);
            ignoreButton = itemView.findViewById(R.id.item_friend_request_ignored);
            approveButton = itemView.findViewById(R.id.item_friend_request_approve);

            gradeIcon = (ImageView) itemView.findViewById(R.id.item_friend_request_grade_image);
            gradeNameText = (TextView) itemView.findViewById(R.id.item_friend_request_grade_name);

            itemRoot = itemView.findViewById(R.id.item_friend_request_root);
        }
    }

    class RequestAdapter extends RecyclerView.Adapter {

        private ArrayList<UserInfo> items = new ArrayList<>();

        UserInfo getItem(int position) {
            return items.get(position);
        }

        public RequestViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_request_view, parent, false);
            return new RequestViewHolder(view);
        }

        public void bindItem(RequestViewHolder holder, int position) {
            final UserInfo user = getItem(position);
            holder.headIcon.setAvatar(user.avatar);

            // Rows are recycled, so the icon is made visible again before the check. It is hidden
            // for users who are neither male nor female.
            holder.genderIcon.setVisibility(VISIBLE);
            if (user.isMale()) {
                holder.genderIcon.setImageResource(R.drawable.gender_boy_with_background);
            } else if (user.isFemale()) {
                holder.genderIcon.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                holder.genderIcon.setVisibility(GONE);
            }

            holder.nameText.setText(user.nickname);

            // Listeners are rebuilt on every bind so they act on the user now shown in this row,
            // not one it held before it was recycled.
            holder.ignoreButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    ignoreRequest(user);
                }
            });

            holder.approveButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    approveRequest(user);
                }
            });

            holder.itemRoot.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    RankDataManager.getInstance().showRankDialog(getContext(), user.uid);
                }
            });
        }


        void setItems(List<UserInfo> items) {
            // Notifying while the RecyclerView is computing layout is not allowed, so the call
            // retries every 200 ms until layout is done.
            if (recyclerView.isComputingLayout()) {
                postDelayed(() -> setItems(items), 200);
            } else {
                // Passing the adapter's own list skips the copy, because clearing would empty it
                // first. A null list leaves the rows empty. Nothing is sorted here, so rows keep
                // the order they arrive in.
                if (items != this.items) {
                    this.items.clear();
                    if (items != null) {
                        this.items.addAll(items);
                    }
                }
                notifyDataSetChanged();
                updateEmptyState();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RequestViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

    }

}
