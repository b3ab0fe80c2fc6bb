package com.welib.share;

import android.content.Context;

/**
 * Stand-in for the share SDK's request under its other name (com.welib.share.WeShareRequest),
 * with the builder's other setter names (share type, description, image); it is a ShareRequest.
 */
public class WeShareRequest extends ShareRequest {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends ShareRequest.Builder {

        public Builder setShareType(int type) {
            setType(type);
            return this;
        }

        public Builder setDesc(String desc) {
            setContent(desc);
            return this;
        }

        public Builder setImage(String imagePath) {
            setImagePath(imagePath);
            return this;
        }

        @Override
        public Builder setContext(Context context) {
            super.setContext(context);
            return this;
        }

        @Override
        public Builder setPlatform(int platform) {
            super.setPlatform(platform);
            return this;
        }

        @Override
        public Builder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setUrl(String url) {
            super.setUrl(url);
            return this;
        }
    }
}
