/*
 * Lays out five GroupMemberView slots and binds them from GameState.teamInfo. refreshMembers fills
 * the slots in team order and gives delete buttons to the owner, while updateSquad puts the
 * captain first or leaves the first slot empty when the captain is absent. The value passed as
 * each slot's voice volume is the member's entry in the match rank map, or null when hidden.
 * Padding and dividers change with whether the match has rounds.
 */
package com.talvavia.snake.online.main.ui.makeTeam.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.GameState;

import java.util.ArrayList;

public class GroupMembersView extends RelativeLayout {

    /**
     * Fixed at five slots; both fill loops walk the whole array, and refreshMembers indexes it by
     * member position.
     */
    private GroupMemberView[] memberViews = new GroupMemberView[5];
    private LinearLayout membersContainer;

    public GroupMembersView(Context context) {
        this(context, null);
    }

    public GroupMembersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        updatePadding();
    }

    /**
     * 获取成员的排名
     */
    private Integer getMemberRank(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return GameState.matchInfo.rankMap.get(uid);
    }

    private void bindMember(boolean showVolume, GroupMemberView memberView, String uid, Integer mode) {
        memberView.setMember(uid, mode);
        if (showVolume) {
            memberView.setVoiceVolume(getMemberRank(uid));
        } else {
            memberView.setVoiceVolume(null);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_group_members_view, this);

        membersContainer = (LinearLayout) findViewById(R.id.members_container_layout);
        memberViews[0] = (GroupMemberView) findViewById(R.id.member1);
        memberViews[1] = (GroupMemberView) findViewById(R.id.member2);
        memberViews[2] = (GroupMemberView) findViewById(R.id.member3);
        memberViews[3] = (GroupMemberView) findViewById(R.id.member4);
        memberViews[4] = (GroupMemberView) findViewById(R.id.member5);
    }

    public void updatePadding() {
        // Rounds use 30 dp side padding and a drawable divider between slots, otherwise 10 dp and
        // no divider; requestLayout makes the change take effect.
        if(GameState.matchInfo.hasRound()){
            setPadding(DensityUtil.dp(30.0F),0,DensityUtil.dp(30.0F),0);
            membersContainer.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_00ffffff_w10dp));
        }else{
            setPadding(DensityUtil.dp(10.0F),0,DensityUtil.dp(10.0F),0);
            membersContainer.setDividerDrawable(null);
        }
        requestLayout();
    }

    /**
     * 按战队信息展示成员，队长排在最前
     */
    public void updateSquad(int memberCount, SquadInfoModel rankInfo) {
        // Copied into a new list so that moving the captain below does not reorder the team's own
        // list.
        ArrayList<String> memberList = new ArrayList<>(GameState.teamInfo.getMemberNames());

        int beginIndex = 0;

        // Example: members [a, b, c] with captain c become [c, a, b] in slots 0 to 2; if the
        // captain is absent, slot 0 is emptied and a, b and c go to slots 1 to 3.
        int i = memberList.indexOf(rankInfo.getCaptionId());
        if (i < 0) {
            // 队长不在队伍中时
            bindMember(true, memberViews[0], null, 0);
            beginIndex = 1;
        } else {
            // 如果有队长数据，则将当前数据移到数组最前，最前的就是队长，后续数据就是普通队员的数据
            String captainId = memberList.remove(i);
            memberList.add(0, captainId);
        }

        // The loop covers only the slots after beginIndex, so members beyond the fifth slot, or
        // the fourth when the captain is absent, are not shown, and leftover slots are emptied.
        for (int j = 0; j < memberViews.length - beginIndex; j++) {
            if (j < memberList.size()) {
                String uid = memberList.get(j);
                bindMember(true, memberViews[j+beginIndex], uid, 0);
            } else {
                bindMember(true, memberViews[j+beginIndex], null, 0);
            }
        }
    }

    /**
     * Rebinds only the volume indicators, using each slot's stored uid, without reloading user
     * info.
     */
    public void refreshMemberRanks(boolean showVolume) {
        if (showVolume) {
            for (int i = 0; i < memberViews.length; i++) {
                GroupMemberView memberView = memberViews[i];
                Integer rank = getMemberRank(memberView.getUid());
                memberView.setVoiceVolume(rank);
            }
        } else {
            for (int i = 0; i < memberViews.length; i++) {
                GroupMemberView memberView = memberViews[i];
                memberView.setVoiceVolume(null);
            }
        }
    }

    public void refreshMembers() {
        ArrayList<String> members = GameState.teamInfo.getMemberNames();
        int memberSize = members.size();

        // A delete button appears on every other member's slot only when the logged-in user owns
        // the team; the user's own slot never gets one.
        boolean teamOwner = GameState.teamInfo.isOwner(LoginUserStore.getUid());

        for (int i = 0; i < memberSize; i++) {
            String uid = members.get(i);

            boolean friendStatus = LoginUserStore.getUid().equals(uid);
            boolean shouldShowDelete = !friendStatus && teamOwner;

            bindMember(false, memberViews[i], uid, shouldShowDelete ? 1 : 0);
        }

        // Empties the slots past the member count so that earlier bindings do not remain.
        for (int i = memberSize; i < memberViews.length; i++) {
            bindMember(false, memberViews[i], null, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w!=oldw || h!=oldh){
            membersContainer.requestLayout();
        }
    }

    /**
     * 设置所有小组员的点击事件
     * @param listener 点击成员的事件
     */
    public void setMemberClickListener(GroupMemberView.OnMemberClickListener listener) {
        // Sets the same listener on all five slots, and it stays in place across rebinds because
        // setMember does not change it.
        GroupMemberView[] views = this.memberViews;
        for (GroupMemberView groupMemberView : views) {
            groupMemberView.setOnMemberClickListener(listener);
        }
    }
}
