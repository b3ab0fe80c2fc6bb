/*
 * Runnable that, when run, passes its stored nickname to applyNickname on its ChangeNickNameView$3
 * owner; create builds one holding both values.
 */
package com.talvavia.snake.module.user.edit;

final class NicknameSetTask implements Runnable {
    private final ChangeNickNameView$3 owner;
    private final String nickname;

    private NicknameSetTask(ChangeNickNameView$3 owner, String nickname) {
        this.owner = owner;
        this.nickname = nickname;
    }

    public static Runnable create(ChangeNickNameView$3 owner, String nickname) {
        return new NicknameSetTask(owner, nickname);
    }

    @Override
    public void run() {
        this.owner.applyNickname(this.nickname);
    }
}
