/*
 * Shared comparator that casts both arguments to UserInfo and orders them with
 * FocusListAdapter.compareByTime; any other element type fails with ClassCastException.
 */
package com.talvavia.snake.module.friend;

import com.talvavia.snake.model.entity.user.UserInfo;

import java.util.Comparator;

final class UserInfoComparator implements Comparator {
    private static final UserInfoComparator instance = new UserInfoComparator();
    private UserInfoComparator() {
    }
    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return FocusListView.FocusListAdapter.compareByTime((UserInfo) obj1, (UserInfo) obj2);
    }
}
