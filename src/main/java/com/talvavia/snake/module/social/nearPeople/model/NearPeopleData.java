/*
 * Holds the location a nearby list belongs to and the list itself, which Gson fills from the
 * nearby_list key. update replaces both, and isSameLocation tells whether a new position is close
 * enough to reuse the data.
 */
package com.talvavia.snake.module.social.nearPeople.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NearPeopleData {
    public double latitude;
    public double longitude;

    @SerializedName("nearby_list")
    public List<NearPeopleInfo> nearbyList = new ArrayList<>();

    public void update(double latitude, double longitude, List<NearPeopleInfo> nearbyList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.nearbyList.clear();
        if (nearbyList != null) this.nearbyList.addAll(nearbyList);
    }

    public void copyFrom(NearPeopleData other) {
        this.update(other.latitude, other.longitude, other.nearbyList);
    }

    public boolean isEmpty() {
        return nearbyList.size() == 0;
    }

    /**
     * Both coordinates must differ by less than 0.02. For example, a stored latitude of 30.000
     * against 30.015 passes, but against 30.025 it fails.
     */
    public boolean isSameLocation(double latitude, double longitude) {
        return Math.abs(this.longitude - longitude) < 0.02f && Math.abs(this.latitude - latitude) < 0.02f;
    }
}
