package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Stand-in for LinkedME's link properties (com.microquation.linkedme.android.util.LinkProperties),
 * handed to the app's MiddleActivity as the intent extra "lmLinkProperties": the channel, the
 * deep link and its control parameters (e.g. "jump_url").
 */
public class LinkProperties implements Parcelable {

    private String channel = "";
    private String lmLink = "";
    private final HashMap<String, String> controlParams = new HashMap<>();

    public LinkProperties() {
    }

    public String getChannel() {
        return channel;
    }

    public String getLMLink() {
        return lmLink;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    protected LinkProperties(Parcel in) {
        channel = in.readString();
        lmLink = in.readString();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            controlParams.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(lmLink);
        dest.writeInt(controlParams.size());
        for (java.util.Map.Entry<String, String> e : controlParams.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
