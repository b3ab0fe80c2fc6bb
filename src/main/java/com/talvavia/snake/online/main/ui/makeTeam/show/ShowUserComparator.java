/*
 * A stateless singleton raw Comparator used by sortUsers. It casts both arguments to UserInfo and
 * delegates to ShowUserCollector.compareUsers.
 */
package com.talvavia.snake.online.main.ui.makeTeam.show;

import com.talvavia.snake.model.entity.user.UserInfo;

import java.util.Comparator;

final class ShowUserComparator implements Comparator {
    private static final ShowUserComparator INSTANCE = new ShowUserComparator();

    public static Comparator getInstance() {
        return INSTANCE;
    }

    private ShowUserComparator(){}
    @Override
    public int compare(Object first, Object second) {
        return ShowUserCollector.compareUsers((UserInfo)first, (UserInfo)second);
    }

}
