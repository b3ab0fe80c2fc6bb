/*
 * Supplies an avatar URL, frame id and uid, with DefaultBoxId set to -1.
 */
package com.talvavia.snake.model.entity.article.avatar;

public interface IAvatarSource {
    int DefaultBoxId = -1;
    String getAvatarUrl();
    int getFrameId();
    String getUid();
}
