/*
 * Feeds the clan member list from a reordered copy of the given members: online ones first, then
 * offline ones, each group in its given order. Each row is inflated once, its views are cached in
 * a Holder tag, and it is then bound to the member's avatar, online state, nickname and a role
 * label. A tap on a row posts a NameCountValue with the member's uid and 3 on the EventBus.
 */
package com.talvavia.snake.module.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.event.NameCountValue;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Member column of the clan chat tab: online members first, each with avatar, name and role; a
 * tap opens the member's card in the side bar.
 */
public class ClanMemberAdapter extends BaseAdapter {
    private Context context;
    private List<ClanMember> members = new ArrayList<>();

    public ClanMemberAdapter(Context context, List<ClanMember> members) {
        this.context = context;
        setMembers(members);
    }

    /**
     * Two passes keep the source order inside each group; for example, members A (offline), B
     * (online), C (online) come out as B, C, A. A null list leaves the adapter empty.
     */
    public void setMembers(List<ClanMember> list) {
        members.clear();
        if (list != null) {
            for (ClanMember member : list) {
                if (member.isOnline()) {
                    members.add(member);
                }
            }
            for (ClanMember member : list) {
                if (!member.isOnline()) {
                    members.add(member);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself in display order, so callers see whatever the next
     * setMembers puts in it.
     */
    public List<ClanMember> getMembers() {
        return members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_clan_member_item, parent, false);
            holder = new Holder();
            holder.headIcon = (HeadIconView) convertView.findViewById(R.id.clan_member_head_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.clan_member_name_tv);
            holder.roleText = (TextView) convertView.findViewById(R.id.clan_member_role_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ClanMember member = members.get(position);
        holder.headIcon.showAvatar(member);
        holder.headIcon.setOnlineState(member.isOnline());
        holder.nameText.setText(member.nickname);
        holder.roleText.setText(roleName(member));
        // Set on every bind, because a recycled row would otherwise keep the previous member in
        // its listener.
        convertView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                EventBus.getDefault().post(new NameCountValue(member.uid, 3));
            }
        });
        return convertView;
    }

    /**
     * Checks run in this order, so a member matching several flags gets the first matching label;
     * a member matching none gets the plain member label.
     */
    private static String roleName(ClanMember member) {
        if (member.isCaptain()) {
            return "队长";
        } else if (member.isViceCaptain()) {
            return "副队长";
        } else if (member.isElite()) {
            return "精英";
        } else if (member.isSubstitute()) {
            return "替补";
        }
        return "队员";
    }

    /**
     * Caches the row's three views so that rebinding a recycled row skips findViewById.
     */
    static class Holder {
        HeadIconView headIcon;
        TextView nameText;
        TextView roleText;
    }
}
