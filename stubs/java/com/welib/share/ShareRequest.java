package com.welib.share;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Stand-in for the share SDK's request (com.welib.share.ShareRequest): what to share (title,
 * content, url, images), where to (platform, type: 1 QQ friend, 2 QQ zone, 3 WeChat friend,
 * 4 WeChat moments) and how (scene type). Built with {@link #newBuilder()}.
 */
public class ShareRequest {

    public Context context;
    public int type;
    public int platform;
    public int sceneType;
    public String title;
    public String content;
    public String url;
    public Bitmap bitmap;
    public Bitmap thumbnail;
    public String imagePath;
    public ArrayList<String> imagePaths = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        protected final ShareRequest request = new ShareRequest();

        public Builder setContext(Context context) {
            request.context = context;
            return this;
        }

        public Builder setType(int type) {
            request.type = type;
            return this;
        }

        public Builder setPlatform(int platform) {
            request.platform = platform;
            return this;
        }

        public Builder setSceneType(int sceneType) {
            request.sceneType = sceneType;
            return this;
        }

        public Builder setTitle(String title) {
            request.title = title;
            return this;
        }

        public Builder setContent(String content) {
            request.content = content;
            return this;
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            request.bitmap = bitmap;
            return this;
        }

        public Bitmap getBitmap() {
            return request.bitmap;
        }

        public Builder setThumbnail(Bitmap thumbnail) {
            request.thumbnail = thumbnail;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            request.imagePath = imagePath;
            return this;
        }

        public Builder setImagePaths(ArrayList<String> imagePaths) {
            request.imagePaths = imagePaths;
            return this;
        }

        public ShareRequest build() {
            return request;
        }
    }
}
