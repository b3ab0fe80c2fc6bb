/*
 * Raw-typed singleton Comparator that casts both arguments to ClanInvitedInfo and defers to
 * ClanInvitedView.compareInvites, giving newest-first order with clan-name ties.
 */
package com.talvavia.snake.module.clan.join;

import com.talvavia.snake.model.entity.social.clan.ClanInvitedInfo;

import java.util.Comparator;

final class InvitedDateComparator implements Comparator {
    private static final InvitedDateComparator INSTANCE = new InvitedDateComparator();

    private InvitedDateComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ClanInvitedView.compareInvites((ClanInvitedInfo) o1, (ClanInvitedInfo) o2);
    }
}
