/*
 * Lists the user's followed users who also appear in a given uid list, each row with an invite
 * button, shown after a clan is created. Tapping invite records the uid in invitedUids, redraws
 * the row as already invited, and sends the invitation through ClanCache, toasting the outcome.
 * The next button opens the invite-more screen and also posts InviteFriendRefreshTask with a 500
 * ms delay.
 */
package com.talvavia.snake.module.clan.create;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * 战队创建成功后，邀请好友界面
 */
public class ClanCreatedInviteFriendView extends FragmentLayoutBase {

    private RecyclerView friendList;
    private ClanCreatedInviteFriendView.InviteFriendAdapter adapter;
    /**
     * Uids invited in this screen. It is shared with the adapter, which reads it while binding to
     * choose the button state.
     */
    HashSet<String> invitedUids = new HashSet();

    public ClanCreatedInviteFriendView(Context context) {
        super(context);
        this.initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_created_invite_friend, this, true);
        this.friendList = (RecyclerView) this.findViewById(R.id.view_clan_created_invite_friend_recycler);
        this.findViewById(R.id.view_clan_create_invite_friend_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task is posted to run 500 ms later, on the main thread, while the next
                // screen opens immediately.
                MainThreadExecutor.postDelayed(InviteFriendRefreshTask.create(ClanCreatedInviteFriendView.this), 500L);
                ClanCreatedInviteMoreView.createView(ClanCreatedInviteFriendView.this.getFragmentManager());
            }
        });
        this.adapter = new InviteFriendAdapter();
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.friendList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        this.friendList.setAdapter(this.adapter);
        this.friendList.addItemDecoration(new RecyclerView.ItemDecoration() {
            final int spacing = DensityUtil.dpToPx(3.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 3 dp above and below each row, so adjacent rows sit 6 dp apart.
                outRect.set(0, this.spacing, 0, this.spacing);
            }
        });
    }

    /**
     * The list is filled before the view is pushed, so it appears already populated.
     */
    public static void show(FragmentContainer container, ArrayList<String> uids) {
        ClanCreatedInviteFriendView view = new ClanCreatedInviteFriendView(container.getContext());
        view.loadFriends(uids);
        container.push(view);
    }

    private void loadFriends(ArrayList<String> uids) {
        this.adapter.setData(ConcernManager.getInstance().getConcernList(), uids);
    }

    /**
     * The uid is marked before the request returns and the row is redrawn at once. This stops the
     * same friend from being tapped twice while the request is pending.
     */
    void invite(final UserInfo user, int position) {
        this.invitedUids.add(user.uid);
        this.adapter.notifyItemChanged(position);
        ClanCache.getInstance().updateClanNotice(user.uid, new ClanCache.ClanSimpleCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("邀请成功，请等待对方回复");
            }

            @Override
            public void onError(String message) {
                ToastUtil.show("邀请「" + user.nickname + "」失败: " + message);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    private class InviteFriendAdapter extends RecyclerView.Adapter {
        private ArrayList<UserInfo> friends = new ArrayList();
        private HashSet<String> excludedUids = new HashSet();

        private InviteFriendAdapter() {
        }

        /**
         * The holder is an inner class of the outer view, hence the qualified new; row inflation
         * uses the outer view's context.
         */
        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            return ClanCreatedInviteFriendView.this.new ViewHolder(LayoutInflater.from(ClanCreatedInviteFriendView.this.getContext()).inflate(R.layout.item_clan_created_invite_friend, parent, false));
        }

        public void bindHolder(ClanCreatedInviteFriendView.ViewHolder holder, int position) {
            UserInfo user = this.friends.get(position);
            holder.userInfo = user;
            holder.headIcon.showAvatar(user);
            holder.nameText.setText(user.nickname);
            if (user.isMale()) {
                holder.genderIcon.setVisibility(0);
                holder.genderIcon.setImageResource(R.drawable.gender_boy_with_background);
            } else if (user.isFemale()) {
                holder.genderIcon.setVisibility(0);
                holder.genderIcon.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                holder.genderIcon.setVisibility(4);
            }

            RankConfig.LevelInfo level = QualifyingLevelManager.getInstance().getMaxChallengerLevel(user.uid, user.grade_info.star, user.grade_info.isChallenger());
            // Clears any image left on a recycled row before the grade icon loads asynchronously.
            holder.gradeIcon.setImageDrawable(null);
            holder.gradeText.setText(level.name);
            ImageLoader.displayImage(level.url, holder.gradeIcon);
            // Visibility 0 is VISIBLE and 4 is INVISIBLE; INVISIBLE keeps the button's space in
            // the row layout.
            if (this.excludedUids.contains(user.uid)) {
                holder.inviteButton.setVisibility(0);
                if (ClanCreatedInviteFriendView.this.invitedUids.contains(user.uid)) {
                    holder.inviteButton.setEnabled(false);
                    holder.inviteButton.setText("已邀请");
                    holder.inviteButton.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.inviteButton.setEnabled(true);
                    holder.inviteButton.setText("邀请");
                    holder.inviteButton.setTextColor(Color.parseColor("#ff5758"));
                }
            } else {
                holder.inviteButton.setVisibility(4);
            }

        }

        /**
         * Does nothing when users is null. The uid set only grows across calls, because it is
         * added to and never cleared.
         */
        void setData(ArrayList<UserInfo> users, Collection<String> uids) {
            if (users != null) {
                if (uids != null) {
                    this.excludedUids.addAll(uids);
                }

                // Example: a followed list of a, b, c and uids b, x leave only b in the list.
                this.friends.clear();
                this.friends.addAll(users);
                // only users whose uid is in the set are listed
                ArrayList toRemove = new ArrayList();

                int size = this.friends.size();
                for (int index = 0; index < size; ++index) {
                    UserInfo user = this.friends.get(index);
                    if (!this.excludedUids.contains(user.uid)) {
                        toRemove.add(user);
                    }
                }

                // Matching rows are collected first and removed afterwards, because removing
                // inside the index loop would shift the indices.
                this.friends.removeAll(toRemove);
                toRemove.clear();
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return this.friends.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((ClanCreatedInviteFriendView.ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        UserInfo userInfo;
        HeadIconView headIcon;
        ImageView genderIcon;
        TextView nameText;
        ImageView gradeIcon;
        TextView gradeText;
        Button inviteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.headIcon = (HeadIconView) itemView.findViewById(R.id.item_clan_created_invite_friend_headicon);
            this.genderIcon = (ImageView) itemView.findViewById(R.id.item_clan_created_invite_friend_gender);
            this.nameText = (TextView) itemView.findViewById(R.id.item_clan_created_invite_friend_name);
            this.gradeIcon = (ImageView) itemView.findViewById(R.id.item_clan_created_invite_friend_grade_icon);
            this.gradeText = (TextView) itemView.findViewById(R.id.item_clan_created_invite_friend_grade_description);
            this.inviteButton = (Button) itemView.findViewById(R.id.item_clan_created_invite_friend_invite_bt);
            this.inviteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The guard skips holders that were never bound. getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the row is being laid out again.
            if (this.userInfo != null) {
                ClanCreatedInviteFriendView.this.invite(this.userInfo, this.getAdapterPosition());
            }

        }
    }
}
