/*
 * Builder setters fill one AdSlot in place (ad count one by default); build returns that same
 * object, so later setters still change it.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Toutiao ads' placement request (com.bytedance.sdk.openadsdk.AdSlot): the placement
 * (code id), user, size, count and orientation asked for.
 */
public class AdSlot {
    public String codeId = "";
    public String userId = "";
    public int width;
    public int height;
    public int adCount = 1;
    public int orientation;
    public boolean supportDeepLink;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
