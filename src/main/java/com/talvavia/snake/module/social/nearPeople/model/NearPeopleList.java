/*
 * Wraps one NearPeopleData and produces a version of it filtered by gender and sorted for display.
 * filterType starts from the saved preference and can be changed directly. getFilteredList builds
 * a new list on each call and leaves the stored data untouched.
 */
package com.talvavia.snake.module.social.nearPeople.model;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NearPeopleList {
    NearPeopleData data = new NearPeopleData();
    public int filterType = UserPrefs.getInstance().getInt("near_people_filter_type", 0);

    /**
     * Online users come before offline ones, and within each group the order comes from
     * compareInts on distance.
     */
    private void sortOnlineFirst(ArrayList<NearPeopleInfo> allList) {
        Collections.sort(allList, new Comparator<NearPeopleInfo>() {
            @Override
            public int compare(NearPeopleInfo lhs, NearPeopleInfo rhs) {
                boolean lOnline = lhs.isOnline();
                boolean rOnline = rhs.isOnline();
                if (lOnline != rOnline) {
                    return lOnline ? -1 : 1;
                } else {
                    return TextUtil.compareInts(lhs.getDistance(), rhs.getDistance());
                }
            }
        });
    }

    private void collectMatching(List<NearPeopleInfo> all, ArrayList<NearPeopleInfo> dest) {
        for (int i = 0; i < all.size(); i++) {
            NearPeopleInfo user = all.get(i);
            if (!matchesFilter(user)) continue;
            dest.add(user);
        }
    }

    /**
     * A value of 0 keeps everyone, 1 keeps only users whose isMale is true, and 2 keeps only those
     * whose isFemale is true; any other value keeps nobody.
     */
    private boolean matchesFilter(NearPeopleInfo user) {
        return filterType == 0 ||
                (user.isFemale() && filterType == 2) ||
                (user.isMale() && filterType == 1);
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter the stored data.
     */
    public List<NearPeopleInfo> getNearbyList() {
        return data.nearbyList;
    }

    /**
     * Copies the other object's coordinates and entries into the owned data instead of keeping a
     * reference to it.
     */
    public void setData(NearPeopleData other) {
        data.copyFrom(other);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public List<NearPeopleInfo> getFilteredList() {
        List<NearPeopleInfo> all = getNearbyList();
        ArrayList<NearPeopleInfo> dest = new ArrayList<>();
        if (all.size() == 0) return dest;
        collectMatching(all, dest);
        sortOnlineFirst(dest);
        return dest;
    }
}
