/*
 * Gson maps music_id and name here; isChecked binds by its own field name.
 */
package com.talvavia.snake.app.config.wedding;

import com.google.gson.annotations.SerializedName;

public class MusicInfo {
    @SerializedName("music_id")
    public int musicId;
    @SerializedName("name")
    public String name;

    public boolean isChecked;
}
