/*
 * Shows up to five room members as avatar slots, with kick icons and a match button for the room
 * owner. showSelf and showTeamMembers assign a uid to each slot through loadUser, which fetches
 * the user asynchronously and binds it, and clear the remaining slots with resetSlot. Each slot
 * has a load counter in slotLoads that both paths bump, so a reply arriving after its slot was
 * reloaded or cleared is dropped. A posted runnable shrinks the avatars when the view is narrower
 * than its designed width.
 */
package com.talvavia.snake.online.main.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.helper.preference.Preferences;
import com.talvavia.snake.module.account.UserSession;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.manager.UserManager;
import com.talvavia.snake.module.net.request.user.UserLoadListener;
import com.talvavia.snake.online.main.OnlineGameState.OnlineMode;
import com.talvavia.snake.online.main.OnlineGameState.OnlineRoom;
import com.talvavia.snake.online.main.client.OnlineClient;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.lib.widget.HeadIconView;

import java.util.ArrayList;

public class GroupViewNew extends LinearLayout {

    /**
     * Designed width: five 55dp avatars plus six 20dp gaps, 395dp in all.
     */
    private static final int totalWidth = DensityUtil.dp(55) * 5 + DensityUtil.dp(20) * 6;

    private HeadIconView[] headIcons = new HeadIconView[5];
    private TextView[] nicknameViews = new TextView[5];
    private ImageView[] deleteIcons = new ImageView[5];
    /**
     * Load generation per slot; a callback binds only if the number it captured is still current.
     */
    private final int[] slotLoads = new int[5];
    private TextView matchButton;
    private TextView rankDescText;

    /**
     * Set by setTeamMode and checked only when a match start is sent successfully.
     */
    private boolean teamMode = false;

    public GroupViewNew(Context context) {
        super(context);
        init();
    }

    public GroupViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Bumping the counter discards any user load still in flight for this slot; the head icon
     * stays visible with the default background.
     */
    private void resetSlot(int i) {
        slotLoads[i]++;
        nicknameViews[i].setText("");
        deleteIcons[i].setVisibility(INVISIBLE);
        headIcons[i].setDefaultBg(R.drawable.match_head_default);
    }

