/*
 * Lists the clan invitations the user has received. The constructor inflates nothing, so initViews
 * must run before any load, because the load callbacks touch header, listView and emptyView.
 * loadInvitedList uses ClanInviteCache.loadInvites and reloadInvitedList uses fetchInvites. On
 * success, both sort a copy of the data newest first, show it, store the data back in the cache
 * and post InviteRefreshEvent. InviteAdapter holds its own copy of the list. It draws state-0
 * invites with a countdown and accept/reject buttons and other states as plain rows, and it
 * removes rows locally after a successful reject or a code-2 accept. A long press on a state-1 row
 * offers deletion through ClanDeleteInviteView.
 */
package com.talvavia.snake.module.clan.join;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanInviteCache;
import com.talvavia.snake.model.entity.social.clan.ClanInvitedInfo;
import com.talvavia.snake.model.entity.social.clan.ClanInvitedInfoList;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.clan.ClanJoinView;
import com.talvavia.snake.module.home.main.event.hint.IntHolder;
import com.talvavia.snake.module.home.main.event.clan.InviteRefreshEvent;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.social.clan.handler.ClanInvitedListHandler;
import com.talvavia.snake.module.social.clan.handler.ClanLeaveHandler;
import com.talvavia.snake.module.social.clan.handler.ClanResultHandler;
import com.talvavia.snake.module.user.UserInfoView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 被邀请的公会列表
 */

public class ClanInvitedView extends FrameLayout implements ClanJoinView.ClanJoinCallback {
    /**
     * Null until the first non-empty result, which creates and attaches it; later results reuse it
     * through replaceInvites.
     */
    InviteAdapter adapter;
    private View header;
    private ListView listView;
    private View emptyView;

    public ClanInvitedView(Context context) {
        // Inflates nothing; the owner must call initViews before loadInvitedList or
        // reloadInvitedList.
        super(context);
    }

    /**
     * 显示删除邀请对话框
     */
    private void showDeleteDialog(final ClanInvitedInfo info, final int position) {
        // A new dialog is built for each long press. Confirming calls the adapter's rejectInvite
        // with the same position, so deletion shares the reject button's server call and row
        // removal.
        ClanDeleteInviteView dialogView = new ClanDeleteInviteView(getContext());
        dialogView.setCallback(new ClanDeleteInviteView.DeleteInviteCallback() {
            @Override
            public void onConfirm() {
                adapter.rejectInvite(info, position);
            }

            @Override
            public void onCancel() {

            }
        });
        DialogHelper.showDialog(getContext(), dialogView, 1);
    }

