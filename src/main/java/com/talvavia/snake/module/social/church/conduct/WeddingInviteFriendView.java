/*
 * Dialog content that lists the user's followed users with a search box and an invite button on
 * each row for a given wedding room. Typing filters the list by nickname, ignoring case, using
 * only in-memory data. Tapping invite sends a request through WeddingHttpApi. On success, the uid
 * is recorded in the adapter and all rows are redrawn, so the button turns into a disabled
 * "invited" label. Invited state lasts only as long as this view instance.
 */
package com.talvavia.snake.module.social.church.conduct;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.WeddingHttpApi;
import com.talvavia.snake.module.network.api.SimpleHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友参加婚礼
 */

public class WeddingInviteFriendView extends DialogContainerView {

    private EditText searchEdit;
    private RecyclerView friendList;
    /**
     * Replaced in initViews by the list from ConcernManager; it is the source for every search.
     */
    private ArrayList<UserInfo> allFriends = new ArrayList<>();
    /**
     * A reused buffer that is cleared and refilled on each non-empty search, then handed to the
     * adapter.
     */
    private ArrayList<UserInfo> filterFriends = new ArrayList<>();

    InviteFriendAdapter adapter;
    private ImageView closeIcon;
    /**
     * The id sent with each invite request; the card passes its weddingId here.
     */
    private int roomId;

    /**
     * searchWatcher is initialized before initViews runs, because field initializers run after
     * super() and before the rest of the constructor body, so it is non-null when attached.
     */
    public WeddingInviteFriendView(Context context, int roomId) {
        super(context);
        this.roomId = roomId;
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.wedding_invite_friend_view, this);
        searchEdit = (EditText)findViewById(R.id.wedding_friend_search_et);
        friendList = (RecyclerView)findViewById(R.id.wedding_friend_rv);
        closeIcon = (ImageView) findViewById(R.id.invite_friend_close_iv);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked(v);
            }
        });

        friendList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        friendList.addItemDecoration(new ListDividerDecoration(0, DensityUtil.dp2px(450.0F),
                DensityUtil.dp2px(5.0F), 1));
        // The adapter starts with the full, unfiltered list.
        allFriends = ConcernManager.getInstance().getConcernList();
        adapter = new InviteFriendAdapter(getContext(), allFriends);
        friendList.setAdapter(adapter);
        searchEdit.addTextChangedListener(searchWatcher);
    }

    /**
     * 变化搜索
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 好友列表为空时不搜索
            if (allFriends.size() <= 0) {
                return;
            }

            // Reads the EditText directly, then trims and upper-cases the text. For example, " ann
            // " becomes ANN, which matches the nickname Joanna.
            String key = searchEdit.getText().toString().trim().toUpperCase();

            if (TextUtils.isEmpty(key)) {
                // 搜索词为空，则显示全部好友列表
                adapter.setDataList(allFriends);
                adapter.notifyDataSetChanged();
            } else {
                // 从全部好友列表里，进行搜索,忽略昵称大小写
                filterFriends.clear();
                for (UserInfo user : allFriends) {
                    if (user.nickname.toUpperCase().contains(key)) {
                        filterFriends.add(user);
                    }
                }
                adapter.setDataList(filterFriends);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static void show(Context context, int roomId) {
        // Outside touches do not close the dialog; the close icon does.
        DialogBuilder.create().setContentView(new WeddingInviteFriendView(context, roomId))
                .setCancelableOnTouchOutside(false)
                .setMode(1)
                .build();
    }

    final void onCloseClicked(View v) {
        close();
    }

    private class InviteFriendAdapter extends BaseRecyclerAdapter<UserInfo> {

        /**
         * Uids invited through this adapter. Membership is checked with a linear search on every
         * row bind.
         */
        ArrayList<String> invitedUids = new ArrayList<>();

        public InviteFriendAdapter(Context context, List<UserInfo> objects) {
            super(context, R.layout.wedding_invite_friend_item, objects);
        }

        /**
         * An invited uid gets the text 已邀请 in grey #999999, is disabled and has no background. Any
         * other uid gets 邀请 in white on the rounded background and stays clickable.
         */
        private void updateInviteButton(TextView button, String uid) {
            boolean isInvited = isInvited(uid);
            button.setText(isInvited ? "已邀请" : "邀请");
            button.setTextColor(Color.parseColor(isInvited ? "#999999" : "#ffffff"));
            button.setEnabled(!isInvited);
            if (isInvited) {
                button.setBackgroundDrawable(null);
            } else {
                button.setBackgroundResource(R.drawable.sel_eb707e_corners100);
            }
        }

        private boolean isInvited(String uid) {
            return invitedUids.contains(uid);
        }

        @Override
        public void convert(ViewHolder holder, final UserInfo user, final int position) {
            HeadIconView iconView = (HeadIconView) holder.getView(R.id.wedding_friend_icon);
            iconView.showAvatar(user);

            // 昵称
            TextView nickNameText = (TextView) holder.getView(R.id.wedding_friend_name_tv);
            nickNameText.setText(user.nickname);

            // 性别适配
            ImageView genderIcon = (ImageView) holder.getView(R.id.wedding_friend_gender_iv);
            genderIcon.setImageResource(user.isMale() ? R.drawable.gender_boy_with_background
                    : R.drawable.gender_girl_with_background);
            genderIcon.setVisibility(user.hasGender() ? View.VISIBLE : View.INVISIBLE);
            final TextView inviteButton = (TextView) holder.getView(R.id.wedding_friend_invite_tv);
            // Button state is recomputed on every bind, because recycled rows would otherwise keep
            // a previous user's state.
            updateInviteButton(inviteButton, user.uid);
            inviteButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // Each click sends its own request. The button stays enabled until a success
                    // comes back, and errors are only shown as a toast.
                    WeddingHttpApi.inviteToWedding(roomId, user.uid, new SimpleHandler.SimpleCallback() {
                        @Override
                        public void onError(String errMsg) {
                            ToastUtil.show(errMsg);
                        }

                        @Override
                        public void onSuccess() {
                            invitedUids.add(user.uid);
                            // Redraws every row, so the button bound to this uid switches to the
                            // invited state.
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }
}