    /**
     * The kick icon appears only when the current user owns the room and the slot holds someone
     * else. Match button visibility depends only on ownership, so every bound slot sets it to the
     * same value.
     */
    private void bindUser(final UserInfo info, int index) {
        final HeadIconView headIconView = headIcons[index];
        final TextView nicknameView = nicknameViews[index];
        final ImageView deleteIcon = deleteIcons[index];
        boolean currentUserIsOwer = OnlineRoom.isOwner(UserSession.getUid());
        boolean current = UserSession.getUid().equals(info.uid);
        boolean showDeleteIcon = currentUserIsOwer && !current;

        headIconView.setVisibility(View.VISIBLE);
        headIconView.setAvatar(info.avatar);
        nicknameView.setText(info.nickname);
        deleteIcon.setVisibility(showDeleteIcon ? View.VISIBLE : INVISIBLE);
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful write records the kicked uid in OnlineRoom without clearing the
                // slot here; a failed write shows "请求失败" (request failed).
                OnlineClient.getInstance().kickMember(OnlineRoom.roomId, info.uid, new WriteCallback() {
                    @Override
                    public void onWriteFailed() {
                        ToastUtil.show("请求失败");
                    }

                    @Override
                    public void onWriteSuccess() {
                        OnlineRoom.kickedUid = info.uid;
                    }
                });
            }
        });
        matchButton.setVisibility(currentUserIsOwer ? VISIBLE : INVISIBLE);
    }

    private void loadUser(String uid, final int index) {
        // E.g. slot 1 at 3: loading A captures 4, and a later load of B captures 5, so A's reply
        // sees 4 != 5 and is ignored whether it succeeds or fails.
        final int load = ++slotLoads[index];
        UserManager.getInstance().getUserInfo(uid, new UserLoadListener() {
            @Override
            public void onUserLoaded(UserInfo info) {
                if (load != slotLoads[index]) return;
                bindUser(info, index);
            }

            @Override
            public void onLoadFailed(String msg) {
                if (load != slotLoads[index]) return;
                // A failed load clears the slot and bumps its counter again.
                resetSlot(index);
            }
        });
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_group_view_new, this);
        headIcons[0] = (HeadIconView) findViewById(R.id.group_head1);
        headIcons[1] = (HeadIconView) findViewById(R.id.group_head2);
        headIcons[2] = (HeadIconView) findViewById(R.id.group_head3);
        headIcons[3] = (HeadIconView) findViewById(R.id.group_head4);
        headIcons[4] = (HeadIconView) findViewById(R.id.group_head5);

        nicknameViews[0] = (TextView) findViewById(R.id.group_nickname_tx1);
        nicknameViews[1] = (TextView) findViewById(R.id.group_nickname_tx2);
        nicknameViews[2] = (TextView) findViewById(R.id.group_nickname_tx3);
        nicknameViews[3] = (TextView) findViewById(R.id.group_nickname_tx4);
        nicknameViews[4] = (TextView) findViewById(R.id.group_nickname_tx5);

        deleteIcons[0] = (ImageView) findViewById(R.id.group_delete_ic1);
        deleteIcons[1] = (ImageView) findViewById(R.id.group_delete_ic2);
        deleteIcons[2] = (ImageView) findViewById(R.id.group_delete_ic3);
        deleteIcons[3] = (ImageView) findViewById(R.id.group_delete_ic4);
        deleteIcons[4] = (ImageView) findViewById(R.id.group_delete_ic5);

        matchButton = (TextView) findViewById(R.id.group_match_tv);
        rankDescText = (TextView) findViewById(R.id.tv_team_rank_desc);

        matchButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Sends the current room id and the mode stored in OnlineMode.mode; in team mode a
                // successful send records the have_play_team preference. A failed write shows
                // "网络未连接" (network not connected).
                OnlineClient.getInstance().startMatch(OnlineRoom.roomId, OnlineMode.mode, new WriteCallback() {
                    @Override
                    public void onWriteFailed() {
                        ToastUtil.show("网络未连接");
                    }

                    @Override
                    public void onWriteSuccess() {
                        if (teamMode) {
                            Preferences.getInstance().putBoolean("have_play_team", true);
                        }
                    }
                });
            }
        });

        // 宽度不足时按比例缩小头像
        post(new Runnable() {
            @Override
            public void run() {
                // Read in a posted runnable because getWidth() is 0 until the view has been laid
                // out. Avatars only ever shrink; e.g. at 360dp wide each becomes (360 - 120) / 5 =
                // 48dp square. The cast requires each avatar's parent to be a RelativeLayout.
                int parentWidth = getWidth();
                if (parentWidth < totalWidth) {
                    int buttonWidth = ((parentWidth - DensityUtil.dp(20) * 6) / 5);
                    for (HeadIconView icon : headIcons) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                        lp.width = buttonWidth;
                        lp.height = buttonWidth;
                        icon.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    /**
     * Slot 0 always holds the current user. The match button is shown at once and set again by
     * ownership once the user has loaded.
     */
    public void showSelf() {
        loadUser(UserSession.getUid(), 0);
        for (int i = 1; i < headIcons.length; i++) {
            resetSlot(i);
        }
        matchButton.setVisibility(VISIBLE);
    }

    public void setTeamMode(boolean isTeamMode) {
        this.teamMode = isTeamMode;
        // The hint text is the same for both values.
        rankDescText.setText("一个人也可以开始游戏哦");
    }

    /**
     * Members fill slots in getMemberUids order and the remaining slots are cleared; each slot
     * array holds five entries.
     */
    public void showTeamMembers() {
        ArrayList<String> members = OnlineRoom.getMemberUids();
        int size = members.size();
        for (int i = 0; i < size; i++) {
            loadUser(members.get(i), i);
        }
        for (int i = size; i < headIcons.length; i++) {
            resetSlot(i);
        }
    }
}
