/*
 * Lists the player's friends with an online count and an invite button. refresh copies the friends
 * from FriendManager into allFriends, counts who is online, reorders the same UserInfo objects
 * into onlineFriends by state, and subscribes to state updates for their uids. updateStates and
 * onStateChanged later rewrite those states and repeat the count, the sort and the adapter notify.
 * allFriends drives the count and the matching of states by position, while onlineFriends is the
 * display order the adapter reads. Until refresh finds friends, the list shows FriendManager's
 * friends unsorted and the count text is not set.
 */
package com.talvavia.snake.online.main.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.entity.UserShareInfo;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.module.game.ui.InviteDialog;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.friend.FriendManager;
import com.talvavia.snake.module.manager.InviteManager;
import com.talvavia.snake.module.net.request.InviteRequester;
import com.talvavia.snake.online.main.client.OnlineClient;
import com.talvavia.snake.online.model.OnlineState;
import com.talvavia.snake.online.model.StateChangeEvent;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

import java.util.ArrayList;
import java.util.List;

public class FriendView extends LinearLayout {

    private TextView inviteButton;
    private TextView friendCountText;
    private ListView friendList;

    /**
     * Reads onlineFriends directly, so each change to that list is followed by
     * notifyDataSetChanged.
     */
    private FriendListAdapter adapter;

    /**
     * Display order of friends, rebuilt by sortFriends from allFriends.
     */
    private ArrayList<UserInfo> onlineFriends = new ArrayList<>();
    /**
     * Friends in FriendManager order; updateStates matches incoming states to this list by index.
     */
    private ArrayList<UserInfo> allFriends = new ArrayList<>();

    private Context context;

