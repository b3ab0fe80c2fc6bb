/*
 * Runnable that carries an upload event to HeadIconPanelView.applyUploadedAvatar, letting the
 * panel hand the avatar update to ChatWorldVerifyDialog instead of applying it in the event
 * handler.
 */
package com.talvavia.snake.module.user.edit.avatar;

import com.talvavia.snake.module.home.main.event.collect.LabelHolder;

final class RefreshAvatarTask implements Runnable {
    private final HeadIconPanelView panel;
    private final LabelHolder uploadEvent;

    private RefreshAvatarTask(HeadIconPanelView panel, LabelHolder uploadEvent) {
        this.panel = panel;
        this.uploadEvent = uploadEvent;
    }

    public static Runnable create(HeadIconPanelView panel, LabelHolder uploadEvent) {
        return new RefreshAvatarTask(panel, uploadEvent);
    }

    @Override
    public void run() {
        panel.applyUploadedAvatar(uploadEvent);
    }
}
