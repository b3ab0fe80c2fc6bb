package com.talvavia.snake.lib.update.model;

/**
 * A new version of the app as the update check reports it.
 */
public class UpdateInfo {
    public String download_url;
    public String release_notes;
    public String file_size;
    public boolean force;
    public boolean need_update;

    public boolean isForceUpdate() {
        return force;
    }
}