    public FriendView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.online_match_friend_view, this);

        friendList = (ListView) findViewById(R.id.match_friend_lv);
        inviteButton = (TextView) findViewById(R.id.match_invite_tv);
        friendCountText = (TextView) findViewById(R.id.match_friend_number_tv);

        adapter = new FriendListAdapter(getContext());
        friendList.setAdapter(adapter);

        // Seeds the list before any refresh, in FriendManager order and unsorted; allFriends stays
        // empty until refresh.
        onlineFriends.addAll(FriendManager.getInstance().getFriends());
        adapter.notifyDataSetChanged();

        inviteButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // On success the returned share info is shown in an invite dialog; on failure the
                // error message is shown as a toast.
                InviteManager.getInstance().requestInvite(new InviteRequester.InviteListener() {
                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }

                    @Override
                    public void onInvited(String result, UserShareInfo userShareInfo) {
                        InviteDialog inviteDialog = new InviteDialog(context, 1);
                        inviteDialog.setUserShareInfo(userShareInfo);
                        DialogHelper.showDialog(context, inviteDialog, 2);
                    }
                });
            }
        });

    }

    /**
     * Every friend whose friend_state is not 1 counts as online, including states that sortFriends
     * files with the offline group. E.g. 5 friends with two in state 1 show "在线好友3/5"; an empty
     * list shows 0/0.
     */
    private void updateOnlineCount() {
        int total = allFriends.size();
        int offline = 0;
        // 状态1为离线
        for (int i = 0; i < total; i++) {
            if (allFriends.get(i).friend_state == 1) {
                offline++;
            }
        }
        friendCountText.setText("在线好友" + (total - offline) + "/" + total);
    }

    /**
     * Display order: state 2, state 5 with playState 2 or 5, then 1, then state 4, then 3, then
     * state 5 with playState 3, then 4, then every other state, including state 5 with an unknown
     * playState.
     */
    private void sortFriends() {
        // Each bucket keeps the relative order of allFriends, so friends in the same state stay in
        // FriendManager order.
        ArrayList<UserInfo> busyFriends = new ArrayList<>();
        ArrayList<UserInfo> openFriends = new ArrayList<>();
        ArrayList<UserInfo> matchingFriends = new ArrayList<>();
        ArrayList<UserInfo> matchingTeamFriends = new ArrayList<>();
        ArrayList<UserInfo> teamFriends = new ArrayList<>();
        ArrayList<UserInfo> teamFriendsWaitingX = new ArrayList<>();
        ArrayList<UserInfo> teamFriendsBattingX = new ArrayList<>();
        ArrayList<UserInfo> offlineFriends = new ArrayList<>();

        for (UserInfo info : allFriends) {
            int state = info.friend_state;
            if (state == 2) {
                busyFriends.add(info);
            } else if (state == 5) {
                // Only state 5 reads the nested playState, so onlineState must be non-null for
                // those friends.
                int onlineState = info.onlineState.playState;
                if (onlineState == 2 || onlineState == 5) {
                    openFriends.add(info);
                } else if (onlineState == 1) {
                    matchingFriends.add(info);
                } else if (onlineState == 3) {
                    teamFriendsWaitingX.add(info);
                } else if (onlineState == 4) {
                    teamFriendsBattingX.add(info);
                } else {
                    offlineFriends.add(info);
                }
            } else if (state == 4) {
                matchingTeamFriends.add(info);
            } else if (state == 3) {
                teamFriends.add(info);
            } else {
                offlineFriends.add(info);
            }
        }
        // Refilled in place, which keeps the same list instance that the adapter reads.
        onlineFriends.clear();
        onlineFriends.addAll(busyFriends);
        onlineFriends.addAll(openFriends);
        onlineFriends.addAll(matchingFriends);
        onlineFriends.addAll(matchingTeamFriends);
        onlineFriends.addAll(teamFriends);
        onlineFriends.addAll(teamFriendsWaitingX);
        onlineFriends.addAll(teamFriendsBattingX);
        onlineFriends.addAll(offlineFriends);
    }

    public void refresh() {
        ArrayList<UserInfo> source = FriendManager.getInstance().getFriends();
        // An empty source leaves the previous lists, count and subscription untouched, so the view
        // keeps showing the last friends.
        if (source.size() != 0) {
            allFriends.clear();
            allFriends.addAll(source);

            // uids follow allFriends order, the same order updateStates relies on when it pairs
            // states with friends by position.
            ArrayList<String> uids = new ArrayList<>();
            for (UserInfo info : allFriends) {
                uids.add(info.uid);
            }

            updateOnlineCount();
            // The count and the sort both read allFriends, so their relative order does not
            // matter.
            sortFriends();
            // Notified right after the lists are rebuilt.
            adapter.notifyDataSetChanged();
            // Subscribes these uids to state updates; both write results are ignored, so a failed
            // subscription shows no message and leaves the states unchanged.
            OnlineClient.getInstance().subscribeStates(uids, new WriteCallback() {
                @Override
                public void onWriteFailed() {

                }

                @Override
                public void onWriteSuccess() {

                }
            });
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Updates every displayed entry with the event's uid. onlineFriends holds the same objects as
     * allFriends, so the count and the re-sort see the new state too.
     */
    public void onStateChanged(StateChangeEvent event) {
        String uid = event.uid;
        for (UserInfo info : onlineFriends) {
            if (info.uid.equals(uid)) {
                info.onlineState = event.state;
                info.friend_state = event.state.friendState;
            }
        }

        updateOnlineCount();
        sortFriends();
        adapter.notifyDataSetChanged();
    }

    /**
     * The i-th state goes to the i-th friend in allFriends, and states beyond the friend count are
     * ignored. Friends beyond the state count get a fresh state with friendState 1; e.g. with 4
     * friends and 2 states, friends 3 and 4 become offline.
     */
    public void updateStates(ArrayList<OnlineState> states) {
        int total = allFriends.size();
        for (int i = 0; i < total; i++) {
            UserInfo userInfo = allFriends.get(i);
            if (i < states.size()) {
                OnlineState state = states.get(i);
                userInfo.friend_state = state.friendState;
                userInfo.onlineState = state;
            } else {
                OnlineState msg = new OnlineState();
                // friend_state is set to match, so the count treats these friends as offline.
                msg.friendState = 1;
                userInfo.friend_state = msg.friendState;
                userInfo.onlineState = msg;
            }
        }
        updateOnlineCount();
        sortFriends();
        adapter.notifyDataSetChanged();
    }

    public void onUidsUpdated(List<String> uids) {
    }


    /**
     * Recycles rows as FriendItemView and rebinds each row to onlineFriends at its position; the
     * row count follows onlineFriends, not allFriends.
     */
    class FriendListAdapter extends BaseAdapter {
        private Context context;

        public FriendListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return onlineFriends.size();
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
            if (convertView==null){
                convertView = new FriendItemView(context);
            }
            ((FriendItemView)convertView).bind(onlineFriends.get(position));
            return convertView;
        }
    }
}
