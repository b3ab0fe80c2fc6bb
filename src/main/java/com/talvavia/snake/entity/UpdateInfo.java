/*
 * Update details: download link, file hash and size, release notes, and need and force flags.
 */
package com.talvavia.snake.entity;

public class UpdateInfo {
    public String download_url;
    public String qiniu_file_hash;
    public String release_notes;
    public String file_size;
    public boolean force;
    public boolean need_update;

    public boolean isForceUpdate() {
        return force;
    }
}
