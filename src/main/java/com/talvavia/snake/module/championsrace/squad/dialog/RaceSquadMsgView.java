/*
 * Shows the user's race messages, each either an invitation to join a team or a notice of removal
 * from one. The list comes from ChampionRaceManager's race info and is loaded by initView at
 * construction and again after each successfully handled message. Accept and refuse buttons on
 * invite rows call handleMsg, which sends the answer through ChampionRaceManager.handleRaceInvite.
 * A successful accept closes this dialog and opens RaceSquadView.
 */
package com.talvavia.snake.module.championsrace.squad.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceMsg;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.module.championsrace.squad.RaceSquadView;
import com.talvavia.snake.module.network.api.SimpleHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 车队组建 - 消息管理
 */
public class RaceSquadMsgView extends RaceBaseDialog {

    private RecyclerView msgList;
    private View emptyLayout;

    private MsgAdapter msgAdapter;

    public RaceSquadMsgView(Context context) {
        super(context);
        setRaceTitle("消息");
        setContentView(R.layout.race_squad_msg_view);

        msgList = (RecyclerView) findViewById(R.id.race_squad_msg_rv);
        emptyLayout = findViewById(R.id.race_squad_empty_lay);

        msgList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        msgList.addItemDecoration(new ListDividerDecoration(0, 0, DensityUtil.dpToPx(5.0F), LinearLayoutManager.VERTICAL));

        // The adapter starts on an empty list, and initView swaps in the real data only when there
        // is some.
        msgAdapter = new MsgAdapter(getContext(), new ArrayList<ChampionRaceMsg>());
        msgList.setAdapter(msgAdapter);

        initView();
    }

    private void initView() {
        List<ChampionRaceMsg> data = ChampionRaceManager.getRaceInfo().msg_list;
        // A null list and an empty list are both treated as having no messages.
        boolean isEmpty = data == null || data.size() <= 0;
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        msgList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // With no messages the adapter is left unchanged, and only the visibility of the list and
        // the empty layout switches.
        if (!isEmpty) {
            msgAdapter.setData(data);
            msgAdapter.notifyDataSetChanged();
        }
    }

    public static void show(Context context) {
        DialogBuilder.create()
                .setContentView(new RaceSquadMsgView(context))
                .setMode(1)
                .build();
    }

    /**
     * action is 1 for accept and 2 for refuse, as passed by the row buttons.
     */
    private void handleMsg(ChampionRaceMsg msg, int action) {
        ChampionRaceManager.handleRaceInvite(msg, action, new SimpleHandler.SimpleCallback() {
            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess() {
                // The list is re-read from the race info after every successful answer, whether it
                // was an accept or a refusal.
                initView();
                boolean isAgree = action == 1;
                // Only an accept leaves this dialog: the dialog is closed first, then the squad
                // view opens with the same context.
                if (isAgree){
                    close();
                    RaceSquadView.show(getContext());
                }
            }
        });
    }

    class MsgAdapter extends BaseRecyclerAdapter<ChampionRaceMsg> {

        public MsgAdapter(Context context, List<ChampionRaceMsg> msgs) {
            super(context, R.layout.race_squad_msg_item_view, msgs);
        }

        @Override
        protected void convert(ViewHolder holder, final ChampionRaceMsg msg, int index) {
            HeadIconView headIconView = (HeadIconView) holder.getView(R.id.msg_head_view);
            TextView contentTv = (TextView) holder.getView(R.id.msg_content_tv);
            View actionLayout = holder.getView(R.id.race_msg_bt_lay);
            Button acceptButton = (Button) holder.getView(R.id.msg_accept_bt);
            Button refuseButton = (Button) holder.getView(R.id.msg_refuse_bt);

            headIconView.showAvatar(msg);

            // Only invite messages get the accept/refuse row. Any other type hides that row, and
            // its text reads as a removal notice.
            boolean isInvite = msg.type == ChampionRaceMsg.Invite;
            actionLayout.setVisibility(isInvite ? View.VISIBLE : View.GONE);

            String name = msg.nickname;
            // Nicknames longer than 7 characters are cut to 7 plus an ellipsis. A 10-character
            // name becomes its first 7 characters followed by "...", and a 7-character name is
            // shown whole.
            int MAX_LENGTH = 7;
            if (name.length() > MAX_LENGTH) {
                name = name.substring(0, MAX_LENGTH) + "...";
            }

            contentTv.setText(name + (isInvite ? "邀请你加入" : "将你请离") + "比赛队伍");

            // Listeners are set on every bind because holders are reused across rows. msg is
            // final, so each listener answers the message of the row it was bound for.
            acceptButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    handleMsg(msg, 1);
                }
            });
            refuseButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    handleMsg(msg, 2);
                }
            });
        }
    }
}
