/*
 * Long-click listener for the invitation list. of wraps a ClanInvitedView, and each long press is
 * forwarded unchanged to its package-private onInvitedItemLongClick, whose return value decides
 * whether the press is consumed.
 */
package com.talvavia.snake.module.clan.join;

import android.view.View;
import android.widget.AdapterView;

final class InvitedLongClickListener implements AdapterView.OnItemLongClickListener {
    private final ClanInvitedView invitedView;

    private InvitedLongClickListener(ClanInvitedView invitedView) {
        this.invitedView = invitedView;
    }

    public static AdapterView.OnItemLongClickListener of(ClanInvitedView invitedView) {
        return new InvitedLongClickListener(invitedView);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return invitedView.onInvitedItemLongClick(parent, view, position, id);
    }
}
