package com.talvavia.snake.lib.upload.config;

/**
 * What an upload is for (its type), which picks the storage bucket it goes to.
 */
public class UploadConfig {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VOICE = 3;
    public static final int TYPE_LOG = 4;

    public final int type;

    private UploadConfig(int type) {
        this.type = type;
    }

    /** A photo of the user's photo wall. */
    public static UploadConfig create() {
        return new UploadConfig(TYPE_PHOTO);
    }

    public static UploadConfig create(int type) {
        return new UploadConfig(type);
    }

    public static UploadConfig of(int type) {
        return new UploadConfig(type);
    }

    public String getBucket() {
        switch (type) {
            case TYPE_PHOTO:
                return "photo";
            case TYPE_VOICE:
                return "voice";
            case TYPE_LOG:
                return "log";
            default:
                return "image";
        }
    }
}
