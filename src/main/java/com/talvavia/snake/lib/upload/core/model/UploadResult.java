package com.talvavia.snake.lib.upload.core.model;

/**
 * An uploaded file: its key in the storage and the address it can be loaded from.
 */
public class UploadResult {
    public String key;
    public String url;

    public UploadResult(String key, String url) {
        this.key = key;
        this.url = url;
    }
}
