/*
 * Gson wrapper for member_list whose update replaces the list contents in place.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClanMembersListModel {
    @SerializedName("member_list")
    public List<ClanMember> mDataList;
    
    /**
     * Clears first, so a null source or a null source list leaves this model empty rather than
     * stale. The list object itself is kept, so anyone holding it sees the new contents.
     */
    public void update(ClanMembersListModel other) {

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        mDataList.clear();

        if (other == null || other.mDataList == null) { return; }

        mDataList.addAll(other.mDataList);
    }
}
