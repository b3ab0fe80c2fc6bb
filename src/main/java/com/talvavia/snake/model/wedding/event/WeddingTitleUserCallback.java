/*
 * Finishes the title started by WeddingTitleCallback. It shortens the second nickname the same way
 * and joins both as "first和second的婚礼". The result goes into wedding_title of the current sit info,
 * and then the owner's done runs. Example: "Alice" and "Bartholomew" give "Alice和Bartho...的婚礼".
 */
package com.talvavia.snake.model.wedding.event;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

class WeddingTitleUserCallback implements UserInfoListener {
    final WeddingTitleCallback owner;

    WeddingTitleUserCallback(WeddingTitleCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(UserInfo result) {
        String cp_name = result.nickname;
        if (cp_name.length() >= 7) {
            cp_name = cp_name.substring(0, 6) + "...";
        }
        WeddingTitleCallback callback = this.owner;
        callback.title = callback.title + "和" + cp_name + "的婚礼";
        WeddingRoomManager.getInstance().getSitInfo().wedding_title = this.owner.title;
        if (this.owner.done != null) {
            this.owner.done.run();
        }
    }

    /**
     * On failure the title is not written and done is not run.
     */
    @Override
    public void onFail(String errorMsg) {
    }
}
