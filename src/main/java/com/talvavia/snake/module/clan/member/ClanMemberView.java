/*
 * Shows one clan's member list with a header count, a backup-member hint, an invite button and
 * per-row management menus. The caller hands in a ClanInfo through setClanInfo, which decides
 * read-only mode by comparing its id with the current clan's id. refresh then re-fetches the clan
 * info and loads members. Each member list is copied, sorted by MemberComparator and pushed into
 * the adapter. While attached, EventBus events for membership changes reload the list, and
 * online-state events re-sort it. Row actions (assign captain, promote, demote, kick) come from
 * buildActions, are chosen in a popup and, after the server succeeds, edit the shared members,
 * clanInfo and myRole in place.
 */
package com.talvavia.snake.module.clan.member;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.helper.prefs.ClanPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanMemberManager;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.model.userinfo.cache.OnlineStateCache;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.clan.handler.ClanKickHandler;
import com.talvavia.snake.module.social.clan.handler.RoleInfoHandler;
import com.talvavia.snake.module.home.main.event.clan.ClanMemberChangeEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanMemberJoinedEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.main.ui.dialog.ClanGradeRuleDialog;
import com.talvavia.snake.online.model.OnlineState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * setClanInfo and setClanInfoView must both be called before refresh, any member event or any
 * kick, because clanInfo.id and clanInfoView are dereferenced without null checks.
 */
public class ClanMemberView extends FrameLayout implements ClanInfoView.ClanInfoCallback {

    /*****************************view define***************************************/
    private TextView memberNumText;//成员1/2
    private View inviteMemberBtn;
    private TextView roleHintText;
    private ListView memberList;

    /*****************************data define***************************************/
    ClanInfo clanInfo;
    boolean isReadOnly; //是否只读状态（非战队成员时为true）
    /**
     * Role code of the viewing user, used to gate the manage button and row actions: 0 in
     * read-only mode, otherwise 1, 2, 5 or 3 as set by updateHeader, and 3 after handing over
     * captaincy. The checks also treat 4 like 3.
     */
    int myRole;
    /**
     * Set while binding the row whose uid equals the logged-in uid, so it stays null until that
     * row has been drawn; assignCaptain writes to it.
     */
    ClanMember selfMember;
    MemberAdapter adapter;
    /**
     * The unsorted list from the last fetch; every render works on a sorted copy, so online-state
     * updates applied here survive re-sorting.
     */
    List<ClanMember> members;
    /**
     * Lets a read-only refresh skip a reload once the list has arrived; the own-clan paths always
     * go back to ClanMemberManager.
     */
    boolean memberLoaded;//列表是否加载
    /**
     * Shared by the read-only load and the own-clan cache-miss load, so each success and error
     * path dismisses whichever dialog is current.
     */
    DialogManager loadingDialog;
    private ClanInfoView clanInfoView;
    private View inviteIndicator;
    /**
     * The last action popup, kept so handleAction can dismiss it before running the chosen action.
     */
    private PopupWindow popupWindow;

