/*
 * Roster of exactly five RaceSquadPlayerView slots. bind fills slots in list order and leaves the
 * rest empty with an invite click. Kick and invite taps from every slot are forwarded to one
 * PlayerActionListener. Owner mode decides per slot whether the kick button can appear.
 */
package com.talvavia.snake.module.championsrace.squad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadMember;

import java.util.ArrayList;

public class RaceSquadPlayersView extends FrameLayout {
    public RaceSquadPlayersView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RaceSquadPlayersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private RaceSquadPlayerView[] playerViews;

    {
        // Instance initializers run before the constructor body, so the array exists when
        // initViews fills it.
        playerViews = new RaceSquadPlayerView[5];
    }

    private void initViews() {
        // The inflated layout must contain all five player ids. A missing id leaves a null slot,
        // and bind would fail on it.
        inflate(getContext(), R.layout.race_squad_plaers_view, this);
        playerViews[0] = (RaceSquadPlayerView) findViewById(R.id.race_squad_player1);
        playerViews[1] = (RaceSquadPlayerView) findViewById(R.id.race_squad_player2);
        playerViews[2] = (RaceSquadPlayerView) findViewById(R.id.race_squad_player3);
        playerViews[3] = (RaceSquadPlayerView) findViewById(R.id.race_squad_player4);
        playerViews[4] = (RaceSquadPlayerView) findViewById(R.id.race_squad_player5);
    }

    /**
     * The member is captured at bind time. The listener field is read at click time, so calling
     * setListener after bind still works.
     */
    private void setKickListener(RaceSquadPlayerView playerView, final SquadMember member) {
        playerView.setKickClick(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (null != listener) {
                    listener.onKick(member);
                }
            }
        });
    }

    private void setInviteListener(RaceSquadPlayerView playerView) {
        playerView.setInviteClick(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (null != listener) {
                    listener.onInvite();
                }
            }
        });
    }

    public interface PlayerActionListener {
        void onKick(SquadMember member);

        void onInvite();
    }

    private PlayerActionListener listener;

    public void setListener(PlayerActionListener listener) {
        this.listener = listener;
    }

    public void bind(ArrayList<SquadMember> members, boolean isOwnerCheck) {
        // The list goes through SquadManager.moveCaptainToFront before any slot is filled, so the
        // order after that call sets which member lands in which slot.
        SquadManager.moveCaptainToFront(members);

        // There are always five slots. With 3 members, slots 0–2 show them and slots 3–4 become
        // empty invite slots; members past the fifth are not shown.
        for (int i = 0; i < playerViews.length; i++) {
            if (members != null && i < members.size()) {
                SquadMember member = members.get(i);
                RaceSquadPlayerView view = playerViews[i];
                if (isOwnerCheck) {
                    view.bindForOwner(member);
                } else {
                    view.bind(member);
                }
                // A kick listener is set even in non-owner mode. It has no effect there, because
                // bind keeps the kick button hidden.
                setKickListener(view, member);
            } else {
                playerViews[i].bind(null);
                // Empty slots get a fresh invite listener each bind. Their kick listener from an
                // earlier bind stays, but the kick button is hidden.
                setInviteListener(playerViews[i]);
            }
        }
    }
}
