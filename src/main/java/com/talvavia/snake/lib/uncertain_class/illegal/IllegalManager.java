package com.talvavia.snake.lib.uncertain_class.illegal;

import com.talvavia.snake.module.network.api.ShareRequests;

/**
 * Reports avatars that fail to load because they are too large, so the server can deal with them.
 */
public class IllegalManager {

    /**
     * @param uid  the user whose avatar it is
     * @param url  the avatar's address
     * @param info what went wrong
     * @param type the kind of problem (0: the image is too large)
     */
    public static void uploadIllegalAvatar(String uid, String url, String info, int type) {
        ShareRequests.reportIllegalAvatar(new IllegalAvatarInfo(uid, url, info, type));
    }
}
