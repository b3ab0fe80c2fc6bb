/*
 * Shows an invite dialog listing people the user can ask into the squad: a tab for mutual-follow
 * friends and, when the user has a clan, a tab for clan members. Both tabs share one
 * InviteCandidateList that backs the RecyclerView adapter. refresh swaps in users from
 * ClanMemberUtils and updates the empty message and visibility. refresh runs at creation, on a tab
 * change, on each UserOnlineModel event from EventBus, and when the clan-member fetch reports
 * success. Attaching also calls RaceSquadInviteHelper.inviteOnlineMembers and registers with
 * CloseableRegistry and EventBus, and detaching undoes both registrations.
 */
package com.talvavia.snake.module.championsrace.squad.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.registry.CloseableRegistry;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.main.ui.makeTeam.ClanMemberUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车队组建 - 邀请弹窗
 */

public class RaceSquadInviteView extends DialogContainerView {

    private LinearLayout typeLayout;
    private Button friendButton;
    private Button clanButton;
    private RecyclerView personList;
    private TextView emptyTv;
    private ImageView closeIcon;

    /**
     * 0 is the friend tab and 1 the clan tab. The dialog starts on friends.
     */
    private int tabIndex = 0;

    private InviteCandidateList friendAdapter;
    private RaceSquadInviteAdapter listAdapter;

    SingleClickListener tabClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (friendButton == v) {
                // Re-clicking the current tab returns early, so no reload happens. Any view other
                // than friendButton is treated as the clan tab.
                if (tabIndex == 0) {
                    return;
                }
                tabIndex = 0;
            } else {
                if (tabIndex == 1) {
                    return;
                }
                tabIndex = 1;
            }
            refresh();
        }
    };

    public RaceSquadInviteView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.race_squad_invite_view, this);

        typeLayout = (LinearLayout) findViewById(R.id.squad_invite_type_lay);
        friendButton = (Button) findViewById(R.id.squad_invite_friend_bt);
        clanButton = (Button) findViewById(R.id.squad_invite_clan_bt);
        personList = (RecyclerView) findViewById(R.id.race_squad_invite_person_rv);
        emptyTv = (TextView) findViewById(R.id.race_squad_invite_empty_tv);

        closeIcon = (ImageView) findViewById(R.id.close_iv);
        closeIcon.setOnClickListener(v -> onCloseClicked(v));

        personList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        personList.addItemDecoration(new ListDividerDecoration(0, 0, DensityUtil.dpToPx(5.0F), LinearLayoutManager.VERTICAL));

        // The candidate list is handed to the adapter, so later setUsers calls change what the
        // adapter shows once notifyDataSetChanged runs.
        friendAdapter = new InviteCandidateList();

        listAdapter = new RaceSquadInviteAdapter(
                getContext(), friendAdapter);
        personList.setAdapter(listAdapter);

        friendButton.setOnClickListener(tabClickListener);
        clanButton.setOnClickListener(tabClickListener);

        // The first refresh runs during construction. eventListener is a field initialised before
        // the constructor body, so it is already set when refresh passes it on.
        refresh();
    }

    public static void show(Context context) {
        DialogBuilder.create()
                .setContentView(new RaceSquadInviteView(context))
                .setMode(1)
                .build();
    }

    private void onCloseClicked(View view) {
        close();
    }

    private void refresh() {
        // The tab row is hidden when the user has no clan id. tabIndex is left unchanged here.
        typeLayout.setVisibility(TextUtils.isEmpty(LoginUserStore.getClanId()) ? View.GONE : View.VISIBLE);
        friendButton.setSelected(tabIndex == 0);
        clanButton.setSelected(tabIndex == 1);

        if (tabIndex == 1) {
            // The listener passed here calls refresh again on success, so the list is redrawn once
            // clan members arrive.
            friendAdapter.setUsers(ClanMemberUtils.getClanMembers(false, eventListener));
            emptyTv.setText("还没有战队队友，快去招募吧！");
        } else {
            friendAdapter.setUsers(ClanMemberUtils.getTwoWayConcernFriends());
            emptyTv.setText("还没有互相关注的好友，快去关注吧！");
        }
        // An empty result shows the current tab's message and hides the list; a non-empty result
        // does the reverse.
        int itemSize = friendAdapter.getUsers().size();
        emptyTv.setVisibility(itemSize > 0 ? View.GONE : View.VISIBLE);
        personList.setVisibility(itemSize > 0 ? View.VISIBLE : View.GONE);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RaceSquadInviteHelper.inviteOnlineMembers();
        CloseableRegistry.addTag("CreateSquadProcess", this);
        // EventBus throws if the same subscriber registers twice, so the isRegistered check guards
        // against a repeated attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CloseableRegistry.removeTag("CreateSquadProcess", this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread, so refresh may touch views directly. Any
     * online-status event reloads the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineDataEvent(UserOnlineModel model) {
        refresh();
    }

    BaseHandler.ResultCallback eventListener = new BaseHandler.ResultCallback() {
        @Override
        public void onSuccess(Object data, String msg) {
            refresh();
            // After clan members load, the list is rebuilt and online members are invited again,
            // as happens on attach.
            RaceSquadInviteHelper.inviteOnlineMembers();
        }

        @Override
        public void onError(String errorMsg) {

        }
    };
}
