/*
 * Plain holder pairing url with lock_url, with no logic.
 */
package com.talvavia.snake.app.config;

public class UrlLinkMap {
    public String url;
    public String lock_url;

}