    final boolean onInvitedItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only invites in state 1, the rows drawn with the plain layout, open the delete dialog.
        // Returning true consumes every long press, so no item click follows it.
        ClanInvitedInfo info = adapter.getInvite(position);
        if (info.inviteState == 1) {
            showDeleteDialog(info, position);
        }
        return true;
    }

    /**
     * 比较两个分会邀请信息
     */
    static int compareInvites(ClanInvitedInfo info1, ClanInvitedInfo info2) {
        // Later inviteTime sorts first, and equal times fall back to ascending clanName. For items
        // with times 100 and 200, compare(item100, item200) returns 1, so the item at 200 is
        // placed ahead.
        if (info1.inviteTime < info2.inviteTime) {  //不要用减法，很有可能溢出。
            return 1;
        } else if (info1.inviteTime == info2.inviteTime) {
            return info1.clanName.compareTo(info2.clanName);
        }
        return -1;
    }

    /**
     * 获取分会被邀请列表
     */
    private void getClanInvitedList() {
        ClanInviteCache.getInstance().loadInvites(new ClanInvitedListHandler.Listener() {
            @Override
            public void onSuccess(ClanInvitedInfoList data) {
                List<ClanInvitedInfo> inviteList = parseInvitedList(data);
                showInvitedList(inviteList);
                // The cache is updated only after the list has been parsed and shown; the event
                // lets other subscribers refresh from it.
                ClanInviteCache.getInstance().addInvites(data);
                EventBus.getDefault().post(new InviteRefreshEvent());
            }

            @Override
            public void onFailure(String code, JsonObject data) {
                ToastUtil.showToast(code);
            }
        });
    }

    /**
     * 转化数据为邀请信息集合
     */
    List<ClanInvitedInfo> parseInvitedList(ClanInvitedInfoList data) {
        List<ClanInvitedInfo> infoList = new ArrayList<>();
        // Null data or a null inner list yields an empty result, which showInvitedList turns into
        // the empty state.
        if (data != null && data.mDataList != null) {
            infoList.addAll(data.mDataList);
            Collections.sort(infoList, InvitedDateComparator.getInstance());
        }
        return infoList;
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_invited_view, this);

        header = findViewById(R.id.clan_list_header);
        // The header stays hidden until the first non-empty list is shown.
        header.setVisibility(INVISIBLE);

        listView = (ListView) findViewById(R.id.clan_list);

        emptyView = findViewById(R.id.empty_txt);

        // Long presses go through InvitedLongClickListener back to onInvitedItemLongClick on this
        // view.
        listView.setOnItemLongClickListener(InvitedLongClickListener.of(this));
    }

    /**
     * 展示邀请列表
     */
    void showInvitedList(List<ClanInvitedInfo> inviteInfoList) {
        if (inviteInfoList == null || inviteInfoList.isEmpty()) {
            showEmptyView();
            return;
        }

        header.setVisibility(VISIBLE);
        listView.setVisibility(VISIBLE);
        emptyView.setVisibility(INVISIBLE);

        // The adapter copies the list it is given, so later changes to inviteInfoList do not reach
        // the rows.
        if (adapter == null) {
            adapter = new InviteAdapter(getContext(), inviteInfoList);
            listView.setAdapter(adapter);
        } else {
            adapter.replaceInvites(inviteInfoList);
        }
    }

    public void loadInvitedList() {
        getClanInvitedList();
    }

    public void reloadInvitedList() {
        // Same success and failure handling as getClanInvitedList; only the cache entry point
        // differs.
        ClanInviteCache.getInstance().fetchInvites(new ClanInvitedListHandler.Listener() {
            @Override
            public void onSuccess(ClanInvitedInfoList data) {
                List<ClanInvitedInfo> inviteList = parseInvitedList(data);
                showInvitedList(inviteList);
                ClanInviteCache.getInstance().addInvites(data);
                EventBus.getDefault().post(new InviteRefreshEvent());
            }

            @Override
            public void onFailure(String code, JsonObject data) {
                ToastUtil.showToast(code);
            }
        });
    }

    /**
     * 展示空状态
     */
    void showEmptyView() {
        // Hides the list but keeps the adapter and its data; a later non-empty result makes header
        // and list visible again.
        header.setVisibility(INVISIBLE);
        listView.setVisibility(INVISIBLE);
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * Item 的布局
     */
    private static class PendingItemHolder {
        /**
         * Cached child lookups for a state-0 row, kept in the row's tag so recycled rows skip
         * findViewById.
         */
        public ClanIconView clanIcon;
        public TextView clanNameText;
        public HeadIconView inviterAvatar;
        public TextView inviterNameText;
        public TextView timeLeftText;
        public TextView agreeText;
        public TextView ignoreText;
    }

    /**
     * Holder for rows of any other state, which have no countdown or accept/reject buttons.
     */
    private static class SimpleItemHolder {
        public ClanIconView clanIcon;
        public TextView clanNameText;
        public HeadIconView inviterAvatar;
        public TextView inviterNameText;
    }

    private class InviteAdapter extends BaseAdapter {
        private final Context context;
        /**
         * Positions captured by the row listeners and by showDeleteDialog index into this list.
         */
        final List<ClanInvitedInfo> invites;

        public InviteAdapter(Context context, List<ClanInvitedInfo> invites) {
            this.context = context;
            // Copying means replaceInvites and row removals change only the adapter's list, not
            // the caller's.
            this.invites = new ArrayList<>(invites);
        }

        private View getPendingView(final int position, View convertView, ViewGroup parent) {
            PendingItemHolder holder = null;
            if (convertView == null) {
                // Recycled views arrive only for the same view type, so a reused view here always
                // carries a PendingItemHolder tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.clan_invited_item1, null);
                holder = new PendingItemHolder();
                holder.clanIcon = (ClanIconView) convertView.findViewById(R.id.clan_icon);
                holder.clanNameText = (TextView) convertView.findViewById(R.id.clan_name_txt);
                holder.inviterAvatar = (HeadIconView) convertView.findViewById(R.id.invitor_avatar_img);
                holder.inviterNameText = (TextView) convertView.findViewById(R.id.invitor_name_txt);
                holder.timeLeftText = (TextView) convertView.findViewById(R.id.time_left_txt);
                holder.agreeText = (TextView) convertView.findViewById(R.id.agree_txt);
                holder.ignoreText = (TextView) convertView.findViewById(R.id.ignor_txt);
                convertView.setTag(holder);
            } else {
                holder = (PendingItemHolder) convertView.getTag();
            }

            //数据填充
            final ClanInvitedInfo invite = invites.get(position);

            //公会图标
            holder.clanIcon.bind(invite.clanId, invite.rewardId);

            //公会名称
            holder.clanNameText.setText(invite.clanName);
            // Listeners are rebuilt on every bind, so a recycled row always opens the invite it
            // currently shows.
            View.OnClickListener showClanInfo = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClanInfoView.show(getContext(), invite.clanId);
                }
            };
            holder.clanIcon.setOnClickListener(showClanInfo);
            holder.clanNameText.setOnClickListener(showClanInfo);

            //邀请人信息
            holder.inviterAvatar.showAvatar(invite);
            holder.inviterNameText.setText(invite.invitorName);
            View.OnClickListener showUserInfo = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoView.show(getContext(), 5, invite.invitorUid);
                }
            };
            holder.inviterAvatar.setOnClickListener(showUserInfo);
            holder.inviterNameText.setOnClickListener(showUserInfo);

            //邀请剩余的有效时间
            long timeMins = invite.remainTime / 60;
            // remainTime is treated as seconds and partial minutes are dropped. For 9000, timeMins
            // is 150, giving 2 hours and 30 minutes.
            long mins = timeMins % 60;
            long hours = timeMins / 60;
            holder.timeLeftText.setText(String.format("邀请有效期：%d小时%d分钟", hours, mins));

            //同意
            holder.agreeText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    acceptInvite(invite, position);
                }
            });

            //拒绝
            holder.ignoreText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    rejectInvite(invite, position);
                }
            });

            return convertView;
        }

        private View getSimpleView(int position, View convertView, ViewGroup parent) {
            SimpleItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.clan_invited_item2, null);
                holder = new SimpleItemHolder();
                holder.clanIcon = (ClanIconView) convertView.findViewById(R.id.clan_icon);
                holder.clanNameText = (TextView) convertView.findViewById(R.id.clan_name_txt);
                holder.inviterAvatar = (HeadIconView) convertView.findViewById(R.id.invitor_avatar_img);
                holder.inviterNameText = (TextView) convertView.findViewById(R.id.invitor_name_txt);
                convertView.setTag(holder);
            } else {
                holder = (SimpleItemHolder) convertView.getTag();
            }

            //数据填充
            final ClanInvitedInfo invite = invites.get(position);

            //公会图标
            holder.clanIcon.bind(invite.clanId, invite.rewardId);

            //公会名称
            holder.clanNameText.setText(invite.clanName);
            View.OnClickListener showClanInfo = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClanInfoView.show(getContext(), invite.clanId);
                }
            };
            holder.clanIcon.setOnClickListener(showClanInfo);
            holder.clanNameText.setOnClickListener(showClanInfo);

            //邀请人信息
            holder.inviterAvatar.showAvatar(invite);
            holder.inviterNameText.setText(invite.invitorName);
            View.OnClickListener showUserInfo = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoView.show(getContext(), 5, invite.invitorUid);
                }
            };
            holder.inviterAvatar.setOnClickListener(showUserInfo);
            holder.inviterNameText.setOnClickListener(showUserInfo);

            return convertView;
        }

        public ClanInvitedInfo getInvite(int position) {
            return invites.get(position);
        }

        /**
         * 接受邀请
         */
        void acceptInvite(final ClanInvitedInfo invite, final int position) {
            // A progress dialog stays up until either callback dismisses it.
            final DialogManager dialogManager = new DialogManager();
            dialogManager.show(context, null, true);

            // Acceptance is sent through ClanCache.dismissClan with the clan id and the inviter's
            // uid.
            ClanCache.getInstance().dismissClan(invite.clanId, invite.invitorUid, new ClanResultHandler.Listener() {
                @Override
                public void onResult(int code, String msg) {
                    dialogManager.dismiss();
                    // Code 1 posts IntHolder(0) on the bus. Code 4 sets the invite to state 1,
                    // which makes getItemViewType redraw it with the plain layout and enables
                    // deletion by long press. Code 2 removes the row and toasts; any other code
                    // only toasts msg.
                    if (code == 1) {
                        EventBus.getDefault().post(new IntHolder(0));
                    } else if (code == 4) {
                        invite.inviteState = 1;
                        adapter.notifyDataSetChanged();//更新成 不能加入状态
                    } else if (code == 2) {//删除此次被邀请记录
                        // Removes by the index captured when the row was bound and switches to the
                        // empty state once the last invite is gone.
                        invites.remove(position);
                        InviteAdapter.this.notifyDataSetChanged();
                        if (invites.isEmpty()) {
                            showEmptyView();
                        }
                        ToastUtil.showToast(msg);
                    } else {
                        ToastUtil.showToast(msg);
                    }
                }

                @Override
                public void onFailure(String code, JsonObject data) {
                    dialogManager.dismiss();
                    ToastUtil.showToast(code);
                }
            });
        }

        /**
         * 替换掉原有数据
         */
        void replaceInvites(List<ClanInvitedInfo> newInvites) {
            // Clearing and refilling keeps the same list object, which the final field requires.
            this.invites.clear();
            this.invites.addAll(newInvites);
            this.notifyDataSetChanged();
        }

        /**
         * 拒绝邀请
         */
        void rejectInvite(final ClanInvitedInfo info, final int position) {
            final DialogManager dialogManager = new DialogManager();
            dialogManager.show(context, null, true);

            // Rejection is sent through ClanApi.handleClanApply with the clan id and inviter uid;
            // on failure the list is left unchanged.
            ClanApi.handleClanApply(info.clanId, info.invitorUid, new ClanLeaveHandler.Listener() {
                @Override
                public void onSuccess() {
                    //拒绝信息成功
                    dialogManager.dismiss();
                    // The removal uses the position captured at bind time and shows the empty
                    // state when no invites remain.
                    invites.remove(position);
                    InviteAdapter.this.notifyDataSetChanged();
                    if (invites.isEmpty()) {
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(String code, JsonObject data) {
                    dialogManager.dismiss();
                    ToastUtil.showToast(code);
                }
            });
        }

        @Override
        public int getCount() {
            return invites.size();
        }

        @Override
        public Object getItem(int position) {
            return getInvite(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id handed to the long-click listener carries no
            // meaning and positions are used instead.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            ClanInvitedInfo invite = invites.get(position);
            // State 0 maps to the pending layout type 0 and any other value to type 1; the result
            // must stay below getViewTypeCount.
            return invite.inviteState == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            return type == 0 ? getPendingView(position, convertView, parent) : getSimpleView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            // Two types, matching the 0 and 1 that getItemViewType returns.
            return 2;
        }
    }
}
