package com.talvavia.snake.lib.upload.model.token;

/**
 * Permission to upload files, from the server: the token and the storage address (domain) that
 * takes the uploads and serves the files.
 */
public class UploadToken {
    public String token;
    public String domain;

    public UploadToken(String token, String domain) {
        this.token = token;
        this.domain = domain;
    }
}
