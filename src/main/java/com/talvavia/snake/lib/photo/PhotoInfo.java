package com.talvavia.snake.lib.photo;

/**
 * The key the official package is signed with (the expected signing-certificate hash, as
 * ConfigManager builds it), for the checks that compare it with the running package's
 * (AppInfoHelper.getKey).
 */
public class PhotoInfo {

    public static String getKey() {
        return SignatureHelper.getExpected();
    }
}