    public ClanMemberView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout and wires the invite click through SingleClickListener. It fills the
     * backup hint once with the formal-member threshold from ClanConfigAccessor, so a changed
     * threshold shows only in newly built views.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.clan_member_view, this);

        memberNumText = (TextView) findViewById(R.id.clan_member_num_txt);

        inviteMemberBtn = findViewById(R.id.invite_member_txt);
        inviteMemberBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showInviteDialog();
            }
        });

        memberList = (ListView) findViewById(R.id.member_list);

        roleHintText = (TextView) findViewById(R.id.role_hint_txt);

        inviteIndicator = findViewById(R.id.invite_member_indicator);

        String formalCupStr = String.format("您目前是候补成员，贡献活跃值超过%d时，将自动转为正式队员。", ClanConfigAccessor.getFormalMemberCup());
        roleHintText.setText(formalCupStr);
    }

    /**
     * Time of the last successful own-clan fetch, compared against a 5000 ms window in
     * loadMemberList.
     */
    long lastRefreshTime = 0;

    /**
     * refreshRoleView runs first, using the read-only flag from setClanInfo. fetchClanInfo then
     * works asynchronously and may flip that flag and recompute myRole later, after the member
     * load below has already chosen its path.
     */
    public void refresh() {
        //刷新invite
        refreshRoleView();
        fetchClanInfo();
        getClanMemberList();

        //第一次进入战队时，显示小红点
        if (!isReadOnly && ClanPrefs.isClanFirstJoinClan()) {
            inviteIndicator.setVisibility(VISIBLE);
            ClanPrefs.setClanFirstJoinClan(false);
        } else {
            inviteIndicator.setVisibility(GONE);
        }
    }

    void showInviteDialog() {
        // INVISIBLE, unlike the GONE used in refresh, keeps the dot's space in the layout.
        inviteIndicator.setVisibility(INVISIBLE);
        Context context = getContext();
        ClanInviteFriendView view = new ClanInviteFriendView(context);
        DialogHelper.showDialog(context, view, 1);
    }


    /**
     * Refreshes the clan info view and re-pulls the own clan's members through refreshMembers,
     * bypassing the read-only branch of loadMemberList.
     */
    public void refreshAll() {
        notifyClanInfoView();

        refreshMemberList();
    }


    /**
     * Replaces clanInfo with the refreshed copy and recomputes the read-only flag the same way
     * setClanInfo does. A failure is ignored, so the header keeps the old data.
     */
    private void fetchClanInfo() {
        ClanCache.getInstance().getClanInfoRefreshed(clanInfo.id, new ClanCache.ClanInfoCallback() {

            @Override
            public void onSuccess(ClanInfo clanInfoResult) {
                clanInfo = clanInfoResult;
                if (TextUtils.equals(ClanCache.getCurrentClanId(), clanInfo.id)) {
                    isReadOnly = false;
                } else {
                    isReadOnly = true;
                }

                updateHeader();
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });
    }

    /**
     * 拉取成员列表
     */
    private void getClanMemberList() {
        // Once a read-only list is loaded, later refreshes only request online states for the
        // members already held instead of showing a loading dialog again.
        if (isReadOnly && memberLoaded) {
            getMemberStatus();
        } else {
            loadMemberList();
        }
    }

    /**
     * The read-only branch forces myRole to 0 and hides invite. Otherwise only the backup hint is
     * toggled, and the real role arrives later from updateHeader.
     */
    private void refreshRoleView() {
        if (isReadOnly) {
            myRole = 0;
            inviteMemberBtn.setVisibility(INVISIBLE);
        } else {
            if (clanInfo.selfIsBackupMember()) {
                roleHintText.setVisibility(VISIBLE);
            } else {
                roleHintText.setVisibility(GONE);
            }
        }

        updateManageButton();
    }


    /**
     * Read-only mode fetches another clan's members by id and always shows a loading dialog.
     * Own-clan mode asks ClanMemberManager.getMembers, which either returns a model to render
     * right away or null, in which case a loading dialog is shown and the callback does the
     * rendering.
     */
    private void loadMemberList() {
        if (isReadOnly) {
            loadingDialog = new DialogManager();
            loadingDialog.show(getContext(), null, true);
            ClanMemberManager.fetchMembers(clanInfo.id, new BaseHandler.ResultCallback<ClanMembersListModel>() {

                @Override
                public void onSuccess(ClanMembersListModel data, String json) {
                    // The list is copied before the clanInfo check, so members is stored even when
                    // nothing gets rendered.
                    members = new ArrayList<ClanMember>(data.mDataList);

                    // Without clanInfo the list is neither rendered nor marked loaded, so the next
                    // refresh loads it again.
                    if (clanInfo == null) {
                        return;
                    }

                    //拉取成员状态
                    memberLoaded = true;
                    // States are requested for the stored list, while sorting proceeds at once
                    // with whatever onlineState each member already carries.
                    getMemberStatus();
                    List<ClanMember> sortedList = sortedMembers();

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    updateMemberAdapter(sortedList);
                }

                @Override
                public void onError(String errMsg) {
                    // No null check is needed here: this branch created the dialog just before the
                    // request.
                    loadingDialog.dismiss();
                    ToastUtil.show(errMsg);
                }
            });
            return;
        }

        //拉取成员列表
        if (System.currentTimeMillis() - lastRefreshTime > 5000) {
            ClanMemberManager.getInstance().lastFetchTime = 0;
        }
        ClanMembersListModel clanMemberModel = ClanMemberManager.getInstance().getMembers(new BaseHandler.ResultCallback<ClanMembersListModel>() {
            @Override
            public void onSuccess(ClanMembersListModel data, String json) {
                lastRefreshTime = System.currentTimeMillis();
                members = new ArrayList<ClanMember>(data.mDataList);

                if (clanInfo == null) {
                    return;
                }

                //拉取成员状态
                memberLoaded = true;
                getMemberStatus();
                List<ClanMember> sortedList = sortedMembers();

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                updateMemberAdapter(sortedList);
            }

            @Override
            public void onError(String errMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(errMsg);
            }
        });

        // A null model means nothing is ready yet, so the dialog stays up until the callback's
        // success or error dismisses it.
        if (clanMemberModel == null) {
            loadingDialog = new DialogManager();
            loadingDialog.show(getContext(), null, true);
        } else {
            // Cached data renders right away through the same steps as the callback: copy,
            // clanInfo check, state request, sort, dismiss, update.
            members = new ArrayList<ClanMember>(clanMemberModel.mDataList);

            if (clanInfo == null) {
                return;
            }

            //拉取成员状态
            memberLoaded = true;
            getMemberStatus();
            List<ClanMember> sortedList = sortedMembers();

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            updateMemberAdapter(sortedList);
        }
    }


    private void refreshMemberList() {
        // Unlike loadMemberList, this path does not set memberLoaded and ignores errors, so a
        // failed refresh silently keeps the current rows.
        ClanMemberManager.getInstance().refreshMembers(new BaseHandler.ResultCallback<ClanMembersListModel>() {
            @Override
            public void onSuccess(ClanMembersListModel data, String json) {
                members = new ArrayList<ClanMember>(data.mDataList);

                if (clanInfo == null) {
                    return;
                }

                //拉取成员状态
                getMemberStatus();
                List<ClanMember> sortedList = sortedMembers();
                List<ClanMember> membersTemp = sortedMembers();

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                updateMemberAdapter(membersTemp);
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }


    /**
     * The view is looked up on each call. The button shows only for a member of this clan with
     * role 1, 2 or 5; role 0 is always read-only, so it is hidden too.
     */
    void updateManageButton() {
        View manageBtn = findViewById(R.id.header_manage_txt);

        // 队员(3)和候补(4)没有管理权限
        if (!isReadOnly && myRole != 3 && myRole != 4) {
            manageBtn.setVisibility(VISIBLE);
        } else {
            manageBtn.setVisibility(INVISIBLE);
        }
    }


    /**
     * Also refreshes the manage button, because myRole may have changed since the last render. The
     * first call creates and attaches the adapter, and later calls only swap its contents so the
     * ListView keeps the same adapter.
     */
    void updateMemberAdapter(List<ClanMember> newMembers) {
        updateManageButton();

        if (adapter == null) {
            MemberAdapter memberAdapter = new MemberAdapter(getContext(), newMembers);
            memberList.setAdapter(memberAdapter);
            adapter = memberAdapter;
        } else {
            adapter.setMembers(newMembers);
        }
    }


    /**
     * Keeps its own copy of the rows, so removing a row here does not change the view's members
     * list.
     */
    private class MemberAdapter extends BaseAdapter {

        private Context context;
        private List<ClanMember> members;

        public MemberAdapter(Context ctx, List<ClanMember> membersParam) {
            context = ctx;
            members = new ArrayList<ClanMember>(membersParam);
        }

        public void setMembers(List<ClanMember> members) {
            this.members.clear();
            this.members.addAll(members);
            notifyDataSetChanged();
        }

        /**
         * Walks the list counting positions until the uid matches. With three rows and the match
         * at position 1 the loop breaks at idx 1 and that row is removed. With no match idx ends
         * at 3, equal to size, and nothing changes.
         */
        public void removeMemberByUid(String uid) {
            int idx = 0;
            for (Iterator<ClanMember> iterator = members.iterator(); iterator.hasNext(); idx++) {
                ClanMember member = iterator.next();
                if (TextUtils.equals(uid, member.uid)) {
                    break;
                }
            }
            if (idx < members.size()) {
                members.remove(idx);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return members.size();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.clan_member_item, null);
                holder = new ViewHolder();
                holder.rootView = convertView;
                holder.avatarImg = (HeadIconView) convertView.findViewById(R.id.member_avatar_img);
                holder.sexImg = (ImageView) convertView.findViewById(R.id.member_sex_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.member_name_txt);
                holder.qualifyingImg = (ImageView) convertView.findViewById(R.id.qualilying_img);
                holder.cupExplainBtn = convertView.findViewById(R.id.cup_explain_btn);
                holder.cupNumText = (TextView) convertView.findViewById(R.id.member_cup_num_txt);
                holder.roleText = (TextView) convertView.findViewById(R.id.member_role_txt);
                holder.roleExplainBtn = convertView.findViewById(R.id.role_explain_btn);
                holder.statusText = (TextView) convertView.findViewById(R.id.member_status_txt);
                holder.moreBtn = convertView.findViewById(R.id.more_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ClanMember member = members.get(position);

            //head
            holder.avatarImg.showAvatar(member);
            // Each bind replaces the row click with one bound to this position's member, so a
            // recycled row never opens the previous member's profile.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoView.show(getContext(), 5, member.uid);
                }
            });

            // Reset to VISIBLE before choosing the icon, since a recycled row may have been hidden
            // for a member with no gender.
            holder.sexImg.setVisibility(VISIBLE);
            if (member.isMale()) {
                holder.sexImg.setImageResource(R.drawable.gender_boy_with_background);
            } else if (member.isFemale()) {
                holder.sexImg.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                holder.sexImg.setVisibility(INVISIBLE);
            }

            //name
            holder.nameText.setText(member.nickname);

            //star
            ImageLoader.displayImage(QualifyingLevelManager.getInstance().getMaxChallengerLevel(member.uid, member.grade_info.star, member.grade_info.isChallenger()).url, holder.qualifyingImg);


            //cup
            int weekCup = member.getWeekCup();
            // Counts above 9999 are shown in whole thousands: 12345 becomes "12k", while 9999
            // stays "9999". Week and total counts are joined as "week/total", for example
            // "850/12k".
            String weekCupStr = weekCup > 9999 ? weekCup / 1000 + "k" : String.valueOf(weekCup);
            int totalCup = member.getTotalCup();
            String totalCupStr = totalCup > 9999 ? totalCup / 1000 + "k" : String.valueOf(totalCup);
            String gainCupStr = String.format("%s/%s", weekCupStr, totalCupStr);
            holder.cupNumText.setText(gainCupStr);

            //role
            holder.rootView.findViewById(R.id.role_lay).setOnClickListener(null);
            holder.rootView.findViewById(R.id.role_lay).setClickable(false);
            holder.rootView.findViewById(R.id.cup_num_lay).setOnClickListener(null);
            holder.rootView.findViewById(R.id.cup_num_lay).setClickable(false);
            // Role text follows the first matching predicate. Only captain rows show both
            // explanation buttons and get click targets, and a member matching no role gets empty
            // text with both buttons hidden.
            if (member.isCaptain()) {
                holder.roleText.setText("队长");
                holder.roleExplainBtn.setVisibility(View.VISIBLE);
                View.OnClickListener rolelistener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPermissionDialog();
                    }
                };
                // These listeners are set only on captain rows. Because convertViews are reused, they
                // are cleared above before each row is bound.
                holder.rootView.findViewById(R.id.role_lay).setOnClickListener(rolelistener);

                holder.cupExplainBtn.setVisibility(View.VISIBLE);
                holder.rootView.findViewById(R.id.cup_num_lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGradeRuleDialog();
                    }
                });
            } else if (member.isViceCaptain()) {
                holder.roleText.setText("副队");
                holder.roleExplainBtn.setVisibility(View.GONE);
                holder.cupExplainBtn.setVisibility(View.GONE);
            } else if (member.isElite()) {
                holder.roleText.setText("精英");
                holder.roleExplainBtn.setVisibility(View.GONE);
                holder.cupExplainBtn.setVisibility(View.GONE);
            } else if (member.isRegular()) {
                holder.roleText.setText("队员");
                holder.roleExplainBtn.setVisibility(View.GONE);
                holder.cupExplainBtn.setVisibility(View.GONE);
            } else if (member.isSubstitute()) {
                holder.roleText.setText("候补");
                holder.roleExplainBtn.setVisibility(View.GONE);
                holder.cupExplainBtn.setVisibility(View.GONE);
            } else {
                holder.roleText.setText("");
                holder.roleExplainBtn.setVisibility(View.GONE);
                holder.cupExplainBtn.setVisibility(View.GONE);
            }


            //status
            if (TextUtils.equals(member.uid, LoginUserStore.getUid())) {
                selfMember = member;

                member.onlineState = new OnlineState();
                member.onlineState.state = 2;

                convertView.setBackgroundResource(R.drawable.shape_dadbe8_corners4);
            } else {
                convertView.setBackgroundResource(R.drawable.shape_ebecf4_corner4);
            }
            // A missing state maps to -1 and falls to the default branch, which shows empty text.
            // States 3 and 4 share one label.
            int state = (member.onlineState == null) ? -1 : member.onlineState.state;
            switch (state) {
                case 2:
                    holder.statusText.setText("在线");
                    holder.statusText.setTextColor(Color.parseColor("#69c66d"));
                    break;
                case 1:
                    holder.statusText.setText("离线");
                    holder.statusText.setTextColor(Color.parseColor("#999999"));
                    break;
                case 3:
                case 4:
                    holder.statusText.setText("组队中");
                    holder.statusText.setTextColor(Color.parseColor("#eebe00"));
                    break;
                case 5:
                    holder.statusText.setText("游戏中");
                    holder.statusText.setTextColor(Color.parseColor("#eebe00"));
                    break;
                default:
                    holder.statusText.setText("");
                    break;
            }

            //more
            if (isReadOnly) {
                holder.moreBtn.setVisibility(INVISIBLE);
            } else if (myRole == 3 || myRole == 4) {
                holder.moreBtn.setVisibility(INVISIBLE);
            } else {//选择权限
                final List<ActionItem> actions = buildActions(member);
                if (actions.isEmpty()) {
                    holder.moreBtn.setVisibility(INVISIBLE);
                } else {
                    holder.moreBtn.setVisibility(View.VISIBLE);
                    holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showActionPopup(view, actions);
                        }
                    });
                }
            }

            return convertView;
        }

        private void showPermissionDialog() {
            ClanMemberPermissionView memberPermissionView = new ClanMemberPermissionView(context);
            DialogHelper.showDialog(context, memberPermissionView, 1);
        }

        private void showGradeRuleDialog() {
            ClanGradeRuleDialog.showDialog(context, false);
        }
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    private static class ViewHolder {
        View rootView;
        HeadIconView avatarImg;
        ImageView sexImg;
        TextView nameText;
        ImageView qualifyingImg;
        TextView cupNumText;
        TextView roleText;
        View cupExplainBtn;
        TextView statusText;
        View moreBtn;
        View roleExplainBtn;
    }


    /**
     * Sorts a copy so members keeps fetch order. It requires members to be non-null.
     */
    List<ClanMember> sortedMembers() {
        List<ClanMember> result = new ArrayList<ClanMember>(members);
        Collections.sort(result, new MemberComparator());
        return result;
    }

    /**
     * The header reads memberNumber/memberLimitNumber, for example 12/30. In read-only mode myRole
     * is left as it was; otherwise captain, vice captain and elite get 1, 2 and 5, and everyone
     * else, backups included, gets 3, with the backup hint toggled.
     */
    void updateHeader() {

        //更新战队人数
        String hintStr = String.format("战队成员%d/%d", clanInfo.memberNumber, clanInfo.memberLimitNumber);
        memberNumText.setText(hintStr);

        if (!isReadOnly) {
            //更新角色信息
            if (clanInfo.selfIsCaptain()) {
                myRole = 1;
            } else if (clanInfo.selfIsViceCaptain()) {
                myRole = 2;
            } else if (clanInfo.selfIsElite()) {
                myRole = 5;
            } else {
                myRole = 3;
                if (clanInfo.selfIsBackupMember()) {
                    roleHintText.setVisibility(View.VISIBLE);
                } else {
                    roleHintText.setVisibility(View.GONE);
                }
            }
        }

        updateManageButton();
    }

    /**
     * 刷新用户状态
     */
    void getMemberStatus() {
        // Passes the live members list, so state updates apply to the same objects that
        // sortedMembers copies.
        OnlineStateCache.requestOnlineStates(members);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached and is undone in onDetachedFromWindow, so the
        // subscribers below run only for a view on screen, on the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanMemberChange(ClanMemberChangeEvent event) {
        notifyClanInfoView();

        refreshMemberList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanMemberJoined(ClanMemberJoinedEvent event) {
        notifyClanInfoView();

        refreshMemberList();
    }

    void notifyClanInfoView() {
        clanInfoView.showMainView();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * map操作：成员在线变化-- 更新成员状态列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineStateChange(UserOnlineModel model) {
        if (members == null) {
            return;
        }
        OnlineStateCache.applyOnlineStates(members, model);

        List<ClanMember> sortedList = sortedMembers();

        if (adapter != null) {
            adapter.setMembers(sortedList);
        }
    }

    /**
     * Orders rows by online state, then role, then star count descending, then season cup
     * descending, and finally by nickname. The raw Comparator casts both arguments, so only
     * ClanMember lists may be sorted with it.
     */
    public static class MemberComparator implements Comparator {
        private int onlineRank(OnlineState state) {
            // State 1 ranks 2 and every other state ranks 1, so offline members follow members in
            // any other state. For example, an online l against an offline r gives 1 - 2 = -1, and
            // l comes first.
            return state.state == 1 ? 2 : 1;
        }

        private int compareOnline(ClanMember l, ClanMember r) {
            if (l.onlineState == null) {
                // A member without a state sorts after every member with one; two stateless
                // members compare equal here.
                return r.onlineState == null ? 0 : 1;
            }
            return r.onlineState == null ? -1 : onlineRank(l.onlineState) - onlineRank(r.onlineState);
        }

        private int compareRole(ClanMember l, ClanMember r) {
            // Passing r before l reverses whatever order ClanInfo.compareRole defines for its two
            // arguments.
            return ClanInfo.compareRole(r.getRole(), l.getRole());
        }

        private int compareStar(ClanMember l, ClanMember r) {
            // Subtracting l from r puts higher stars first: l with 10 and r with 7 gives 7 - 10 =
            // -3, so l sorts first.
            return r.grade_info.star - l.grade_info.star;
        }

        private int compareCup(ClanMember l, ClanMember r) {
            return r.getSeasonCup() - l.getSeasonCup();
        }

        private int compareNickname(ClanMember l, ClanMember r) {
            return l.nickname.compareTo(r.nickname);
        }

        /**
         * Each key is consulted only when every earlier key ties. Nickname is the last key, and
         * compareTo requires non-null nicknames.
         */
        public int compareMembers(ClanMember l, ClanMember r) {
            int diff = compareOnline(l, r);

            if (diff == 0) {
                diff = compareRole(l, r);
                if (diff == 0) {
                    diff = compareStar(l, r);
                    if (diff == 0) {
                        diff = compareCup(l, r);
                        if (diff == 0) {
                            diff = compareNickname(l, r);
                        }
                    }
                }
            }

            return diff;
        }

        public int compare(Object l, Object r) {
            return compareMembers((ClanMember) l, (ClanMember) r);
        }
    }

    /**
     * type is 1 for assign captain, 2 for promote, 3 for demote and 4 for kick, matching the
     * dispatch in handleAction.
     */
    private static class ActionItem {
        public String label;
        public int type;
        public ClanMember member;
    }

    /**
     * 构建可操作列表
     */
    List<ActionItem> buildActions(ClanMember member) {
        List<ActionItem> actions = new ArrayList<>();
        if (myRole == 0 || myRole == 3 || myRole == 4) {
            return actions;
        }
        if (member.uid.equals(LoginUserStore.getUid())) {
            return actions;
        }

        if (myRole == 1) {
            if (member.getRole() == 2) {
                ActionItem item = new ActionItem();
                item.type = 1;//任命队长
                item.member = member;
                item.label = "任命队长";
                actions.add(item);

                item = new ActionItem();
                item.type = 3;//降低职位
                item.member = member;
                item.label = "降低职位";
                actions.add(item);

                item = new ActionItem();
                item.type = 4;//踢出战队
                item.member = member;
                item.label = "踢出战队";
                actions.add(item);
            } else if (member.getRole() == 5) {
                ActionItem item = new ActionItem();
                item.type = 2;//提升
                item.member = member;
                item.label = "提升职位";
                actions.add(item);

                item = new ActionItem();
                item.type = 3;//降低职位
                item.member = member;
                item.label = "降低职位";
                actions.add(item);

                item = new ActionItem();
                item.type = 4;//踢出战队
                item.member = member;
                item.label = "踢出战队";
                actions.add(item);
            } else if (member.getRole() == 3) {
                ActionItem item = new ActionItem();
                item.type = 2;//提升
                item.member = member;
                item.label = "提升职位";
                actions.add(item);

                item = new ActionItem();
                item.type = 4;//踢出战队
                item.member = member;
                item.label = "踢出战队";
                actions.add(item);
            } else if (member.getRole() == 4) {
                ActionItem item = new ActionItem();
                item.type = 4;//踢出战队
                item.member = member;
                item.label = "踢出战队";
                actions.add(item);
            } else {
                return actions;
            }
        } else if (myRole == 2 && member.getRole() != 1 && member.getRole() != 2
                && (member.getRole() == 5 || member.getRole() == 3 || member.getRole() == 4)) {
            ActionItem item = new ActionItem();
            item.type = 4;//踢出
            item.member = member;
            item.label = "踢出战队";
            actions.add(item);
        }
        return actions;
    }

    /**
     * Builds a vertical list of equally weighted labels with a 1dp divider between neighbours, so
     * n actions need n - 1 dividers. The list sits inside a bubble background with 3dp side and
     * 5dp vertical margins.
     */
    void showActionPopup(View anchorView, List<ActionItem> actions) {
        Context ctx = getContext();
        LinearLayout actionsView = new LinearLayout(ctx);
        actionsView.setOrientation(LinearLayout.VERTICAL);

        int onColor = Color.parseColor("#999999");
        int offColor = Color.parseColor("#ebecf4");
        // Zero height with weight 1 splits the remaining height evenly among the labels.
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(1));

        itemLp.weight = 1;
        int n = actions.size();
        for (int i = 0; i < n; i++) {
            final ActionItem item = actions.get(i);
            TextView textView = new TextView(ctx);
            textView.setText(item.label);
            textView.setTextColor(onColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setGravity(Gravity.CENTER);
            actionsView.addView(textView, itemLp);
            if (i < n - 1) {
                View lineView = new View(ctx);
                lineView.setBackgroundColor(offColor);
                actionsView.addView(lineView, lineLp);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleAction(item);
                }
            });
        }

        int padX = DensityUtil.dip2px(3);
        int padY = DensityUtil.dip2px(5);

        FrameLayout bubble = new FrameLayout(ctx);
        bubble.setBackgroundResource(R.drawable.clan_bubble);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = padX;
        params.rightMargin = padX;
        params.topMargin = padY;
        params.bottomMargin = padY;
        bubble.addView(actionsView, params);

        // The size grows with the action count: 80dp plus both side pads wide, and 25dp per action
        // plus both vertical pads high. For example, three actions give 75dp of label area plus
        // the pads, with the dividers sharing that space.
        int width = DensityUtil.dip2px(80) + padX * 2;
        int height = DensityUtil.dip2px(n * 25) + padY * 2;
        PopupWindow window = new FixedPopupWindow(ctx);
        window.setContentView(bubble);
        window.setWidth(width);
        window.setHeight(height);
        // The x offset of -width puts the popup's right edge at the anchor's left edge. The y
        // offset lifts it from below the anchor by half its own height plus half the anchor's
        // height, which centres it vertically on the anchor. For example, with a 100px popup and a
        // 40px anchor the offset is -70.
        window.showAsDropDown(anchorView, -width, -(height / 2 + anchorView.getHeight() / 2));
        popupWindow = window;
    }

    /**
     * The popup is dismissed before any action runs, so a confirmation or loading dialog never
     * opens over it. Unknown types do nothing.
     */
    private void handleAction(ActionItem item) {
        //关闭弹窗
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        //处理
        if (item.type == 1) {//assign
            assignCaptain(item.member);
        } else if (item.type == 2) {//promote
            promoteMember(item.member);
        } else if (item.type == 3) {//demote
            demoteMember(item.member);
        } else if (item.type == 4) {//kick
            kickMember(item.member);
        }
    }

    /**
     * The server call happens inside ClanMemberAssignView; this callback only mirrors its result
     * locally.
     */
    private void assignCaptain(final ClanMember member) {
        Context ctx = getContext();
        ClanMemberAssignView assignView = new ClanMemberAssignView(ctx);
        assignView.setTargetMember(member);
        assignView.setCallback(new ClanMemberAssignView.Callback() {
            @Override
            public void onAssigned(ClanMember assignedMember) {
                //自己降为队员
                myRole = 3;
                selfMember.role = 3;
                //更新clanInfo
                clanInfo.role = 3;
                clanInfo.viceCaptainUidArray.remove(assignedMember.uid);
                //设置新队长
                assignedMember.role = 1;
                clanInfo.captainUid = assignedMember.uid;
                //更新列表
                adapter.notifyDataSetChanged();

                //发送战队消息
                ClanMsgManager.getInstance().sendInviteMsg(4, assignedMember.uid);

                //更新管理按钮
                updateManageButton();
            }
        });
        DialogHelper.showDialog(ctx, assignView, 1);
    }

    /**
     * Elite becomes vice captain and regular becomes elite; any other role sends its own role
     * unchanged. When four or more vice captains exist, an explanatory dialog is shown and no
     * request is made.
     */
    private void promoteMember(final ClanMember member) {
        Context ctx = getContext();

        int targetRole;
        int roleCode = member.getRole();
        if (roleCode == 5) {//精英 升至 副队长
            if (clanInfo.viceCaptainUidArray.size() >= 4) {
                DialogHelper.showDialog(ctx, new ClanManyViceCaptionView(ctx), 1);
                return;
            }
            targetRole = 2;
        } else if (roleCode == 3) {//队员 升至 精英
            targetRole = 5;
        } else {
            targetRole = roleCode;
        }

        //显示loading
        final DialogManager dialog = new DialogManager();
        dialog.show(getContext(), null, true);
        ClanApi.changeMemberRole(member.uid, targetRole, new RoleInfoHandler.Listener() {
            @Override
            public void onSuccess(String uid, int role, long timestamp) {
                dialog.dismiss();
                //更新本地
                member.role = role;
                if (role == 2) {
                    clanInfo.viceCaptainUidArray.add(member.uid);
                }
                //第一步：更新列表
                adapter.notifyDataSetChanged();

                //发送战队消息
                if (role == 2) {
                    ClanMsgManager.getInstance().sendInviteMsg(3, member.uid);
                } else if (role == 5) {
                    ClanMsgManager.getInstance().sendInviteMsg(5, member.uid);
                }
            }

            @Override
            public void onFailure(String errMsg, JsonObject errJson) {
                dialog.dismiss();
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Vice captain goes down to elite and elite to regular; oldRole is kept so the success
     * callback knows whether a vice captain slot was freed.
     */
    private void demoteMember(final ClanMember member) {
        int roleCode = member.getRole();
        final int oldRole = roleCode;
        final int targetRole;
        if (roleCode == 2) {//副队长 降至 精英
            targetRole = 5;
        } else if (roleCode == 5) {//精英 降至 队员
            targetRole = 3;
        } else {
            targetRole = roleCode;
        }

        //显示loading
        final DialogManager dialog = new DialogManager();
        dialog.show(getContext(), null, true);

        ClanApi.changeMemberRole(member.uid, targetRole, new RoleInfoHandler.Listener() {
            @Override
            public void onSuccess(String uid, int role, long timestamp) {
                dialog.dismiss();
                //更新本地
                member.role = role;
                // A demoted vice captain leaves the vice captain list. If the server returned a
                // role other than the requested elite role, the member was placed lower, and a
                // toast says so.
                if (oldRole == 2) {
                    clanInfo.viceCaptainUidArray.remove(member.uid);
                    //提示用户 降级
                    if (targetRole != role) {
                        ToastUtil.show("精英数量已达上限，降职为队员");
                    }
                }
                //更新列表
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errMsg, JsonObject errJson) {
                dialog.dismiss();
                ToastUtil.show(errMsg);
            }
        });
    }


    /**
     * Sends the target uid through ClanApi.loadClanDetailWithRole with a ClanKickHandler listener,
     * and only removes the member locally after that reports success.
     */
    private void kickMember(final ClanMember member) {
        //显示loading
        final DialogManager dialog = new DialogManager();
        dialog.show(getContext(), null, true);

        ClanApi.loadClanDetailWithRole(member.uid, new ClanKickHandler.Listener() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                //更新本地
                if (member.getRole() == 2) {
                    clanInfo.viceCaptainUidArray.remove(member.uid);
                }

                notifyClanInfoView();

                //更新列表
                adapter.removeMemberByUid(member.uid);
            }

            @Override
            public void onFailure(String errMsg, JsonObject errJson) {
                dialog.dismiss();
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * clanInfo must be non-null. The read-only flag is true whenever this clan's id differs from
     * ClanCache's current clan id, and the header and role are recomputed right away.
     */
    public void setClanInfo(ClanInfo clanInfo) {
        this.clanInfo = clanInfo;

        if (TextUtils.equals(ClanCache.getCurrentClanId(), this.clanInfo.id)) {
            isReadOnly = false;
        } else {
            isReadOnly = true;
        }

        updateHeader();
    }

    /**
     * Required before membership events or kicks arrive, since notifyClanInfoView calls it without
     * a null check.
     */
    public void setClanInfoView(ClanInfoView clanInfoView) {
        this.clanInfoView = clanInfoView;
    }
}
