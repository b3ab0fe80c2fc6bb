/*
 * Supplies FriendItem rows for a list, with count and per-row data taken from a SocialPanelModel
 * and views reused when the list passes one back.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.SocialPanelModel;

public class FriendListAdapter extends BaseAdapter {
    SocialPanelModel owner;

    public FriendListAdapter(SocialPanelModel owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.getCount();
    }

    @Override
    public Object getItem(int i) {
        // Rows are found only by position through the owner, so no item object or stable id is
        // given.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        if(convertView == null) {
            result = new FriendItem(parent.getContext());
        } else {
            result = convertView;
        }

        // The cast assumes every recycled view came from this adapter.
        FriendItem consultItem = (FriendItem) result;
        UserInfo userInfo = owner.getUser(position);
        // Called before setData, so whatever it changes in the owner for this user is seen by the
        // bind.
        owner.removeInvited(userInfo);
        consultItem.setData(position, owner);
        return result;
    }
}
