/*
 * One member slot in a squad roster, with two modes. bind shows either a member's avatar and name,
 * or an empty icon when the member is null. bindForOwner calls bind and then may reveal the kick
 * button. The parent list view supplies the kick and invite listeners, which stay on their views
 * across binds.
 */
package com.talvavia.snake.module.championsrace.squad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadMember;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.user.UserInfoView;

/**
 * 用来显示队伍中的一位成员
 * 可以显示头像
 * 可以显示队伍为空
 * 可以显示 邀请并点击邀请
 * 可以显示 踢出队伍并点击踢出队伍
 */
public class RaceSquadPlayerView extends FrameLayout {
    public RaceSquadPlayerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RaceSquadPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private HeadIconView headView;
    private ImageView emptyIcon;
    private TextView nameText;
    private Button kickButton;

    private void initViews() {
        // inflate attaches the layout to this FrameLayout, so findViewById below searches the
        // inflated children.
        inflate(getContext(), R.layout.race_squad_player_view, this);
        headView = (HeadIconView) findViewById(R.id.player_head_view);
        emptyIcon = (ImageView) findViewById(R.id.player_empty_iv);
        nameText = (TextView) findViewById(R.id.player_name_tv);
        kickButton = (Button) findViewById(R.id.kick_player_bt);
    }

    public void bind(final SquadMember member) {
        // Every bind hides the kick button, so a slot reused for a non-owner view never keeps a
        // visible kick from an earlier bindForOwner.
        kickButton.setVisibility(GONE);
        // A null member shows only the empty icon, which the invite listener sits on. A real
        // member shows the avatar and name.
        emptyIcon.setVisibility(null == member ? VISIBLE : GONE);
        headView.setVisibility(null == member ? GONE : VISIBLE);
        nameText.setVisibility(null != member ? VISIBLE : GONE);

        // With a null member no listener is set. The old avatar listener stays on a head view that
        // is now GONE, so it cannot be tapped.
        if (null != member) {
            headView.showAvatar(member);
            nameText.setText(member.nickname);
            headView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    UserInfoView.show(getContext(), 17, member.uid);
                }
            });
        }
    }

    /**
     * Kick appears only when the current user is captain and the slot is someone else. For
     * example, a captain sees kick on the other four members but not on their own slot.
     */
    public void bindForOwner(final SquadMember member) {
        bind(member);

        if (null != member && SquadManager.isSelfCaptain()) {
            kickButton.setVisibility(!TextUtils.equals(member.uid, LoginUserStore.getUid()) ? VISIBLE : GONE);
        }
    }

    /**
     * The empty icon is visible only for a null member, so this listener fires only on empty
     * slots.
     */
    public void setInviteClick(View.OnClickListener listener) {
        emptyIcon.setOnClickListener(listener);
    }

    public void setKickClick(View.OnClickListener listener) {
        kickButton.setOnClickListener(listener);
    }
}
