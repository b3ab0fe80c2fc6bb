/*
 * Extends the user entity with a description, a distance read from the distance key, and a
 * placeholder flag that only createPlaceholder sets. Its helpers format the distance and expose
 * the inherited charm value.
 */
package com.talvavia.snake.module.social.nearPeople.model;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.social.concern.ConcernManager;

public class NearPeopleInfo extends UserInfo {
    public static NearPeopleInfo createPlaceholder() {
        NearPeopleInfo info = new NearPeopleInfo();
        info.placeholder = true;
        return info;
    }

    public boolean placeholder;

    public String description;

    @SerializedName("distance")
    public int distance;

    public int getDistance() {
        return distance;
    }

    public String getDistanceText() {
        return TextUtil.formatDistance(distance);
    }

    public long getCharm() {
        return charm;
    }

    /**
     * Asks ConcernManager on each call instead of storing the follow state in the object.
     */
    public boolean isFollowed() {
        return ConcernManager.getInstance().isConcerned(uid);
    }
}
