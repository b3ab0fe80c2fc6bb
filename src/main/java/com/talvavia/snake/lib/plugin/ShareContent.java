/*
 * Holds the fields of a share, filled either directly or through the nested builder, whose setters
 * each return the builder so calls chain until build.
 */
package com.talvavia.snake.lib.plugin;

import android.graphics.Bitmap;

/**
 * What a share carries: title, description, link and an optional picture (a file or a bitmap).
 */
public class ShareContent {
    public String title;
    public String description;
    public String url;
    public String imagePath;
    public Bitmap bitmap;

    public static class ShareContentBuilder {
        /**
         * build returns this same object rather than a copy, so setters called after build still
         * change the content already returned.
         */
        private final ShareContent shareContent = new ShareContent();

        public ShareContentBuilder setTitle(String title) {
            shareContent.title = title;
            return this;
        }

        public ShareContentBuilder setDesc(String description) {
            shareContent.description = description;
            return this;
        }

        public ShareContentBuilder setLink(String url) {
            shareContent.url = url;
            return this;
        }

        public ShareContentBuilder setBitmap(Bitmap bitmap) {
            shareContent.bitmap = bitmap;
            return this;
        }

        public ShareContent build() {
            return shareContent;
        }
    }
}
