/*
 * Holds one ClanCreatedInviteFriendView and is built only through create, since the constructor is
 * private, so that closing can be handed to anything taking a Runnable.
 */
package com.talvavia.snake.module.clan.create;


// Closes the invite friend page when run
final class InviteFriendRefreshTask implements Runnable {
    private final ClanCreatedInviteFriendView view;

    private InviteFriendRefreshTask(ClanCreatedInviteFriendView view) {
        this.view = view;
    }

    public static Runnable create(ClanCreatedInviteFriendView view) {
        return new InviteFriendRefreshTask(view);
    }

    @Override
    public void run() {
        this.view.finish();
    }
}
